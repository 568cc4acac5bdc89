/*
 * initListViewGroputData builds one group per GROUPTEXTS entry on the caller's thread.
 * beginScannerDirFile then walks the storage tree and sorts each file into the child list whose
 * index is its FileManangerUtils type, handing all lists back in one call at the end. Scan and
 * delete share a single-thread executor, so a delete requested during a scan starts only after the
 * scan ends. destroyThread raises isDestroy, which both loops check on each file.
 */
package dallalio.xinmi.zal.homecleanabout.homecleantask;

import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import dallalio.xinmi.zal.homecleanabout.OnClickChildEntity;
import dallalio.xinmi.zal.homecleanabout.OnClickGroupEntity;
import dallalio.xinmi.zal.tools.FileManangerUtils;

/**
 * Groups are the FileManangerUtils clean types, in their index order. The scan walks external
 * storage on one worker thread; the delete runs on the same thread. Callbacks come from it.
 */
public class HomeCleanBackImpl implements IHomePagerCleanDao.HomeCleanBackTaskData {
    //0 缓存 1 临时文件 2 无用安装包 3 系统日志 4 应用碎片文件 5 大文件
    private static final String[] GROUPTEXTS = {"缓存垃圾", "临时文件", "无用安装包", "系统日志", "应用碎片文件", "大文件"};
    /**
     * Called from the worker thread during scan and delete, and from the caller's thread in
     * initListViewGroputData.
     */
    private final IHomePagerCleanDao.HomeCleanBackView mBackView;
    /**
     * A single thread runs the queued tasks one at a time in the order they were submitted.
     */
    private final ExecutorService mExecutorService = Executors.newSingleThreadExecutor();
    /**
     * volatile so the worker thread sees the value that destroyThread sets from another thread.
     */
    private volatile boolean isDestroy = false;

    public HomeCleanBackImpl(IHomePagerCleanDao.HomeCleanBackView backView) {
        this.mBackView = backView;
    }

    @Override
    public void initListViewGroputData() {
        List<OnClickGroupEntity> groupEntities = new ArrayList<>();
        for (int i = 0; i < GROUPTEXTS.length; i++) {
            OnClickGroupEntity groupEntity = new OnClickGroupEntity();
            groupEntity.titleText = GROUPTEXTS[i];
            //缓存默认选中
            groupEntity.titleIsSelect = FileManangerUtils.sys_file_cache == i;
            groupEntities.add(groupEntity);
        }
        mBackView.initGroupViewCallBack(groupEntities);
    }

    @Override
    public void beginScannerDirFile(List<OnClickGroupEntity> groupEntities) {
        mExecutorService.execute(() -> {
            // One empty list per group is made up front, so list i matches group i even when a
            // type finds no files.
            List<List<OnClickChildEntity>> childEntities = new ArrayList<>();
            for (int i = 0; i < groupEntities.size(); i++) {
                childEntities.add(new ArrayList<>());
            }
            File sdDir = Environment.getExternalStorageDirectory();
            if (sdDir != null) {
                scannerDir(sdDir, childEntities);
            }
            // After destroy the results are dropped rather than delivered, including a partial
            // scan that was cut short.
            if (!isDestroy) {
                mBackView.refReshChildViewBack(childEntities);
            }
        });
    }

    private void scannerDir(File dir, List<List<OnClickChildEntity>> childEntities) {
        File[] files = dir.listFiles();
        // listFiles gives null for a folder that cannot be read; such a folder is skipped and its
        // path is not reported.
        if (files == null) return;
        mBackView.scannerViewCallBack(dir.getAbsolutePath());
        for (File file : files) {
            // Checked on each entry, so after destroy every level of the recursion returns in
            // turn.
            if (isDestroy) return;
            if (file.isDirectory()) {
                scannerDir(file, childEntities);
                continue;
            }
            String path = file.getAbsolutePath();
            long fileSize = file.length();
            int type = FileManangerUtils.getFileType(path);
            // Only an untyped file (-1) of at least BIG_FILE bytes becomes a big file; a typed
            // file stays in its own group whatever its size.
            if (type == -1 && fileSize >= FileManangerUtils.BIG_FILE) {
                type = FileManangerUtils.sys_big_file;
            }
            // Drops untyped small files and any type with no matching group, for example when the
            // caller passed fewer groups than there are types.
            if (type < 0 || type >= childEntities.size()) continue;
            OnClickChildEntity childEntity = new OnClickChildEntity();
            childEntity.bottomFilePath = path;
            childEntity.bottomFileName = file.getName();
            childEntity.bottomItemSize = fileSize;
            // Only cache files start selected, matching the group default set in
            // initListViewGroputData.
            childEntity.bottomIsSelect = FileManangerUtils.sys_file_cache == type;
            childEntities.get(type).add(childEntity);
            // Each file's size is reported on its own, so the view can keep a running total while
            // the walk continues.
            mBackView.scannerFileSizeBack(fileSize);
        }
    }

    @Override
    public void beginDeleteListData(List<OnClickChildEntity> deleteList) {
        // Copied on the caller's thread, so later edits to the caller's list do not change the
        // delete that is running.
        List<OnClickChildEntity> needDeleteList = new ArrayList<>(deleteList);
        mExecutorService.execute(() -> {
            long allSize = 0L;
            for (OnClickChildEntity entity : needDeleteList) {
                allSize += entity.bottomItemSize;
            }
            // The first report is 0 of the total, so the progress can start before any file is
            // removed.
            mBackView.cleanProgressBarSize(0L, allSize);
            long cleanSize = 0L;
            boolean isDelete = true;
            for (OnClickChildEntity entity : needDeleteList) {
                if (isDestroy) break;
                File file = new File(entity.bottomFilePath);
                // A file that is already gone counts as cleaned. Example: files of 100 and 50
                // bytes where the first delete fails give one report of 50 of 150, and isDelete
                // false.
                if (file.delete() || !file.exists()) {
                    cleanSize += entity.bottomItemSize;
                    mBackView.cleanProgressBarSize(cleanSize, allSize);
                } else {
                    isDelete = false;
                }
            }
            // Also reached when destroy broke the loop early, with the result of the files tried
            // so far.
            mBackView.deleteDataCallBack(isDelete);
        });
    }

    @Override
    public void destroyThread() {
        isDestroy = true;
        // shutdownNow drops tasks still queued; a task already running ends through the isDestroy
        // checks.
        mExecutorService.shutdownNow();
    }
}
