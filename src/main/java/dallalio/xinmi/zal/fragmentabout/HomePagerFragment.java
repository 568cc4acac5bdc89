/*
 * Shows the app's home list, a header row followed by six feature rows, and opens the matching
 * screen when a row is tapped. onCreateView inflates one root view and keeps it. onViewCreated
 * wires a fresh list and adapter to the RecyclerView, and loadHomeData fills that list on a worker
 * thread before refreshing the adapter on mHandler's thread. Taps arrive through
 * recycleViewClickItem and openActivity, and several entries first pass a usage-access or
 * storage-permission check; the settings round trip is closed in onActivityResult. The Intent for
 * each target screen is created on first use and reused for later taps.
 */
package dallalio.xinmi.zal.fragmentabout;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import dallalio.xinmi.zal.MainActivity;
import dallalio.xinmi.zal.R;
import dallalio.xinmi.zal.activitys.HomePagerCleanActivity;
import dallalio.xinmi.zal.activitys.WeiXRemoveActivity;
import dallalio.xinmi.zal.allview.SpacesItemDecoration;
import dallalio.xinmi.zal.allview.ToastView;
import dallalio.xinmi.zal.fragmentabout.fragmentadapter.HomePagerEntity;
import dallalio.xinmi.zal.fragmentabout.fragmentadapter.HomePagerRecycleAdapter;
import dallalio.xinmi.zal.interfaces.IHomeStartActivity;
import dallalio.xinmi.zal.interfaces.ISdCardRequestCallBack;
import dallalio.xinmi.zal.tools.ScreenTools;
import dallalio.xinmi.zal.tools.SettingIntentTools;
import dallalio.xinmi.zal.tools.WeiXinPathUtils;

import protections.lock.camoufla.PatternActivity;
import protections.lock.camoufla.PrivateMainFileManager;
import protections.lock.camoufla.PrivateWebViewActivity;
import protections.lock.camoufla.TransitActivity;
import protections.lock.camoufla.appwidget.PermissDialog;
import protections.lock.camoufla.interfaces.IRecycleItemClick;
import protections.lock.camoufla.utils.LockAppPermissCheck;

/**
 * HomePagerFragment界面是App进来看到的第一个Fragment
 * 界面上是各功能模块的入口
 */
public class HomePagerFragment extends Fragment implements IRecycleItemClick, PermissDialog.PermissDialogClickBack, IHomeStartActivity {

    private View mRootView;
    private RecyclerView mHomePagerRecycleView;
    private HomePagerRecycleAdapter mHomePagerRecycleAdapter;
    /**
     * Shared with the adapter, which reads it directly; rows are only ever added to it inside a
     * task posted to mHandler.
     */
    private List<HomePagerEntity> mAdapterList;
    /**
     * This Intent and the other Intent fields are built on first use and then reused for every
     * later launch of the same screen.
     */
    private Intent mLockViewIntent;
    private Intent mPrivateWebViewIntent;
    private Intent mPrivateFileIntent;
    private Intent homeCleanIntent;
    private Intent wxIntent;
    /**
     * Request code that ties the usage-access settings screen opened by onPermissOkClick to the
     * check in onActivityResult.
     */
    private final int LOCKPERMISSREQUEST = 1;
    private PermissDialog mPermissDialog;
    /**
     * Carries both the delayed row loading and its result; onDestroyView clears whatever is still
     * queued on it.
     */
    private Handler mHandler = new Handler();
    private Intent mStyleIntent;
    private SpacesItemDecoration mSpacesItemDecoration;

    /**
     * The app creates instances through getInstance; the system restores one through this public
     * constructor.
     */
    public HomePagerFragment(){

    }

