/*
 * Runs the file manager's background work on a fixed pool of worker threads and reports each
 * outcome to the view callback. That work is listing a folder, paging MediaStore rows into day
 * groups, deleting files with their media rows, and searching names. Flags drop a call that
 * overlaps one of its kind, and the class-list flag is shared by both MediaStore loaders, which
 * also share pageIndex. A folder load first passes through computeScrollPosition, which keeps a
 * stack of parent folders so going back restores the list position. onDestroyThread sets
 * isDestroy, which worker loops check for each item, and shuts the pool down.
 */
package dallalio.xinmi.zal.filemanager.filetaskdata;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import dallalio.xinmi.zal.filemanager.FileInfo;
import dallalio.xinmi.zal.tools.FileManangerUtils;
import dallalio.xinmi.zal.tools.WeiXinPathUtils;

import protections.lock.camoufla.utils.MainContextKt;

/**
 * Desc  文件管理实现类
 */
public class SdCardFileImpl implements IFileManagerContent.IPresenter {

    /**
     * Rows per page for loadClassFileListDataForPath; page n starts at offset (n-1)*30, so page 3
     * covers rows 60 to 89.
     */
    private final int pageSize = 30;
    /**
     * Page size for loadClassFileListDataForCompared; page 2 starts at offset 5.
     */
    private final int comparedPageSize = 5;
    /**
     * One-based page counter shared by both class-list loaders: a first load resets it to 1, and a
     * reload advances it before the offset is computed.
     */
    private int pageIndex = 1;


    /**
     * Receives every result; each use is checked for null, so with a null view results are simply
     * dropped.
     */
    private final IFileManagerContent.IView mBackView;
    /**
     * Every load, delete and search runs here, so each view callback is made on a worker thread,
     * not the caller's.
     */
    private ExecutorService executorThread;
    /**
     * Set before the folder worker is queued and cleared in that worker's finally block.
     */
    private boolean isLoadingFileListData;
    /**
     * One flag for both class-list loaders, so only one MediaStore page query runs at a time
     * between them.
     */
    private boolean isLoadingClassListData;
    /**
     * Set by onDestroyThread; worker loops test it once per item and stop early.
     */
    private boolean isDestroy;
    /**
     * Set inside the search worker and cleared after its callback; calls made while it is set
     * return at once.
     */
    private boolean isSearchIng;
    /**
     * Day text for a file; items with equal text share one header in reLoadListAndCallBack.
     */
    private final SimpleDateFormat dateFormatter;
    /**
     * Hour and minute text shown on each file item.
     */
    private final SimpleDateFormat timeFormatter;
    /**
     * 定义压缩大小
     */
    private final int bitmapWidthAndHeight = 50;
    private final float compSize = 0.16f;



    /*
     * 构造方法
     */
    public SdCardFileImpl(IFileManagerContent.IView mBackView) {
        this.mBackView = mBackView;
        if (executorThread == null) {
            // Ten threads, so loads of different kinds can run side by side while each flag keeps
            // one of its own kind.
            executorThread = Executors.newFixedThreadPool(10);
        }
        isLoadingFileListData = false;
        isLoadingClassListData = false;
        isDestroy = false;
        isSearchIng = false;
        // Formats in the default time zone, so the day a file falls in follows the device setting.
        dateFormatter = new SimpleDateFormat("yyyy年MM月dd日");
        timeFormatter = new SimpleDateFormat("HH:mm");
    }


    @Override
    public void onDestroyThread() {
        // Set before shutdown so a loop already running sees it at its next item; shutdownNow also
        // interrupts the running workers.
        this.isDestroy = true;
        if (executorThread != null) {
            executorThread.shutdownNow();
        }
    }

