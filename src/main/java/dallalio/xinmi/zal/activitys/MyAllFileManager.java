/*
 * Lists the files of one category or folder, chosen by a ToolsEntity passed in the intent under
 * "file_toolsdata", and lets the user select and delete them. Images, videos and downloads are
 * shown in a three-column grid through VideoAndImageAdapter; every other type is shown in a
 * vertical list through ListOtherFileAdapter. Loading and deleting are handed to an SdCardFileImpl
 * presenter, which reports back through the IFileManagerContent.IView methods; each of those posts
 * its work with runOnUiThread. Both adapters are built on the one mFileInfoList, needDoListPath
 * holds the items picked in edit mode, and edit mode itself is the static
 * FileManangerUtils.FILELISTISEDIT flag.
 */
package dallalio.xinmi.zal.activitys;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import dallalio.xinmi.zal.R;
import dallalio.xinmi.zal.allview.ToastView;
import dallalio.xinmi.zal.dialogview.DeleteDialogView;
import dallalio.xinmi.zal.dialogview.MyAllFileRecycleView;
import dallalio.xinmi.zal.filemanager.FileInfo;
import dallalio.xinmi.zal.filemanager.ListOtherFileAdapter;
import dallalio.xinmi.zal.filemanager.OpenFileUtil;
import dallalio.xinmi.zal.filemanager.VideoAndImageAdapter;
import dallalio.xinmi.zal.filemanager.filetaskdata.IFileManagerContent;
import dallalio.xinmi.zal.filemanager.filetaskdata.SdCardFileImpl;
import dallalio.xinmi.zal.fragmentabout.fragmentadapter.ToolsEntity;
import dallalio.xinmi.zal.tools.FileManangerUtils;
import dallalio.xinmi.zal.tools.ScreenTools;

public class MyAllFileManager extends Activity implements IFileManagerContent.IView, View.OnClickListener, DeleteDialogView.DeleteBack {

