/*
 * Counts the sizes of the junk folders and of the five chat-file categories, lists one category's
 * files grouped by day, and deletes files. Every public method queues one task on the static
 * WXTHREAD, so tasks from all instances run one after another in call order, and each task reports
 * to mCleanView from that thread. The junk rows come from TITLEPATHS by index. Category files come
 * from findTypeFiles, which merges files from the shared image and video folders, filtered by
 * type, with per-account subfolders. It keys them by path, so a file reached twice is counted
 * once.
 */
package dallalio.xinmi.zal.wxcleandata;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import dallalio.xinmi.zal.R;
import dallalio.xinmi.zal.tools.AppTools;
import dallalio.xinmi.zal.tools.FileManangerUtils;
import dallalio.xinmi.zal.tools.WeiXinPathUtils;

/**
 * 微信清理的数据实现类：在工作线程扫描 WeiXinPathUtils 的目录，结果从工作线程回调给 CleanView。
 */
public class WxCleanTaskImpl implements WxCleanInterface.CleanPerBack {

    //一个线程依次执行，扫描和删除不会交叉
    private static final ExecutorService WXTHREAD = Executors.newSingleThreadExecutor();

    //顶部垃圾行，下标即 AppTools.cleanwxtitle_friend .. cleanqqtitle_updatefile
    private static final String[] TITLETEXTS = {"朋友圈缓存", "无用文件", "缓存垃圾", "更新文件", "QQ垃圾文件"};
    /**
     * Row i holds the folders for TITLETEXTS[i]; the two arrays must keep the same length and
     * order.
     */
    private static final String[][] TITLEPATHS = {
            {WeiXinPathUtils.FRIENDCACHEFILE},
            {WeiXinPathUtils.WEIXINLAJIFILE1, WeiXinPathUtils.WEIXINLAJIFILE2, WeiXinPathUtils.WEIXINLAJIFILE6,
                    WeiXinPathUtils.WEIXINLAJIFILE7, WeiXinPathUtils.WEIXINLAJIFILE11, WeiXinPathUtils.WEIXINLAJIFILE12,
                    WeiXinPathUtils.WEIXINLAJIFILE13},
            {WeiXinPathUtils.WEIXINLAJIFILE3, WeiXinPathUtils.WEIXINLAJIFILE4, WeiXinPathUtils.WEIXINLAJIFILE9,
                    WeiXinPathUtils.WEIXINLAJIFILE10, WeiXinPathUtils.WEIXINLAJI1},
            {WeiXinPathUtils.WEIXINLAJIFILE5},
            {WeiXinPathUtils.QQLAJONE, WeiXinPathUtils.QQLAJTWO}};

    //底部分类，下标即 AppTools.SHOWTYPE_*
    private static final String[] BOTTOMTEXTS = {"聊天图片", "聊天视频", "聊天语音", "聊天文件", "聊天表情"};
    /**
     * BOTTOMICONS and ACCOUNTDIRS are read with the same index as BOTTOMTEXTS, so all three must
     * stay aligned.
     */
    private static final int[] BOTTOMICONS = {R.mipmap.tools_one_image, R.mipmap.tools_one_video,
            R.mipmap.default_music, R.mipmap.tools_one_fileicon, R.mipmap.default_image};
    //各账号目录（MicroMsg/账号/）下存放该分类的子目录
    private static final String[] ACCOUNTDIRS = {"image2", "video", "voice2", "", "emoji"};

    private final WxCleanInterface.CleanView mCleanView;
    /**
     * SimpleDateFormat is not thread-safe; both formatters are used only inside WXTHREAD tasks,
     * which never run at the same time. They use the default locale and time zone.
     */
    private final SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy年MM月dd日");
    private final SimpleDateFormat timeFormatter = new SimpleDateFormat("HH:mm");

    public WxCleanTaskImpl(WxCleanInterface.CleanView cleanView) {
        mCleanView = cleanView;
    }

    @Override
    public void beginCleanWeXtitleData(List<MyFilesEntity> adapterPathList) {
        // Copied on the caller's thread, so the adapter list can change while the delete runs.
        List<MyFilesEntity> cleanList = new ArrayList<>(adapterPathList);
        WXTHREAD.execute(() -> {
            for (MyFilesEntity entity : cleanList) {
                if (entity.fileItemPathList == null) continue;
                for (String path : entity.fileItemPathList) {
                    // The contents of each folder are deleted but the folder itself is kept; a
                    // missing folder gives null and is skipped.
                    File[] files = new File(path).listFiles();
                    if (files == null) continue;
                    for (File file : files) {
                        deleteFile(file);
                    }
                }
            }
            // Reported even when nothing was found to delete.
            mCleanView.cleanWeiXinTitleDataBack();
        });
    }