    /*
     * =====================================================================
     * 文件/文件夹 删除逻辑,删除结束后要把系统Image系统数据库中对应的图片删除
     * =====================================================================
     */
    @Override
    public void onDeleteSelectDataForFilePathList(List<FileInfo> selectDeleteList) {
        // The whole delete runs on the pool, and its result comes back only through
        // deleteDataCallBack.
        executorThread.execute(() -> {
            boolean isSuccess = true;
            try {
                if (null != selectDeleteList) {
                    if (selectDeleteList.size() > 0) {
                        // Each entry is tried even after an earlier one fails, so one bad path
                        // does not stop the rest.
                        for (FileInfo fileInfo : selectDeleteList) {
                            //短路：路径为空的跳过
                            if (TextUtils.isEmpty(fileInfo.filePath)) {
                                continue;
                            }
                            // File.delete reports failure by returning false, as for a folder that
                            // is not empty; that or a thrown exception sets isSuccess to false.
                            if (!new File(fileInfo.filePath).delete()) {
                                isSuccess = false;
                            }
                        }
                    }
                }
            } catch (Exception e) {
                isSuccess = false;
            } finally {
                // Media database cleanup runs for every entry, even after an exception stopped the
                // loop partway; deleteSystemImageDb keeps the row of a file that is still there. A
                // null list skips it and still reports success.
                if (null != selectDeleteList) {
                    for (FileInfo fileInfo : selectDeleteList) {
                        deleteSystemImageDb(fileInfo.fileUri, fileInfo.filePath);
                    }
                }
                if (null != mBackView) {
                    // One combined result: if two of three files go and one stays, the callback
                    // gets false.
                    mBackView.deleteDataCallBack(isSuccess);
                }
            }
        });
    }