    public static HomePagerFragment getInstance(){
        return new HomePagerFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // The root view is inflated only once and kept across view recreations, so a later
        // onCreateView returns the same tree.
        if(mRootView == null) {
            mRootView = inflater.inflate(R.layout.homefragment_layout, null);
        }

        mHomePagerRecycleView = mRootView.findViewById(R.id.homepager_recycleview);
        // The spacing decoration, 10 dp converted to pixels, is added only once because the kept
        // RecyclerView would otherwise stack a second set of offsets.
        if(mSpacesItemDecoration == null) {
            mSpacesItemDecoration = new SpacesItemDecoration(ScreenTools.dip2px(requireActivity(), 10));
            mHomePagerRecycleView.addItemDecoration(mSpacesItemDecoration);
        }



        return mRootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A new empty list and adapter are made for each view, so loadHomeData always finds a size
        // of 0 here and builds the rows again.
        mAdapterList = new ArrayList<>();
        LinearLayoutManager mHomeFragmentLayoutManager = new LinearLayoutManager(getActivity());
        mHomeFragmentLayoutManager.setOrientation(RecyclerView.VERTICAL);
        mHomePagerRecycleView.setLayoutManager(mHomeFragmentLayoutManager);
        // The adapter gets this fragment twice and reads mAdapterList itself, so rows added later
        // appear once notifyDataSetChanged runs.
        mHomePagerRecycleAdapter = new HomePagerRecycleAdapter(this, mAdapterList, this,
         getActivity());
        mHomePagerRecycleView.setAdapter(mHomePagerRecycleAdapter);
        loadHomeData();
    }

    private void loadHomeData(){
        // Skips building when the list already holds rows, so a second set is never appended.
        if(mAdapterList.size() == 0) {
            if(mHandler == null) {
                mHandler = new Handler();
            }
            // Rows are built 200 ms after the view is created, on a new single-thread executor
            // that is shut down once the task is handed over. The rows are then posted back to
            // mHandler, which was created without a looper argument and so runs on the thread that
            // built the fragment; only there do they join the list that the adapter reads.
            mHandler.postDelayed(()->{
                ExecutorService executorService = Executors.newSingleThreadExecutor();
                executorService.execute(()->{
                    List<HomePagerEntity> mRows = new ArrayList<>();
                    HomePagerEntity mCenterTextEntity = new HomePagerEntity();
                    mCenterTextEntity.recycleItemType = 0;
                    mRows.add(mCenterTextEntity);
                    // Matched by index: row i takes the i-th icon and the i-th entry of both
                    // string arrays, so each array needs at least six entries or the loop throws
                    // ArrayIndexOutOfBoundsException.
                    final int[] mResourceIds = new int[]{R.mipmap.mainlockicon, R.mipmap.mainsafeicon, R.mipmap.mainwebicon,
                    R.mipmap.mainstyleicon, R.mipmap.main_dianchi, R.mipmap.main_cidian};
                    String[] mCenterTexts = getResources().getStringArray(R.array.home_pager_recycle_item_text);
                    String[] mDetailTxt = getResources().getStringArray(R.array.home_pager_recycle_item_detail);
                    // The header of type 0 sits at index 0, so these six rows land at list
                    // positions 1 to 6, the same numbers that recycleViewClickItem handles.
                    for(int i = 0; i < 6; i++){
                        HomePagerEntity mHomePagerEntity = new HomePagerEntity();
                        mHomePagerEntity.recycleItemType = 1;
                        mHomePagerEntity.leftResourceIcon = mResourceIds[i];
                        mHomePagerEntity.detailText = mDetailTxt[i];
                        mHomePagerEntity.showText = mCenterTexts[i];
                        mRows.add(mHomePagerEntity);
                    }
                    mHandler.post(()->{
                        mAdapterList.addAll(mRows);
                        mHomePagerRecycleAdapter.notifyDataSetChanged();
                    });
                });
                executorService.shutdown();
            }, 200);
        }
    }