    @Override
    public void loadWxTitleLjJeFileData() {
        WXTHREAD.execute(() -> {
            // Rows are reported one at a time in index order, each as soon as its size is known;
            // the view relies on this order to append them on the first load.
            for (int i = 0; i < TITLETEXTS.length; i++) {
                MyFilesEntity entity = new MyFilesEntity();
                entity.itemId = i;
                entity.topIcon = R.mipmap.tools_two_lajclean;
                entity.showTypeText = TITLETEXTS[i];
                entity.fileItemPathList = Arrays.asList(TITLEPATHS[i]);
                entity.isSelect = true;
                for (String path : TITLEPATHS[i]) {
                    // fileSize walks folders recursively; a missing path is not a directory and
                    // has length 0, so it adds nothing.
                    entity.fileSize += fileSize(new File(path));
                }
                entity.fileShowSizeText = WeiXinPathUtils.byteToStringUnit(entity.fileSize);
                entity.itemDetailText = entity.fileShowSizeText;
                mCleanView.updateWxTitleDataBck(i, entity);
            }
        });
    }

    @Override
    public void loadWxOtherFileData(int showTypePage) {
        WXTHREAD.execute(() -> {
            List<File> files = findTypeFiles(showTypePage);
            // Newest first. The grouping below compares each file only with the current title, so
            // it needs files of one day to sit together.
            Collections.sort(files, (one, two) -> Long.compare(two.lastModified(), one.lastModified()));
            List<MyFilesEntity> backList = new ArrayList<>();
            MyFilesEntity titleEntity = null;
            for (File file : files) {
                MyFilesEntity entity = new MyFilesEntity();
                entity.fileRecycleItemType = AppTools.IMAGEFILEADAPTERCONTENTTYPE;
                entity.fileType = showTypePage;
                entity.filePath = file.getPath();
                entity.itemDetailText = file.getName();
                entity.fileSize = file.length();
                entity.fileShowSizeText = WeiXinPathUtils.byteToStringUnit(entity.fileSize);
                entity.fileUpdateTime = file.lastModified();
                entity.showFileUpdateTime = dateFormatter.format(entity.fileUpdateTime);
                entity.showTowFileUpdatTime = timeFormatter.format(entity.fileUpdateTime);
                // The voice category always uses the music icon; the others pick an icon from the
                // file extension.
                entity.fileTypeResource = AppTools.SHOWTYPE_VOICE == showTypePage ? R.mipmap.default_music
                        : FileManangerUtils.getResourceForFileType(FileManangerUtils.getExtFromFilename(file.getName()));
                //日期变了就先插一个标题行，标题行记下该日期全部文件的大小
                if (titleEntity == null || !titleEntity.showFileUpdateTime.equals(entity.showFileUpdateTime)) {
                    // Example: two files from day A of 10 and 20 bytes, then one from day B of 5
                    // bytes, give title A (30), file, file, title B (5), file.
                    titleEntity = new MyFilesEntity();
                    titleEntity.fileRecycleItemType = AppTools.IMAGEFILEADAPTERTITLETYPE;
                    titleEntity.showFileUpdateTime = entity.showFileUpdateTime;
                    backList.add(titleEntity);
                }
                // The title's size grows as each file of its day is added, so the last value
                // covers the whole day.
                titleEntity.fileSize += entity.fileSize;
                titleEntity.fileShowSizeText = WeiXinPathUtils.byteToStringUnit(titleEntity.fileSize);
                backList.add(entity);
            }
            mCleanView.wxOtherFileCallBackData(backList);
        });
    }

    @Override
    public void deleteOhterFileListForPath(List<String> deletePathList) {
        List<String> deleteList = new ArrayList<>(deletePathList);
        WXTHREAD.execute(() -> {
            boolean isSuccess = true;
            for (String path : deleteList) {
                File file = new File(path);
                // A missing path counts as success; only an existing file that fails to delete
                // sets false.
                if (file.exists() && !file.delete()) {
                    isSuccess = false;
                }
            }
            mCleanView.deleteDataCallBack(isSuccess);
        });
    }