    /*
     * =====================================================================
     * 加载指定路径列表文件数据
     * =====================================================================
     */
    @Override
    public void loadFileListDataForPath(String path, int mSelectPosition) {
        // A call made while a load is already running or waiting to start is dropped, not queued.
        // The flag is set here and cleared inside the worker.
        if (isLoadingFileListData) {
            return;
        }
        if (TextUtils.isEmpty(path)) {
            isLoadingFileListData = false;
            if (mBackView != null) {
                mBackView.loadFileListLoadFail(0);
            }
            return;
        }
        isLoadingFileListData = true;
        // Folder listing runs off the caller's thread; every path out of the worker clears the
        // flag in finally.
        executorThread.execute(() -> {
            try {
                File mTargetFile = new File(path);
                // Computed before the existence check, so the position stack is updated even when
                // the folder then fails to load.
                int mScrollPosition = computeScrollPosition(path, mSelectPosition);
                // Holds only when nothing exists at the path; the failure still carries the
                // remembered scroll position.
                if (!mTargetFile.exists() && !mTargetFile.isDirectory()) {
                    if (mBackView != null) {
                        mBackView.loadFileListLoadFail(mScrollPosition);
                    }
                    return;
                } else {
                    // listFiles gives null for a plain file or an I/O error; that and an empty
                    // folder both end in loadFileListLoadFail.
                    File[] targetFiles = mTargetFile.listFiles();
                    if (targetFiles != null && targetFiles.length > 0) {
                        List<FileInfo> fileInfoList = new ArrayList<>();
                        for (File targetFile : targetFiles) {
                            // After destroy the loop ends and the partial list is still delivered
                            // as a success.
                            if (isDestroy) {
                                break;
                            }
                            if (TextUtils.isEmpty(targetFile.getAbsolutePath())) {
                                continue;
                            }
                            // Entries for which GetFileInfo returns null are left out of the list.
                            FileInfo mFile = FileManangerUtils.GetFileInfo(targetFile, false);
                            if (mFile != null) {
                                fileInfoList.add(mFile);
                            }
                        }
                        if (mBackView != null) {
                            mBackView.loadFileListLoadSuccess(fileInfoList, mScrollPosition);
                        }
                        return;
                    } else {
                        if (mBackView != null) {
                            mBackView.loadFileListLoadFail(mScrollPosition);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (mBackView != null) {
                    // An exception reports failure with position 0, not the computed one.
                    mBackView.loadFileListLoadFail(0);
                }
            } finally {
                isLoadingFileListData = false;
            }
        });
    }




    /*
     * =====================================================================
     * 加载文件列表数据
     * =====================================================================
     */
    @Override
    public void loadClassFileListDataForPath(Uri mUri, int fileType, boolean isReLoadData) {
        // Set before the worker starts, so a second call made meanwhile is dropped and one worker
        // at a time uses pageIndex and the date formatters.
        if (isLoadingClassListData) {
            return;
        }
        isLoadingClassListData = true;
        executorThread.execute(new Runnable() {
            @Override
            public void run() {
                Cursor cursorMedia = null;
                try {
                    // A null uri fails at once; the finally block still clears the loading flag.
                    if (mUri == null) {
                        if (mBackView != null) {
                            mBackView.loadFileClassMessageFail(isReLoadData);
                        }
                        return;
                    }
                    // The resolver comes from the application context, so no activity reference is
                    // held.
                    ContentResolver resolver = MainContextKt.getMyapplications().getContentResolver();
                    if (resolver != null) {
                        String[] mProjections = {MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.SIZE, MediaStore.MediaColumns.DATE_MODIFIED, MediaStore.MediaColumns.DISPLAY_NAME};
                        int offSet;
                        if (isReLoadData) {
                            // Example: after a first load, a reload makes pageIndex 2 and offset
                            // 30, so rows 30 to 59 come back.
                            pageIndex += 1;
                            offSet = (pageIndex - 1) * pageSize;
                        } else {
                            pageIndex = 1;
                            offSet = 0;
                        }
                        // Rows are taken newest id first with the given offset and count. From
                        // Android 11 MediaStore refuses a limit inside the sort order, so there the
                        // paging goes in the query arguments; before it, in the sort order.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                            Bundle queryArgs = new Bundle();
                            queryArgs.putString(ContentResolver.QUERY_ARG_SQL_SELECTION, FileManangerUtils.getBuildSelection(fileType));
                            queryArgs.putString(ContentResolver.QUERY_ARG_SQL_SORT_ORDER, MediaStore.MediaColumns._ID + " desc");
                            queryArgs.putInt(ContentResolver.QUERY_ARG_LIMIT, pageSize);
                            queryArgs.putInt(ContentResolver.QUERY_ARG_OFFSET, offSet);
                            cursorMedia = resolver.query(mUri, mProjections, queryArgs, null);
                        } else {
                            String sortOrder = MediaStore.MediaColumns._ID + " desc"
                                    + "  limit  " + offSet + "," + pageSize;
                            cursorMedia = resolver.query(mUri, mProjections, FileManangerUtils.getBuildSelection(fileType), null, sortOrder);
                        }
                        // A null cursor or zero rows is reported as a failed page, which also
                        // marks the end of paging.
                        if (cursorMedia != null && cursorMedia.getCount() > 0) {
                            List<FileInfo> mListData = new ArrayList<>();
                            while (cursorMedia.moveToNext()) {
                                // Clearing the flag here lets a new load start at once; the rows
                                // read so far are still grouped and sent.
                                if (isDestroy) {
                                    isLoadingClassListData = false;
                                    break;
                                }
                                // Column 1 is DATA from the projection above; rows without a path
                                // are skipped.
                                String mFilePath = cursorMedia.getString(1);
                                if (TextUtils.isEmpty(mFilePath)) {
                                    continue;
                                }
                                File mTargetFile = new File(mFilePath);
                                // MediaStore rows can point at folders; those are skipped so only
                                // files are listed.
                                if (mTargetFile.isDirectory()) {
                                    continue;
                                }
                                FileInfo mImageInfo = new FileInfo();
                                mImageInfo.fileDisplayName = cursorMedia.getString(4);
                                mImageInfo.isMainItemFile = true;
                                mImageInfo.fileUri = mUri;
                                mImageInfo.filePath = mFilePath;
                                mImageInfo.dbId = cursorMedia.getLong(0);
                                // With no display name, the name is taken from the path, and both
                                // fields get the same text.
                                if (TextUtils.isEmpty(mImageInfo.fileDisplayName)) {
                                    mImageInfo.fileName = FileManangerUtils.getNameFromFilepath(mImageInfo.filePath);
                                    mImageInfo.fileDisplayName = mImageInfo.fileName;
                                } else {
                                    mImageInfo.fileName = mImageInfo.fileDisplayName;
                                }
                                // Looked up by column name, which matches MediaColumns.SIZE at
                                // index 2 of the projection.
                                mImageInfo.fileSize = cursorMedia.getLong(cursorMedia.getColumnIndex(MediaStore.Images.Media.SIZE));
                                // The DATE_MODIFIED column, in seconds, used only to order items
                                // in reLoadListAndCallBack.
                                mImageInfo.ModifiedDate = cursorMedia.getLong(3);
                                // Header day and item time come from the file's own lastModified
                                // in milliseconds, not from the database column.
                                Long mFileTime = mTargetFile.lastModified();
                                mImageInfo.showTitltTimeText = dateFormatter.format(mFileTime);
                                // 1：文件项
                                mImageInfo.recycleViewType = 1;
                                mImageInfo.fileUpdateTime = timeFormatter.format(mFileTime);
                                FileManangerUtils.setFileInfo(mTargetFile, mImageInfo.filePath, mImageInfo);
                                mListData.add(mImageInfo);
                            }

                            // If every row was skipped, the page is reported as failed, not as an
                            // empty success.
                            if (mListData.size() != 0) {
                                reLoadListAndCallBack(mListData, isReLoadData);
                            } else {
                                if (mBackView != null) {
                                    mBackView.loadFileClassMessageFail(isReLoadData);
                                }
                            }
                        } else {
                            if (mBackView != null) {
                                mBackView.loadFileClassMessageFail(isReLoadData);
                            }
                        }
                    } else {
                        if (mBackView != null) {
                            mBackView.loadFileClassMessageFail(isReLoadData);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (mBackView != null) {
                        mBackView.loadFileClassMessageFail(isReLoadData);
                    }
                } finally {
                    if (cursorMedia != null) {
                        // The cursor is closed on every path, including the early return and
                        // exceptions.
                        cursorMedia.close();
                    }
                    isLoadingClassListData = false;
                }
            }
        });
    }

    @Override
    public void loadClassFileListDataForCompared(Uri mUri, int fileType, boolean isReLoadData) {
        // Shares the flag with loadClassFileListDataForPath, so a call here is dropped while
        // either loader runs.
        if (isLoadingClassListData) {
            return;
        }
        isLoadingClassListData = true;
        executorThread.execute(() -> {
            Cursor cursorMedia = null;
            try {
                if (mUri == null) {
                    if (mBackView != null) {
                        mBackView.loadFileClassMessageFail(isReLoadData);
                    }
                    return;
                }
                ContentResolver resolver = MainContextKt.getMyapplications().getContentResolver();
                if (resolver != null) {
                    String[] mProjections = {MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.SIZE, MediaStore.MediaColumns.DATE_MODIFIED, MediaStore.MediaColumns.DISPLAY_NAME};
                    int offSet;
                    if (isReLoadData) {
                        pageIndex += 1;
                        // Example: a reload after a first load makes pageIndex 2 and offset 5,
                        // giving rows 5 to 9.
                        offSet = (pageIndex - 1) * comparedPageSize;
                    } else {
                        pageIndex = 1;
                        offSet = 0;
                    }
                    // As in loadClassFileListDataForPath, from Android 11 the paging goes in the
                    // query arguments.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        Bundle queryArgs = new Bundle();
                        queryArgs.putString(ContentResolver.QUERY_ARG_SQL_SELECTION, FileManangerUtils.getBuildSelection(fileType));
                        queryArgs.putString(ContentResolver.QUERY_ARG_SQL_SORT_ORDER, MediaStore.MediaColumns._ID + " desc");
                        queryArgs.putInt(ContentResolver.QUERY_ARG_LIMIT, comparedPageSize);
                        queryArgs.putInt(ContentResolver.QUERY_ARG_OFFSET, offSet);
                        cursorMedia = resolver.query(mUri, mProjections, queryArgs, null);
                    } else {
                        String sortOrder = MediaStore.MediaColumns._ID + " desc"
                                + "  limit  " + offSet + "," + comparedPageSize;
                        cursorMedia = resolver.query(mUri, mProjections, FileManangerUtils.getBuildSelection(fileType), null, sortOrder);
                    }
                    if (cursorMedia != null && cursorMedia.getCount() > 0) {
                        List<FileInfo> mListData = new ArrayList<>();
                        while (cursorMedia.moveToNext()) {
                            // As in the other loader, destroy clears the flag early and sends the
                            // rows read so far.
                            if (isDestroy) {
                                isLoadingClassListData = false;
                                break;
                            }
                            String mFilePath = cursorMedia.getString(1);
                            if (TextUtils.isEmpty(mFilePath)) {
                                continue;
                            }
                            File mTargetFile = new File(mFilePath);
                            if (mTargetFile.isDirectory()) {
                                continue;
                            }
                            FileInfo mImageInfo = new FileInfo();
                            mImageInfo.fileDisplayName = cursorMedia.getString(4);
                            mImageInfo.isMainItemFile = true;
                            mImageInfo.fileUri = mUri;
                            mImageInfo.filePath = mFilePath;
                            mImageInfo.dbId = cursorMedia.getLong(0);
                            if (TextUtils.isEmpty(mImageInfo.fileDisplayName)) {
                                mImageInfo.fileName = FileManangerUtils.getNameFromFilepath(mImageInfo.filePath);
                                mImageInfo.fileDisplayName = mImageInfo.fileName;
                            } else {
                                mImageInfo.fileName = mImageInfo.fileDisplayName;
                            }
                            // Matches SIZE at index 2 of the projection; other fields mirror
                            // loadClassFileListDataForPath.
                            mImageInfo.fileSize = cursorMedia.getLong(cursorMedia.getColumnIndex(MediaStore.Images.Media.SIZE));
                            mImageInfo.ModifiedDate = cursorMedia.getLong(3);
                            Long mFileTime = mTargetFile.lastModified();
                            mImageInfo.showTitltTimeText = dateFormatter.format(mFileTime);
                            // 1：文件项
                            mImageInfo.recycleViewType = 1;
                            mImageInfo.fileUpdateTime = timeFormatter.format(mFileTime);
                            FileManangerUtils.setFileInfo(mTargetFile, mImageInfo.filePath, mImageInfo);
                            mListData.add(mImageInfo);
                        }
                        if (mListData.size() != 0) {
                            // Same grouping and callback as the other loader, so the view gets
                            // header and file items either way.
                            reLoadListAndCallBack(mListData, isReLoadData);
                        } else {
                            if (mBackView != null) {
                                mBackView.loadFileClassMessageFail(isReLoadData);
                            }
                        }
                    } else {
                        if (mBackView != null) {
                            mBackView.loadFileClassMessageFail(isReLoadData);
                        }
                    }
                } else {
                    if (mBackView != null) {
                        mBackView.loadFileClassMessageFail(isReLoadData);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (mBackView != null) {
                    mBackView.loadFileClassMessageFail(isReLoadData);
                }
            } finally {
                if (cursorMedia != null) {
                    cursorMedia.close();
                }
                isLoadingClassListData = false;
            }
        });
    }

    /*
     * =====================================================================
     * 重组数据列表回调,在每个Data之前插入头部标题，Data按类别内顺序排列,分组报错头部数据
     * =====================================================================
     * @param mListData  待重组的List
     */
    Comparator<FileInfo> dateComparator = (left, right) -> Long.compare(right.ModifiedDate, left.ModifiedDate);

    Comparator<FileInfo> sizeComparator = (left, right) -> {
        if (left.comperSize <right.comperSize) {
            return 1;
        }
        return 0;
    };


    /**
     * Sorts items newest first and puts a header item before each run of equal day text;
     * showContentType is the group number, starting at 1. The list is then reversed so each
     * group's files come before its header, and one pass sums file sizes into the header that
     * follows them before the list is reversed back. Example: header A with files of 10 and 20
     * bytes, then header B with a 5-byte file; reversed this reads 5, B, 20, 10, A, so B totals 5
     * and A totals 30.
     */
    private void reLoadListAndCallBack(List<FileInfo> mListData, boolean isReLoadData) {
        List<FileInfo> mGroupData = new ArrayList<>();
        Collections.sort(mListData,dateComparator);
        int mPosition = 0;
        // No formatted date equals this start value, so the first item always gets a header.
        String mTempTip = "0Temp";
        for (FileInfo mImageInfo : mListData) {
            String mTipTime = mImageInfo.showTitltTimeText;
            if (!mTempTip.equals(mTipTime)) {
                FileInfo mTipItem = new FileInfo();
                // 0：标题项
                mTipItem.recycleViewType = 0;
                mTipItem.showTitltTimeText = mTipTime;
                mGroupData.add(mTipItem);
                mTempTip = mTipTime;
                // Counts headers so far, giving each file the number of its group.
                mPosition ++ ;
            }
            mImageInfo.showContentType = mPosition;
            mGroupData.add(mImageInfo);
        }
        // 重新排序
        Collections.reverse(mGroupData);
        // 每项内容赋值
        long mSizeTemp = 0L;
        for (FileInfo mImageInfo : mGroupData) {
            if (mImageInfo.recycleViewType == 0) {
                if (mSizeTemp <= 0) {
                    mSizeTemp = 3L;
                }
                // The group's total is turned into display text, and the sum restarts for the next
                // group.
                mImageInfo.fileShowSizeText = WeiXinPathUtils.byteToStringUnit(mSizeTemp);
                // 每个分组单独统计大小
                mSizeTemp = 0L;
            } else if (1 == mImageInfo.recycleViewType) {
                mSizeTemp += mImageInfo.fileSize;
            }
        }
        // 重新排序
        Collections.reverse(mGroupData);
        if (mBackView != null) {
            mBackView.loadFileClassMessageSuccess(mGroupData, isReLoadData);
        }
    }


    /*
     * =====================================================================
     * 文件搜索
     * =====================================================================
     */
    @Override
    public void searchFileOrDirData(List<FileInfo> originalList, String key) {
        // A call is dropped while a search runs; the flag is set only once the worker starts.
        if (isSearchIng) {
            return;
        }
        executorThread.execute(() -> {
            List<FileInfo> searchList = new ArrayList<>();
            isSearchIng = true;
            // Matching items are changed in place, so the highlight fields also show on
            // originalList.
            for (FileInfo fileInfo : originalList) {

                String mFileName = fileInfo.fileName;
                // Case is ignored by uppercasing both sides; for name "Photo.JPG" and key "jpg"
                // the match starts at 6.
                if (!TextUtils.isEmpty(mFileName) && mFileName.toUpperCase().contains(key.toUpperCase())) {
                    //记得长度越界
                    int startIndex = mFileName.toUpperCase().indexOf(key.toUpperCase());
                    fileInfo.searchKeyBeginPosition = startIndex;
                    if (startIndex > mFileName.length()) {
                        return;
                    }
                    // End is start plus key length: 6 plus 3 gives 9 in the example above.
                    fileInfo.searchKeyEndPosition = fileInfo.searchKeyBeginPosition + key.length();
                    searchList.add(fileInfo);
                }
            }
            if (mBackView != null) {
                // Results come back in the order of originalList, and an empty list is still a
                // success.
                mBackView.loadSearchDataSuccess(searchList);
            }
            isSearchIng = false;
        });
    }




    /*
     * =====================================================================
     * 文件目录位置记录相关
     * 记录：二级文件夹分别记录，回退的时候，不用在重新定位，不跳动效果
     * =====================================================================
     */
    private String mPreviousPath;
    /**
     * Stack of parent folders, outermost first, each with the scroll position it had when a
     * subfolder was opened.
     */
    private final ArrayList<PathScrollPositionItem> mScrollPositionList = new ArrayList<>();

    private static class PathScrollPositionItem {
        String path;
        int pos;

        PathScrollPositionItem(String path, int pos) {
            this.path = path;
            this.pos = pos;
        }
    }

    /**
     * Returns the scroll position to use for path and updates the stack. Going deeper, which means
     * path starts with the last path, pushes that last path with the given position, or updates
     * the top entry if it already names it. Going elsewhere counts the leading stack entries that
     * prefix path, returns the position of the last of them and drops it with everything above.
     * Example: stack /sd at 4 and /sd/a at 7, last path /sd/a/b; opening /sd/a returns 7 and
     * leaves only /sd, and then opening /sd returns 4 and empties the stack.
     */
    private int computeScrollPosition(String path, int position) {
        int mScrollPosition = 0;
        // On the first call there is no last path, so nothing is recorded and 0 is returned.
        if (mPreviousPath != null) {
            //短路：进入子文件夹，直接记录
            if (path.startsWith(mPreviousPath)) {
                //短路：第一次进入文件夹
                if (mScrollPositionList.size() == 0) {
                    mScrollPositionList.add(new PathScrollPositionItem(mPreviousPath, position));
                } else if (mPreviousPath.equals(mScrollPositionList.get(mScrollPositionList.size() - 1).path)) {
                    //短路：进入子文件夹，相同的路径，更新
                    mScrollPositionList.get(mScrollPositionList.size() - 1).pos = position;
                    mScrollPosition = position;
                } else {
                    mScrollPositionList.add(new PathScrollPositionItem(mPreviousPath, position));
                }
            } else {
                //短路：在二级文件夹进行判断，记录定位，回退直接拿缓存，返回多次，逐级取缓存
                int pathIndex = 0;
                while ((pathIndex < mScrollPositionList.size()) && path.startsWith(mScrollPositionList.get(pathIndex).path)) {
                    pathIndex++;
                }
                //记录，删除多余的缓存数据
                mScrollPosition = (pathIndex > 0) ? mScrollPositionList.get(pathIndex - 1).pos : 0;
                for (int i = mScrollPositionList.size() - 1; i >= pathIndex - 1 && i >= 0; i--) {
                    mScrollPositionList.remove(i);
                }
            }
        }
        // Updated on every call, including those whose folder load later fails.
        mPreviousPath = path;
        return mScrollPosition;
    }


    @Override
    public void initOpenCv(Activity shareActvity) {
    }

    /**
     * 同步删除系统数据库，和媒体数量问题
     */
    public void deleteSystemImageDb(Uri mUri, String mPath) {
        try {
            // A file still on disk keeps its row.
            if (TextUtils.isEmpty(mPath) || new File(mPath).exists()) {
                // The row stays when the file is still on disk or the path is empty.
                return;
            }
            ContentResolver resolver = MainContextKt.getMyapplications().getContentResolver();
            String selection = " " + MediaStore.MediaColumns.DATA + "= ?";

            // Removes rows under the given uri whose DATA column equals the path exactly.
            resolver.delete(mUri, selection, new String[]{mPath});
            // Asks the media scanner to rescan the removed path so media counts catch up.
            MainContextKt.getMyapplications().sendBroadcast(
                    new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(mPath))));
        } catch (Exception e) {
            // Failures are only logged; they never change the result passed to deleteDataCallBack.
            e.printStackTrace();
        }
    }
}
