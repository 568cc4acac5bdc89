/*
 * Shows the settings list, loads its labels from a string-array resource after the view is
 * created, and maps each tapped position to the settings screen, a password screen, the
 * forgotten-password screen, a ServerContentDialog or a share chooser. onCreateView keeps a single
 * root view and adds its spacing once. onViewCreated makes a fresh list and adapter and queues the
 * load through mHandler, and onDestroyView drops whatever is still queued. The Intents and the
 * dialog are created on first tap and reused.
 */
package dallalio.xinmi.zal.fragmentabout;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import dallalio.xinmi.zal.R;
import dallalio.xinmi.zal.allview.SpacesItemDecoration;
import dallalio.xinmi.zal.dialogview.ServerContentDialog;
import dallalio.xinmi.zal.fragmentabout.fragmentadapter.SettingPagerRecycleAdapter;
import dallalio.xinmi.zal.tools.ScreenTools;

import protections.lock.camoufla.CreateFolgotPdActivity;
import protections.lock.camoufla.CreatePassWordActivity;
import protections.lock.camoufla.SettingActivity;
import protections.lock.camoufla.interfaces.IRecycleItemClick;
import protections.lock.camoufla.utils.AppUtilsKt;

/**
 * 设置页面
 */
public class SettingPagerFragmnet extends Fragment implements IRecycleItemClick {

    private RecyclerView mSettingRecycleView;
    private SettingPagerRecycleAdapter mSettingPagerRecycleAdapter;
    private Intent shareIntent;
    /**
     * Public and passed to the adapter; it is replaced with a new empty list on each view creation
     * and filled only inside the mHandler task.
     */
    public List<String> mAdapterList;
    private View mRootView;
    /**
     * Shared by the two password rows; each tap writes createpassworddata again before launching,
     * so the mode from the previous tap does not carry into the next.
     */
    private Intent createPassWordIntent;
    private Intent settingIntent;
    private Intent mForgotPasswordIntent;
    private Handler mHandler = new Handler();
    private SpacesItemDecoration mSpacesItemDecoration;
    private ServerContentDialog mServerContentDialog;

    // The system restores the fragment through this public constructor.
    public SettingPagerFragmnet(){

    }

    public static SettingPagerFragmnet getInstance(){
        return new SettingPagerFragmnet();
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated only once and kept, so a recreated view reuses the same tree and the decoration
        // check below stays false.
        if(mRootView == null) {
            mRootView = inflater.inflate(R.layout.settingpagerfragment, null);
        }
        mSettingRecycleView = mRootView.findViewById(R.id.setting_recycleview);

        if(mSpacesItemDecoration == null) {
            mSpacesItemDecoration = new SpacesItemDecoration(ScreenTools.dip2px(requireActivity(), 10));
            mSettingRecycleView.addItemDecoration(mSpacesItemDecoration);
        }
        return mRootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A fresh list and adapter for every view, so the labels are loaded again each time the
        // view is recreated.
        mAdapterList = new ArrayList<>();
        mSettingPagerRecycleAdapter = new SettingPagerRecycleAdapter(mAdapterList,
         this);
        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(getContext());
        mLinearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        mSettingRecycleView.setLayoutManager(mLinearLayoutManager);
        mSettingRecycleView.setAdapter(mSettingPagerRecycleAdapter);

        if(mHandler == null) {
            mHandler = new Handler();
        }
        // The strings are loaded 300 ms after view creation on a new single-thread executor, shut
        // down once the task is handed over. They join the list and the refresh runs on
        // mHandler's thread; the refresh is skipped if there is no adapter.
        mHandler.postDelayed(()-> {
            ExecutorService executorService = Executors.newSingleThreadExecutor();
            executorService.execute(() -> {
                // Read on the worker thread; the order of this array decides which label sits at
                // each position 0 to 5 that recycleViewClickItem handles.
                String[] mResources = getResources().getStringArray(R.array.app_setting_text);
                mHandler.post(() -> {
                    mAdapterList.addAll(Arrays.asList(mResources));
                    if (mSettingPagerRecycleAdapter != null) {
                        mSettingPagerRecycleAdapter.notifyDataSetChanged();
                    }
                });
            });
            executorService.shutdown();
        }, 300);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // Strings still waiting to be loaded or shown are dropped with the view; onViewCreated
        // loads them again for the next one.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

    /**
     * Positions 0 to 5 each trigger one action; any other value does nothing.
     */
    @Override
    public void recycleViewClickItem(int recycleItem) {
        if(recycleItem == 0){
            //启动设置页面
            if(settingIntent == null){
                settingIntent = new Intent(getActivity(), SettingActivity.class);
            }
            startActivity(settingIntent);
        }else if(1 == recycleItem){
            //修改数字密码
            if(createPassWordIntent == null){
                createPassWordIntent = new Intent(getActivity(), CreatePassWordActivity.class);
            }
            // This mode of 1, against AppUtilsKt.IMAGEPD in the next branch, is the only
            // difference between the two password rows.
            createPassWordIntent.putExtra(AppUtilsKt.createpassworddata, 1);
            startActivity(createPassWordIntent);
        } else if(2 == recycleItem) {
            //修改图案密码
            if(createPassWordIntent == null){
                createPassWordIntent = new Intent(getActivity(), CreatePassWordActivity.class);
            }
            createPassWordIntent.putExtra(AppUtilsKt.createpassworddata, AppUtilsKt.IMAGEPD);
            startActivity(createPassWordIntent);
        }else if(3 == recycleItem){
            if(mForgotPasswordIntent == null) {
                mForgotPasswordIntent = new Intent(getActivity(), CreateFolgotPdActivity.class);
            }
            startActivity(mForgotPasswordIntent);
        } else if(4 == recycleItem){
            // Created once and shown again on each later tap.
            if(mServerContentDialog == null) {
                mServerContentDialog = new ServerContentDialog(requireActivity());
            }
            mServerContentDialog.show();

        } else if(5 == recycleItem){
            if(shareIntent == null) {
                // Built once, so the shared text is fixed at the first tap; the chooser around it
                // is created anew on each tap with its own title.
                shareIntent=new Intent(android.content.Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, getString(R.string.shear_txt) + getResources().getString(R.string.app_name));
            }
            startActivity(Intent.createChooser(shareIntent, getString(R.string.setting_shear_data_to)));
        }
    }


}