    /**
     * 检查权限
     * 显示
     * 跳转设置界面
     */
    private void openAppLockActivity() {
        // The permission dialog appears only when usage access is missing and isNoOption also
        // holds; in every other case the lock screen opens directly, even without usage access.
        if (!LockAppPermissCheck.isStatAccessPermissionSet(getActivity()) &&
                LockAppPermissCheck.isNoOption(requireActivity())) {
            // The dialog is created once and shown again on later taps; its OK button comes back
            // through onPermissOkClick.
            if(mPermissDialog == null) {
                mPermissDialog = new PermissDialog(requireActivity(), this);
            }
            mPermissDialog.show();
        } else {
            if (mLockViewIntent == null) {
                mLockViewIntent = new Intent(getActivity(), TransitActivity.class);
            }
            startActivity(mLockViewIntent);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // Rows still waiting to be built or shown are dropped with the view; onViewCreated builds
        // them again for the next one.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

    private void openMimiFileActivity(){
        if(mPrivateFileIntent == null) {
            mPrivateFileIntent = new Intent(getActivity(), PrivateMainFileManager.class);
        }
        startActivity(mPrivateFileIntent);
    }

    private void openHomeCleanActivity(MainActivity activity){
        if (homeCleanIntent == null) {
            homeCleanIntent = new Intent(activity, HomePagerCleanActivity.class);
        }
        startActivity(homeCleanIntent);
    }

    private void startWxActivity(MainActivity activity){
        // The WeChat screen opens only when haiWxApp reports the app present; otherwise a toast
        // says it is not installed.
        if(WeiXinPathUtils.haiWxApp(activity)){
            if(wxIntent == null){
                wxIntent = new Intent(getActivity(), WeiXRemoveActivity.class);
            }
            startActivity(wxIntent);
        }else {
            ToastView.getInstance().showUtilsToast(R.string.no_install_wx);
        }
    }

    /**
     * Values 1 to 6 each open one feature; any other value, including the header's 0, does
     * nothing.
     */
    @Override
    public void recycleViewClickItem(int recycleItem) {
        if(1 == recycleItem){
            //应用锁模块
            openAppLockActivity();
        }else if (2 == recycleItem){
            //点击了加密文件管理按钮
            MainActivity activity = (MainActivity) getActivity();
            if(activity != null) {
                //启动sd卡权限检测
                if(activity.checkAndRequestSdCardPermission(new ISdCardRequestCallBack() {
                    @Override
                    public void requestSdCaredCallBack(boolean hasPermiss) {
                        if(hasPermiss){
                            openMimiFileActivity();
                        }
                    }
                })) {
                    openMimiFileActivity();
                }
            }
        } else if (3 == recycleItem) {
            if(mPrivateWebViewIntent == null) {
                mPrivateWebViewIntent = new Intent(getActivity(), PrivateWebViewActivity.class);
            }
            startActivity(mPrivateWebViewIntent);
        } else if (4 == recycleItem) {
            if(mStyleIntent == null) {
                mStyleIntent = new Intent(getActivity(), PatternActivity.class);
            }
            startActivity(mStyleIntent);
        } else if(5 == recycleItem){
            SettingIntentTools.startDianchiManager(getActivity());
        } else if (6 == recycleItem){
            SettingIntentTools.startPrivateZidian(getActivity());
        }
    }

    @Override
    public void onPermissOkClick() {
        Intent mUsageIntent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
        // The result returns to onActivityResult under LOCKPERMISSREQUEST.
        startActivityForResult(mUsageIntent, LOCKPERMISSREQUEST);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the usage-access request is handled; the toast reports the permission as read
        // afresh from the system, whatever resultCode says.
        if(LOCKPERMISSREQUEST == requestCode){
            if(LockAppPermissCheck.isStatAccessPermissionSet(getActivity())) {
                //开启权限成功
                ToastView.getInstance().showUtilsToast(R.string.permiss_success);
            } else {
                ToastView.getInstance().showUtilsToast(R.string.permiss_fail);
            }
        }
    }

    /**
     * isWxFile set to true opens the WeChat cleaner and false opens the phone cleaner; both follow
     * the same storage-permission pattern as the file-manager row.
     */
    @Override
    public void openActivity(boolean isWxFile) {
        try {
            // A failed cast when the host is not MainActivity, or any other exception in this
            // block, is caught and ignored, so the tap has no effect.
            MainActivity activity = (MainActivity) getActivity();
            if(activity == null) return;
            if(isWxFile) {
                if (activity.checkAndRequestSdCardPermission(new ISdCardRequestCallBack() {
                    @Override
                    public void requestSdCaredCallBack(boolean hasPermiss) {
                        if (hasPermiss) {
                            startWxActivity(activity);
                        }
                    }
                })) {
                    startWxActivity(activity);
                }
            } else {
                if (activity.checkAndRequestSdCardPermission(new ISdCardRequestCallBack() {
                    @Override
                    public void requestSdCaredCallBack(boolean hasPermiss) {
                        //开启手机垃圾清理
                        if (hasPermiss) {
                            openHomeCleanActivity(activity);
                        }
                    }
                })) {
                    openHomeCleanActivity(activity);
                }
            }
        }catch (Exception e){
        }
    }
}