    private View mLoadingView;
    private ToolsEntity mFileToolsData;
    private VideoAndImageAdapter mClassRecycleAdapter = null;
    private ListOtherFileAdapter mListOtherFileAdapter;
    private List<FileInfo> mFileInfoList;
    private IFileManagerContent.IPresenter mBackTask;
    /**
     * True while a load-more request is pending. The bottom callbacks set it and both load
     * callbacks clear it, so repeated scrolling to the bottom sends only one request at a time.
     */
    private boolean isReshIng = false;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private View mEmptyView;
    private ProgressBar mProgressBar;
    private TextView mLoadingText;
    private TextView mTitleTextView;
    private TextView mRightEditBtn;
    private MyAllFileRecycleView mRecyclerView;
    private TextView mWcDeleteBtn;
    /**
     * Set in initIntentData from the file type. Every notify and loadingMore call branches on it
     * to reach the adapter that is in use.
     */
    private boolean isLoadImageAndVideoAdapter = false;
    /**
     * Starts false, becomes true after any successful load and false after any failure. Load-more
     * fires only while it is true.
     */
    private boolean hasNextPage;
    private ProgressDialog deleteDialog;
    /**
     * The FileInfo objects selected for deletion. They are handed to the presenter in onDelete,
     * and the list is cleared when edit mode ends or a fresh first page arrives.
     */
    private List<FileInfo> needDoListPath;
    private DeleteDialogView mDeleteDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScreenTools.transparencyBar(this, true);
        setContentView(R.layout.myallfile_layout);
        // The order matters. initIntentData writes the title into a view found by initView, and
        // the first load needs the presenter that initData creates.
        initView();
        initData();
        initIntent();
        // No file data: the activity is already finishing
        if (mFileToolsData == null) {
            return;
        }
        if (isLoadImageAndVideoAdapter) {
            initVideoAndImageRecycleView();
        } else {
            initOtherFileRecycleView();
        }
        loadFileListData(true, false);
        setListeners();
    }

    private void initView() {
        mTitleTextView = findViewById(R.id.filetitle);
        mRightEditBtn = findViewById(R.id.right_edit_text);
        mSwipeRefreshLayout = findViewById(R.id.layout_swipe_refresh);
        mLoadingView = findViewById(R.id.load_views);
        // The spinner, the loading text and the empty view are children of mLoadingView, so hiding
        // mLoadingView hides all three.
        mProgressBar = mLoadingView.findViewById(R.id.load_icon);
        mLoadingText = mLoadingView.findViewById(R.id.loadtext);
        mEmptyView = mLoadingView.findViewById(R.id.empty_view);
        mRecyclerView = findViewById(R.id.item_recycleivews);
        findViewById(R.id.left_back_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Toggles edit mode. Leaving through checkTitleViewStatus also drops the whole selection,
        // and the adapter in use is then redrawn so the selection marks appear or vanish.
        mRightEditBtn.setOnClickListener(view -> {
            if (FileManangerUtils.FILELISTISEDIT) {
                checkTitleViewStatus();
            } else {
                FileManangerUtils.FILELISTISEDIT = true;
                mRightEditBtn.setText("取消编辑");
                // mWcDeleteBtn is assigned a few lines below, but before any click can run this
                // listener.
                mWcDeleteBtn.setVisibility(View.VISIBLE);
            }
            if (isLoadImageAndVideoAdapter) {
                mClassRecycleAdapter.notifyDataSetChanged();
            } else {
                mListOtherFileAdapter.notifyDataSetChanged();
            }

        });
        mWcDeleteBtn = findViewById(R.id.bottom_clean_btn);
        mWcDeleteBtn.setOnClickListener(this);
    }

    /**
     * Leaves edit mode. It clears both needDoListPath and every item's isSelected flag so the two
     * stay in agreement. Callers redraw the adapter themselves.
     */
    private void checkTitleViewStatus() {
        FileManangerUtils.FILELISTISEDIT = false;
        mRightEditBtn.setText("编辑");
        mWcDeleteBtn.setVisibility(View.GONE);
        needDoListPath.clear();
        for (FileInfo mFileInfo : mFileInfoList) mFileInfo.isSelected = false;
    }

    private void initData() {
        needDoListPath = new ArrayList<>();
        // The presenter gets this activity as the view it calls back.
        mBackTask = new SdCardFileImpl(this);
    }

    private void initIntent() {
        Intent mIntent = getIntent();
        if (mIntent == null) {
            ToastView.getInstance().showUtilsToast(R.string.no_data);
            finish();
            return;
        }
        initIntentData(mIntent);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the new intent so later getIntent calls return it.
        setIntent(intent);
        // The new folder or type is loaded afresh, out of edit mode and with nothing selected.
        checkTitleViewStatus();
        // The new ToolsEntity may switch between grid and list, so the matching adapter is built
        // again below.
        initIntentData(intent);
        if (mFileToolsData == null) {
            return;
        }
        if (isLoadImageAndVideoAdapter) {
            initVideoAndImageRecycleView();
        } else {
            initOtherFileRecycleView();
        }
        loadFileListData(true, false);
    }

    private void initIntentData(Intent mIntent) {
        mFileToolsData = (ToolsEntity) mIntent.getSerializableExtra("file_toolsdata");
        if (mFileToolsData == null) {
            ToastView.getInstance().showUtilsToast(R.string.no_data);
            finish();
            return;
        }
        // Grid only for IMAGES, VIDEOS and DOWNLOAD; every other fileStyleType uses the list.
        isLoadImageAndVideoAdapter = (FileManangerUtils.IMAGES == mFileToolsData.fileStyleType || FileManangerUtils.VIDEOS == mFileToolsData.fileStyleType||FileManangerUtils.DOWNLOAD==mFileToolsData.fileStyleType);
        mTitleTextView.setText(mFileToolsData.dirFileName);
    }

    /**
     * showLoad swaps the list area for the spinner. isLoadMore goes to the presenter and comes
     * back in the callback, which uses it to append or replace.
     */
    private void loadFileListData(boolean showLoad, boolean isLoadMore) {
        if (showLoad) {
            mLoadingView.setVisibility(View.VISIBLE);
            mProgressBar.setVisibility(View.VISIBLE);
            mLoadingText.setVisibility(View.VISIBLE);
            mEmptyView.setVisibility(View.GONE);
        }
        mBackTask.loadClassFileListDataForPath(Uri.parse(mFileToolsData.fileIntentForUri), mFileToolsData.fileStyleType, isLoadMore);
    }

    public void setListeners() {
        mSwipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        // Pull-to-refresh reloads the first page without the spinner, so its result replaces the
        // list.
        mSwipeRefreshLayout.setOnRefreshListener(() -> {
            mSwipeRefreshLayout.setRefreshing(true);
            loadFileListData(false, false);
        });
    }

    private void initOtherFileRecycleView() {
        // The same list object is cleared and reused, so the new adapter starts empty and no items
        // from an earlier mode remain.
        initListData();
        mListOtherFileAdapter = new ListOtherFileAdapter(this, mFileInfoList);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.setAdapter(mListOtherFileAdapter);
        // Fires only when more pages may exist and no request is pending. It shows the adapter's
        // loading footer, marks the request pending, then asks for the next page.
        mRecyclerView.setOnBottomCallback(() -> {
            if (hasNextPage && !isReshIng) {
                mListOtherFileAdapter.loadingMore(true);
                isReshIng = true;
                loadFileListData(false, true);
            }
        });
        mListOtherFileAdapter.setOnItemClickListener(new ListOtherFileAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // An exception inside the handler, such as get with a stale position, is caught
                // here and the click is ignored.
                try {
                    if (FileManangerUtils.FILELISTISEDIT) {
                        // In edit mode a tap toggles the item's selection instead of opening it.
                        refReshAdpaterListData(mFileInfoList.get(position));
                        mListOtherFileAdapter.notifyDataSetChanged();
                    } else {
                        try {
                            // Out of edit mode the file is opened by its path, and any failure
                            // shows a toast.
                            OpenFileUtil.openFileForFilePath(MyAllFileManager.this, mFileInfoList.get(position).filePath);
                        } catch (Exception e) {
                            ToastView.getInstance().showUtilsToast("打开文件失败");
                        }
                    }
                } catch (Exception e) {

                }
            }

            @Override
            public void onLongClick(View view, int position) {
            }
        });
    }

    private void initListData() {
        if (mFileInfoList == null) {
            mFileInfoList = new ArrayList<>();
        } else {
            mFileInfoList.clear();
        }
        mRecyclerView.setHasFixedSize(true);
    }

    private void initVideoAndImageRecycleView() {
        initListData();
        // Three cells per row; the lookup below lets some rows take all three.
        GridLayoutManager manager = new GridLayoutManager(this, 3);
        mRecyclerView.setLayoutManager(manager);
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // The position one past the last item is the loading footer and fills the whole
                // row. For example, with 10 items, position 10 spans 3.
                if (mFileInfoList.size() == position) {
                    return 3;
                } else {
                    FileInfo mFileInfo = mFileInfoList.get(position);
                    // Items of view type 0 or 3 fill a row. Any other type takes one cell, so
                    // three of them share a row.
                    if (0 == mFileInfo.recycleViewType || 3 == mFileInfo.recycleViewType) {
                        return 3;
                    } else {
                        return 1;
                    }
                }
            }
        });
        mClassRecycleAdapter = new VideoAndImageAdapter(this, mFileInfoList);
        mRecyclerView.setAdapter(mClassRecycleAdapter);
        mRecyclerView.setOnBottomCallback(() -> {
            if (hasNextPage && !isReshIng) {
                mClassRecycleAdapter.loadingMore(true);
                isReshIng = true;
                loadFileListData(false, true);
            }
        });
        mClassRecycleAdapter.setOnItemClickListener(new VideoAndImageAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                try {
                    if (FileManangerUtils.FILELISTISEDIT) {
                        refReshAdpaterListData(mFileInfoList.get(position));
                        mClassRecycleAdapter.notifyDataSetChanged();
                    } else {
                        try {
                            OpenFileUtil.openFileForFilePath(MyAllFileManager.this, mFileInfoList.get(position).filePath);
                        } catch (Exception e) {
                            ToastView.getInstance().showUtilsToast("打开文件失败");
                        }
                    }
                } catch (Exception e) {

                }
            }

            @Override
            public void onLongClick(View view, int position) {
            }
        });
    }


    /**
     * Toggles selection on every type-1 entry whose filePath matches the tapped item; entries of
     * other types can never be selected. The tapped object is what is added to or removed from
     * needDoListPath. For example, tapping path /a once marks it and makes the list [a]; a second
     * tap unmarks it and empties the list.
     */
    private void refReshAdpaterListData(FileInfo mFileInfo) {
        for (FileInfo mFileInfo2 : mFileInfoList) {
            if (1 == mFileInfo2.recycleViewType) {
                if (mFileInfo2.filePath.equals(mFileInfo.filePath)) {
                    if (mFileInfo2.isSelected) {
                        mFileInfo2.isSelected = false;
                        needDoListPath.remove(mFileInfo);
                    } else {
                        mFileInfo2.isSelected = true;
                        needDoListPath.add(mFileInfo);
                    }
                }
            }
        }
    }

    @Override
    public void loadFileListLoadFail(int scrollPosition) {

    }

    @Override
    public void loadFileListLoadSuccess(List<FileInfo> mFileInfos, int scrollPosition) {

    }

    @Override
    public void loadFileClassMessageSuccess(List<FileInfo> mList, boolean isLoadMore) {
        runOnUiThread(() -> {
            isReshIng = false;
            // Set to true whatever the size of the result, so paging keeps requesting until a
            // failure arrives.
            hasNextPage = true;
            if (isLoadImageAndVideoAdapter) {
                mClassRecycleAdapter.loadingMore(false);
            } else {
                mListOtherFileAdapter.loadingMore(false);
            }
            mSwipeRefreshLayout.setRefreshing(false);
            mRecyclerView.setVisibility(View.VISIBLE);
            mLoadingView.setVisibility(View.GONE);
            mProgressBar.setVisibility(View.GONE);
            mLoadingText.setVisibility(View.GONE);
            // A fresh load or pull-to-refresh replaces the list and empties the selection, whose
            // entries are no longer shown; a load-more result is appended after the items already
            // shown.
            if (!isLoadMore) {
                mFileInfoList.clear();
                needDoListPath.clear();
            }
            // mList must be non-null here, as addAll would throw on null.
            mFileInfoList.addAll(mList);
            if (isLoadImageAndVideoAdapter) {
                mClassRecycleAdapter.notifyDataSetChanged();
            } else {
                mListOtherFileAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void loadFileClassMessageFail(boolean isLoadMore) {
        runOnUiThread(() -> {
            // A failure stops further load-more until some later load succeeds.
            hasNextPage = false;
            isReshIng = false;
            // A failed first load or refresh replaces the list area with the empty view. A failed
            // load-more only removes the footer and keeps the items already shown.
            if (!isLoadMore) {
                mSwipeRefreshLayout.setRefreshing(false);
                mRecyclerView.setVisibility(View.GONE);
                mLoadingView.setVisibility(View.VISIBLE);
                mProgressBar.setVisibility(View.GONE);
                mLoadingText.setVisibility(View.GONE);
                mEmptyView.setVisibility(View.VISIBLE);
            } else {
                if (isLoadImageAndVideoAdapter) {
                    mClassRecycleAdapter.loadingMore(false);
                } else {
                    mListOtherFileAdapter.loadingMore(false);
                }
            }
        });
    }

    @Override
    public void loadSearchDataSuccess(List<FileInfo> mFileList) {
        runOnUiThread(() -> {
            // Search results replace the list only when non-empty; a null or empty result leaves
            // the current items on screen. The selection is not touched.
            if (mFileList != null && mFileList.size() > 0) {
                mFileInfoList.clear();
                mFileInfoList.addAll(mFileList);
                if (isLoadImageAndVideoAdapter) {
                    mClassRecycleAdapter.notifyDataSetChanged();
                } else {
                    mListOtherFileAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public void deleteDataCallBack(boolean isDeleteSuccess) {
        runOnUiThread(() -> {
            // The progress dialog was created and shown in onDelete before the presenter was asked
            // to delete, so it exists by the time this runs.
            deleteDialog.cancel();
            if (isDeleteSuccess) {
                ToastView.getInstance().showUtilsToast(R.string.delete_success);
                loadFileListData(true, false);//删除成功,刷新列表
                //刷新界面
                checkTitleViewStatus();
            } else {
                // On failure edit mode and the selection are kept, so the same files can be
                // deleted again.
                ToastView.getInstance().showUtilsToast(R.string.delete_fial);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // The flag is static and would carry over, so it is reset for the next instance to
            // open out of edit mode.
            FileManangerUtils.FILELISTISEDIT = false;
            if (mBackTask != null) {
                // Lets the presenter stop its work, and the field is nulled so this activity no
                // longer holds it.
                mBackTask.onDestroyThread();
                mBackTask = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        int mId = view.getId();
        if (mId == R.id.bottom_clean_btn) {
            // With nothing selected a toast is shown and no confirmation dialog appears.
            if (needDoListPath.size() == 0) {
                ToastView.getInstance().showUtilsToast(R.string.select_files);
                return;
            }
            // Created once and reused. Passing this as DeleteBack makes a confirmation call
            // onDelete.
            if (mDeleteDialog == null) {
                mDeleteDialog = new DeleteDialogView(this, this);
            }
            mDeleteDialog.show();
        }
    }

    @Override
    public void onDelete() {
        // Created once and reused across deletions.
        if (deleteDialog == null) {
            deleteDialog = new ProgressDialog(this);
            deleteDialog.setMessage(getString(R.string.delete_fileing));
        }
        deleteDialog.show();
        // Hands over needDoListPath. After a successful delete, deleteDataCallBack clears it
        // through checkTitleViewStatus.
        mBackTask.onDeleteSelectDataForFilePathList(needDoListPath);
    }
}
