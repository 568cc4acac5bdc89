/*
 * Drives a one-tap junk clean screen. HomeCleanBackImpl first sends the group headers, and this
 * screen passes them back to start a directory scan. While the scan runs, it reports each
 * directory and file size, and then sends the child rows for every group. The shared flag
 * AppTools.SCANNERISLOADING is set true when groups arrive and false when children arrive, and
 * while it is true, group clicks, child clicks and the clean button only show a toast. Selections
 * are gathered in needDeleteList, whose summed size is shown in the list header. The clean button
 * hands that list to HomeClickDialog, whose dialogBack finishes the screen.
 */
package dallalio.xinmi.zal.activitys;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import dallalio.xinmi.zal.BaseActivity;
import dallalio.xinmi.zal.R;
import dallalio.xinmi.zal.allview.ToastView;
import dallalio.xinmi.zal.dialogview.HomeClickDialog;
import dallalio.xinmi.zal.homecleanabout.ExpandableListViewAdapter;
import dallalio.xinmi.zal.homecleanabout.OnClickChildEntity;
import dallalio.xinmi.zal.homecleanabout.OnClickGroupEntity;
import dallalio.xinmi.zal.homecleanabout.homecleantask.HomeCleanBackImpl;
import dallalio.xinmi.zal.homecleanabout.homecleantask.IExpandItemSelect;
import dallalio.xinmi.zal.homecleanabout.homecleantask.IHomePagerCleanDao;
import dallalio.xinmi.zal.tools.AppTools;
import dallalio.xinmi.zal.tools.ShearUtils;
import dallalio.xinmi.zal.tools.WeiXinPathUtils;

/**
 * Implements the cleaner's view callbacks, the expandable list's tick callback and the clean
 * dialog's callback.
 */
public class HomePagerCleanActivity extends BaseActivity implements IHomePagerCleanDao.HomeCleanBackView, IExpandItemSelect, HomeClickDialog.DialogCallBack, View.OnClickListener {

    //父列表容器
    private List<OnClickGroupEntity> mGroupList;
    //子列表集合
    private List<List<OnClickChildEntity>> mChildList;

    //数据源适配器
    private ExpandableListViewAdapter mExpandableListViewAdapter;