    @Override
    public void initBottomWxViewAdapterData() {
        WXTHREAD.execute(() -> {
            List<MyFilesEntity> backList = new ArrayList<>();
            for (int i = 0; i < BOTTOMTEXTS.length; i++) {
                MyFilesEntity entity = new MyFilesEntity();
                entity.itemId = i;
                entity.topIcon = BOTTOMICONS[i];
                entity.showTypeText = BOTTOMTEXTS[i];
                // A category's size is the sum over every file findTypeFiles returns for index i,
                // which assumes category index i equals the matching AppTools.SHOWTYPE value.
                for (File file : findTypeFiles(i)) {
                    entity.fileSize += file.length();
                }
                entity.fileShowSizeText = WeiXinPathUtils.byteToStringUnit(entity.fileSize);
                entity.itemDetailText = entity.fileShowSizeText;
                backList.add(entity);
            }
            mCleanView.initWxAdapterBack(backList);
        });
    }

    /**
     * 图片和视频还在公共的 WeiXin 目录里按后缀挑出；账号目录（image2、video、voice2、emoji）和接收文件目录里的全部算该分类。
     */
    private List<File> findTypeFiles(int showType) {
        // On a repeated path, put keeps the entry's first position, so the first-seen order is
        // kept and the file is listed once.
        Map<String, File> found = new LinkedHashMap<>();
        if (AppTools.SHOWTYPE_IMAGE == showType || AppTools.SHOWTYPE_VIDEO == showType) {
            // Shared files are split into images and videos by comparing the icon resource their
            // extension maps to with the category's icon.
            int typeIcon = AppTools.SHOWTYPE_IMAGE == showType ? R.mipmap.default_image : R.mipmap.sd_file_type_video;
            List<File> shareFiles = new ArrayList<>();
            collectFiles(new File(WeiXinPathUtils.WEIXINIMAGEANDVIDEOFILE), shareFiles);
            collectFiles(new File(WeiXinPathUtils.WEIXINIMAGEANDVIDEOTWOPATH), shareFiles);
            collectFiles(new File(WeiXinPathUtils.WEIXINIMAGEPATH), shareFiles);
            for (File file : shareFiles) {
                if (typeIcon == FileManangerUtils.getResourceForFileType(FileManangerUtils.getExtFromFilename(file.getName()))) {
                    found.put(file.getPath(), file);
                }
            }
        }
        List<File> typeFiles = new ArrayList<>();
        // The file category reads the received-file folders and the Download folder;
        // ACCOUNTDIRS[3] is never used because this branch is taken instead.
        if (AppTools.SHOWTYPE_FILE == showType) {
            collectFiles(new File(WeiXinPathUtils.WEIXINJIESHOUFILE), typeFiles);
            collectFiles(new File(WeiXinPathUtils.WEIXINJIESHOUFILE2), typeFiles);
            collectFiles(new File(WeiXinPathUtils.WXLAJBASENAME, "Download"), typeFiles);
        } else if (showType >= 0 && showType < ACCOUNTDIRS.length) {
            for (String basePath : new String[]{WeiXinPathUtils.TENCENTPATHMAIN, WeiXinPathUtils.WXLAJBASENAME}) {
                // Every entry under the base path is treated as an account folder; collectFiles
                // skips one that lacks the subfolder, because listFiles gives null for it.
                File[] accounts = new File(basePath).listFiles();
                if (accounts == null) continue;
                for (File account : accounts) {
                    collectFiles(new File(account, ACCOUNTDIRS[showType]), typeFiles);
                }
            }
        }
        for (File file : typeFiles) {
            found.put(file.getPath(), file);
        }
        return new ArrayList<>(found.values());
    }

    private void collectFiles(File dir, List<File> outList) {
        File[] files = dir.listFiles();
        // A missing or unreadable folder adds nothing; only plain files are collected, never
        // folders.
        if (files == null) return;
        for (File file : files) {
            if (file.isDirectory()) {
                collectFiles(file, outList);
            } else {
                outList.add(file);
            }
        }
    }

    private long fileSize(File file) {
        // A plain file gives its length, and a missing path gives length 0.
        if (!file.isDirectory()) return file.length();
        long size = 0;
        File[] files = file.listFiles();
        if (files != null) {
            for (File child : files) {
                size += fileSize(child);
            }
        }
        return size;
    }

    /**
     * Children are removed depth first, so a folder is empty before its own delete; a plain file
     * gives null from listFiles and is deleted directly. Failed deletes are not reported.
     */
    private void deleteFile(File file) {
        File[] files = file.listFiles();
        if (files != null) {
            for (File child : files) {
                deleteFile(child);
            }
        }
        file.delete();
    }
}
