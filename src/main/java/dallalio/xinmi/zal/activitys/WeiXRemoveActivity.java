/*
 * Drives the cleanup screen through a WxCleanTaskImpl, which does all file work on a worker thread
 * and answers through the CleanView callbacks below. Each callback switches to the UI thread
 * before touching the lists, so the lists and isCleaning are only changed there. onCreate loads
 * the junk rows once, onResume recounts the categories every time the screen is shown, and a
 * finished clean reloads the junk rows. isCleaning stops a second clean from starting before the
 * first one reports back.
 */
package dallalio.xinmi.zal.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import dallalio.xinmi.zal.BaseActivity;
import dallalio.xinmi.zal.R;
import dallalio.xinmi.zal.allview.ToastView;
import dallalio.xinmi.zal.interfaces.IRecycleViewItemClick;
import dallalio.xinmi.zal.tools.AppTools;
import dallalio.xinmi.zal.tools.WeiXinPathUtils;
import dallalio.xinmi.zal.wxcleandata.MyFilesEntity;
import dallalio.xinmi.zal.wxcleandata.WeXinBottomRecycleViewAdapter;
import dallalio.xinmi.zal.wxcleandata.WxCleanInterface;
import dallalio.xinmi.zal.wxcleandata.WxCleanTaskImpl;

/*
 *微信清理页面：顶部是可清理的垃圾和清理按钮，底部是聊天图片、视频等分类入口。
 */
public class WeiXRemoveActivity extends BaseActivity implements WxCleanInterface.CleanView, IRecycleViewItemClick, View.OnClickListener {

    /**
     * Shows either the summed size of all junk rows or the deleting text while a clean runs;
     * updateWxTitleDataBck overwrites the deleting text once the reload after a clean starts
     * reporting.
     */
    private TextView mAllSizeText;
    /**
     * Held by reference by mTitleAdapter, so changes show after notifyDataSetChanged; it is also
     * the list handed to the clean, which copies it before leaving the UI thread.
     */
    private List<MyFilesEntity> mTitleList;
    /**
     * Filled only by initWxAdapterBack; recycleItemClick reads rows from it by adapter position.
     */
    private List<MyFilesEntity> mBottomList;
    private WeXinBottomRecycleViewAdapter mTitleAdapter;
    private WeXinBottomRecycleViewAdapter mBottomAdapter;
    private WxCleanInterface.CleanPerBack mTaskData;
    /**
     * Set when the clean button starts a clean and cleared in cleanWeiXinTitleDataBack; both run
     * on the UI thread.
     */
    private boolean isCleaning;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wx_remove_layout);
        mAllSizeText = findViewById(R.id.wx_all_size);
        findViewById(R.id.left_back_view).setOnClickListener(this);
        findViewById(R.id.wx_clean_btn).setOnClickListener(this);

        //顶部垃圾行不响应点击
        mTitleList = new ArrayList<>();
        mTitleAdapter = new WeXinBottomRecycleViewAdapter(null, mTitleList);
        RecyclerView mTitleRecycle = findViewById(R.id.wx_title_recycle);
        mTitleRecycle.setLayoutManager(new LinearLayoutManager(this));
        mTitleRecycle.setAdapter(mTitleAdapter);

        mBottomList = new ArrayList<>();
        mBottomAdapter = new WeXinBottomRecycleViewAdapter(this, mBottomList);
        RecyclerView mBottomRecycle = findViewById(R.id.wx_bottom_recycle);
        mBottomRecycle.setLayoutManager(new LinearLayoutManager(this));
        mBottomRecycle.setAdapter(mBottomAdapter);

        // The task object must exist before onResume, which the activity reaches after onCreate
        // and which calls it straight away.
        mTaskData = new WxCleanTaskImpl(this);
        // The first load reports rows 0, 1, 2 and so on into the empty mTitleList, so
        // updateWxTitleDataBck appends them.
        mTaskData.loadWxTitleLjJeFileData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        //从分类页删除文件回来后重新统计
        mTaskData.initBottomWxViewAdapterData();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.left_back_view:
                finish();
                break;
            case R.id.wx_clean_btn:
                // A second tap while a clean is pending only shows a toast and leaves the running
                // clean alone.
                if (isCleaning) {
                    ToastView.getInstance().showUtilsToast(R.string.loading_datas);
                    break;
                }
                isCleaning = true;
                mAllSizeText.setText(R.string.delete_fileing);
                // Every row in mTitleList is passed, whatever its isSelect value.
                mTaskData.beginCleanWeXtitleData(mTitleList);
                break;
        }
    }

    @Override
    public void recycleItemClick(int position) {
        Intent mIntent = new Intent(this, WeiXinImageVideoActivity.class);
        // The extra is the row's itemId, which WxCleanTaskImpl sets to the category index.
        mIntent.putExtra(AppTools.STARTFILEITEMKEY, mBottomList.get(position).itemId);
        startActivity(mIntent);
    }

    @Override
    public void cleanWeiXinTitleDataBack() {
        runOnUiThread(() -> {
            isCleaning = false;
            ToastView.getInstance().showUtilsToast("清理完成");
            // Recounting after the delete makes each row show what is left; the rows already
            // exist, so they are replaced in place.
            mTaskData.loadWxTitleLjJeFileData();
        });
    }

    @Override
    public void initWxAdapterBack(List<MyFilesEntity> adapterBackList) {
        runOnUiThread(() -> {
            mBottomList.clear();
            mBottomList.addAll(adapterBackList);
            mBottomAdapter.notifyDataSetChanged();
        });
    }

    @Override
    public void updateWxTitleDataBck(int receivePosition, MyFilesEntity updateFileEntity) {
        runOnUiThread(() -> {
            // A position inside the list replaces that row; any other position is appended. For
            // example, the first load gives positions 0 to 4 into an empty list, so each is
            // appended; a reload later sends position 0 while the size is 5, so row 0 is replaced.
            if (receivePosition < mTitleList.size()) {
                mTitleList.set(receivePosition, updateFileEntity);
            } else {
                mTitleList.add(updateFileEntity);
            }
            mTitleAdapter.notifyDataSetChanged();
            // The total is summed again over all rows on every update, so the text grows as each
            // row arrives.
            long allSize = 0;
            for (MyFilesEntity entity : mTitleList) {
                allSize += entity.fileSize;
            }
            mAllSizeText.setText(WeiXinPathUtils.byteToStringUnit(allSize));
        });
    }

    @Override
    public void deleteDataCallBack(boolean isSuccess) {

    }

    @Override
    public void wxOtherFileCallBackData(List<MyFilesEntity> bakcEntityList) {

    }
}