    private TextView mLoadText, mTitleSelectText, mCacheFile, mScannerFile;
    private IHomePagerCleanDao.HomeCleanBackTaskData mIOnClickCleanDao;
    /**
     * The child rows currently ticked for deletion. The dialog is built only once, on the first
     * clean press, with this list object.
     */
    private List<OnClickChildEntity> needDeleteList;
    /**
     * A running total of every size reported by scannerFileSizeBack, shown in the cache text view.
     */
    long fileAllSize = 0;
    private ExpandableListView mExpandableListView;
    private HomeClickDialog mOneClickDialog;
    private View mScannerRootView;
    private Handler mHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.homepager_layout);
        // Created on the main thread in onCreate, so runnables posted to it run on the UI thread
        // even when scanner callbacks come from elsewhere.
        mHandler = new Handler();
        mScannerRootView = findViewById(R.id.scanner_view);
        mExpandableListView = findViewById(R.id.cleans_recycleview);
        View mListHeadView = LayoutInflater.from(this).inflate(R.layout.onclick_title_item, null);
        mTitleSelectText = mListHeadView.findViewById(R.id.selectfilesize);
        mLoadText = mListHeadView.findViewById(R.id.scanch_status);

        mGroupList = new ArrayList<>();
        mChildList = new ArrayList<>();

        findViewById(R.id.mastclean).setOnClickListener(HomePagerCleanActivity.this);
        mListHeadView.findViewById(R.id.left_back_view).setOnClickListener(HomePagerCleanActivity.this);

        mExpandableListViewAdapter = new ExpandableListViewAdapter(HomePagerCleanActivity.this, mGroupList, mChildList, HomePagerCleanActivity.this);
        mExpandableListView.setAdapter(mExpandableListViewAdapter);
        //去掉组标打的指示器
        mExpandableListView.setGroupIndicator(null);  //null 有无指示器
        mExpandableListView.setChildIndicator(null);  //null 有无指示器
        mExpandableListView.setDividerHeight(0);      //除去父列表分割线
        mExpandableListView.addHeaderView(mListHeadView);

        mIOnClickCleanDao = new HomeCleanBackImpl(HomePagerCleanActivity.this);
        needDeleteList = new ArrayList<>();
        // Starts the flow: the implementation answers with initGroupViewCallBack.
        mIOnClickCleanDao.initListViewGroputData();

        //收回折叠，展开事件
        mExpandableListView.setOnGroupClickListener((parent, v, groupPosition, id) -> {
            if (AppTools.SCANNERISLOADING) {
                ToastView.getInstance().showUtilsToast(R.string.loading_datas);
                return true;
            }
            boolean isExpanded = parent.isGroupExpanded(groupPosition);
            if (isExpanded) {
                mExpandableListView.collapseGroup(groupPosition);
            } else {
                mExpandableListView.expandGroup(groupPosition);
            }
            return true;
        });

        mExpandableListView.setOnChildClickListener((parent, v, groupPosition, childPosition, id) -> {
            if (AppTools.SCANNERISLOADING) {
                ToastView.getInstance().showUtilsToast(R.string.loading_datas);
                return true;
            } else {

                // Returning false lets the list handle the child click normally once scanning has
                // finished.
                return false;
            }
        });

        mCacheFile = findViewById(R.id.sys_cache_file);
        mScannerFile = findViewById(R.id.scannering);

        findViewById(R.id.title_back_call).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        findViewById(R.id.stop_scanner).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only hides the scan overlay; scanning itself is not stopped by this button.
                mScannerRootView.setVisibility(View.GONE);

            }
        });
    }

    @Override
    public void onClick(View view) {

        int viewId = view.getId();
        switch (viewId) {
            case R.id.left_back_view:
                finish();
                break;
            case R.id.mastclean:
                if (AppTools.SCANNERISLOADING) {
                    ToastView.getInstance().showUtilsToast(R.string.loading_datas);
                    break;
                }
                int deleteSize = needDeleteList.size();
                if (deleteSize == 0) {
                    ToastView.getInstance().showUtilsToast(R.string.select_files);
                    break;
                }
                if (mOneClickDialog == null) {
                    mOneClickDialog = new HomeClickDialog(HomePagerCleanActivity.this, HomePagerCleanActivity.this, needDeleteList);
                }
                mOneClickDialog.show();
                //时间
                ShearUtils.getShearUtils().saveCleanTime(System.currentTimeMillis());
                break;
        }

    }

    @Override
    protected void onDestroy() {
        AppTools.FILEEDITMODLE = false;
        // The static flags are reset so that the next instance starts in the loading state until
        // its groups arrive.
        AppTools.SCANNERISLOADING = true;
        if (mIOnClickCleanDao != null)
            mIOnClickCleanDao.destroyThread();
        super.onDestroy();
    }

    @Override
    public void initGroupViewCallBack(List<OnClickGroupEntity> mGroupEntities) {

        runOnUiThread(() -> {
            try {
                // The loading flag goes up before the scan is started with the same group objects
                // now shown in the list.
                AppTools.SCANNERISLOADING = true;
                mGroupList.clear();
                mGroupList.addAll(mGroupEntities);
                mExpandableListViewAdapter.notifyDataSetChanged();
                mIOnClickCleanDao.beginScannerDirFile(mGroupEntities);
            } catch (Exception e) {

            }
        });
    }

    @Override
    public void refReshChildViewBack(List<List<OnClickChildEntity>> mEntities) {
        runOnUiThread(() -> {
            try {
                // Scanning is over, so group clicks, child clicks and the clean button work again.
                AppTools.SCANNERISLOADING = false;
                // Only the first group is inspected: if its first child arrives pre-ticked, that
                // group's whole child list is added to the selection, and the header total is
                // refreshed.
                if (mEntities != null && mEntities.size() > 0) {
                    List<OnClickChildEntity> childEntities = mEntities.get(0);
                    if (childEntities != null && childEntities.size() > 0) {
                        OnClickChildEntity childEntity = childEntities.get(0);
                        if (childEntity != null && childEntity.bottomIsSelect) {
                            //默认选择的数据
                            if (needDeleteList.addAll(childEntities)) {
                                updateShowSelectTitleText();
                            }
                        }
                    }

                    if (mChildList != null) {
                        mChildList.clear();
                        // The adapter was built with mChildList, so it is refilled in place rather
                        // than replaced.
                        mChildList.addAll(mEntities);
                        refReshListViewStatus(mEntities.size());
                    }
                    mLoadText.setText("加载完成");
                    mScannerRootView.setVisibility(View.GONE);
                }
            } catch (Exception e) {

            }
        });

    }

    @Override
    public void scannerViewCallBack(final String fileDir) {
        // The directory label is updated 300 ms after each report rather than at once.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mScannerFile.setText("正在扫描：" + fileDir);
            }
        }, 300);
    }

    @Override
    public void scannerFileSizeBack(long fileSize) {
        // Sizes accumulate across calls; for example, reports of 1024 and 2048 bytes leave
        // fileAllSize at 3072 before formatting.
        fileAllSize += fileSize;
        final String sizeStr = WeiXinPathUtils.byteToStringUnit(fileAllSize);
        mHandler.postDelayed(() -> mCacheFile.setText(sizeStr), 100);
    }

    private void refReshListViewStatus(int groupSize) {
        try {
            for (int i = 0; i < groupSize; i++) {
                mExpandableListView.expandGroup(i);
                mExpandableListView.collapseGroup(i);

            }
            mExpandableListViewAdapter.notifyDataSetChanged();

        } catch (Exception e) {

        }
    }

    /**
     * Applies a group header tick to all of its children. Ticking adds only the children not
     * already in the list, so entries are not duplicated; unticking removes each child.
     */
    private void checkGroupForChildDataStatus(List<OnClickChildEntity> childDatas, boolean isSelect) {

        if (isSelect) {
            for (OnClickChildEntity entity : childDatas) {
                entity.bottomIsSelect = true;
                if (!needDeleteList.contains(entity))
                    needDeleteList.add(entity);
            }
        } else {

            for (OnClickChildEntity entity : childDatas) {
                entity.bottomIsSelect = false;
                needDeleteList.remove(entity);
            }
        }
    }

    @Override
    public void expandItemClickSelect(int groupPosition, int childPosition) {

        try {
            // A childPosition of -1 marks a tap on a group header rather than on a child row.
            if (-1 == childPosition) {
                //选择组标题
                OnClickGroupEntity mGroupEntity = mGroupList.get(groupPosition);
                List<OnClickChildEntity> childDatas = mChildList.get(groupPosition);
                mGroupEntity.titleIsSelect = !mGroupEntity.titleIsSelect;
                checkGroupForChildDataStatus(childDatas, mGroupEntity.titleIsSelect);
            } else {
                List<OnClickChildEntity> childDatas = mChildList.get(groupPosition);
                OnClickChildEntity childEntity = childDatas.get(childPosition);

                // A child tap flips that one row and mirrors the change in needDeleteList.
                if (childEntity.bottomIsSelect) {
                    childEntity.bottomIsSelect = false;
                    needDeleteList.remove(childEntity);
                } else {
                    childEntity.bottomIsSelect = true;
                    needDeleteList.add(childEntity);
                }

                // After a single child changes, the group's header tick is recomputed from its
                // children.
                checkChildSelectData(childDatas, groupPosition);
            }

            // Any exception from a stale position is caught, so a bad index leaves the views
            // unchanged instead of crashing.
            mExpandableListViewAdapter.notifyDataSetChanged();
            updateShowSelectTitleText();
        } catch (Exception e) {

        }
    }

    @Override
    public void cleanProgressBarSize(long size, final long fileSize) {
    }

    @Override
    public void deleteDataCallBack(boolean isSucess) {

    }

    /**
     * A counter written and read only inside checkChildSelectData.
     */
    private int childSelectSize;

    private void checkChildSelectData(List<OnClickChildEntity> childDatas, int groupPosition) {

        try {
            childSelectSize = 0;
            for (OnClickChildEntity entity : childDatas) {
                if (entity.bottomIsSelect) childSelectSize += 1;
            }

            OnClickGroupEntity mGroupEntity = mGroupList.get(groupPosition);
            // The header counts as ticked only when every child is ticked; for example, 2 of 3
            // gives false, 3 of 3 gives true, and an empty group (0 == 0) gives true.
            mGroupEntity.titleIsSelect = childSelectSize == childDatas.size();
        } catch (Exception e) {

        }
    }


    /**
     * Sums bottomItemSize over the whole selection each time rather than keeping a running total,
     * so additions and removals can never drift apart.
     */
    private void updateShowSelectTitleText() {
        long selectSize = 0;
        for (OnClickChildEntity entity : needDeleteList) {
            selectSize += entity.bottomItemSize;
        }
        mTitleSelectText.setText(WeiXinPathUtils.byteToStringUnit(selectSize));
    }

    @Override
    public void dialogBack() {
        // Called by the dialog when cleaning ends; the toast and finish run on the UI thread.
        runOnUiThread(() -> {
            ToastView.getInstance().showUtilsToast("清理完成");
            finish();
        });
    }
}
