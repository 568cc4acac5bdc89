/*
 * Static helpers for a file browser and junk cleaner: icon and category lookups by extension,
 * MediaStore selection strings by category, FileInfo builders that read a File and count its
 * visible children, path and name splitting, and a background process sweep. Nothing is cached;
 * each call reads the file system or builds its strings afresh. The mutable statics FILELISTISEDIT
 * and sZipFileMimeType are shared process-wide and read at call time. The FileInfo builders differ
 * in which fields they fill, so callers must pick the one that sets the fields they display.
 */
package dallalio.xinmi.zal.tools;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FilenameFilter;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import dallalio.xinmi.zal.R;
import dallalio.xinmi.zal.filemanager.FileInfo;

import protections.lock.camoufla.utils.MainContextKt;

public class FileManangerUtils {

    //清理文件类型 0 缓存 1 临时文件 2 无用安装包 3 系统日志 4 应用碎片文件
    public static final int sys_file_cache = 0;

    public static final int sys_temp_file = 1;

    public static final int no_use_apk = 2;

    public static final int system_log_file = 3;

    public static final int allappcachefile = 4;

    public static final int sys_big_file = 5;

    /**
     * 10 * 1024 * 1024 = 10,485,760 bytes; the product is computed in int, where it fits, and then
     * widens to long.
     */
    public static final long BIG_FILE = 1024 * 1024 * 10;

    //文件夹权限
    private static final String ANDROID_SECURE = WeiXinPathUtils.SDCARDBASE + ".android_secure";

    /**
     * These category codes feed getBuildSelection and have the same values as
     * ScreenTools.FILETYPE_IMAGE through FILETYPE_ZIP.
     */
    public static final int IMAGES = 0;
    public static final int VIDEOS = 1;
    public static final int AUDIOS = 2;
    public static final int DOC = 3;
    public static final int APK = 4;
    public static final int DOWNLOAD = 5;
    public static final int ZIP = 6;


    /**
     * This is a plain shared static; every reader sees whatever the last writer set.
     */
    public static boolean FILELISTISEDIT = false;

    //压缩文件
    public static String sZipFileMimeType = "application/zip";

    //文档文件
    public static HashSet<String> sDocMimeTypesSet = new HashSet<String>() {{
        // This set holds five types, while getDocMimeType returns seven (it adds epub and
        // powerpoint), and only that list feeds buildDocSelection.
        add("text/plain");
        add("text/html");
        add("application/pdf");
        add("application/msword");
        add("application/vnd.ms-excel");

    }};


    /**
     * Takes a bare extension without the dot and compares case-insensitively, so JPG maps to
     * default_image. Empty or null gives the generic file icon, and anything unmatched gives
     * ic_launcher. The video test runs before the image test, so wma, wav and mid, which
     * isVideoForEnd accepts, get the video icon rather than the music icon.
     */
    public static int getResourceForFileType(String fileType) {

        if (TextUtils.isEmpty(fileType))
            return R.mipmap.defaultfor_files;
        if ("mp3".equalsIgnoreCase(fileType) || "aac".equalsIgnoreCase(fileType))
            return R.mipmap.default_music;

        if (isVideoForEnd(fileType))
            return R.mipmap.sd_file_type_video;

        if ("jpg".equalsIgnoreCase(fileType) ||
                "jpeg".equalsIgnoreCase(fileType) ||
                "gif".equalsIgnoreCase(fileType) ||
                "png".equalsIgnoreCase(fileType) ||
                "wbmp".equalsIgnoreCase(fileType) ||
                "bmp".equalsIgnoreCase(fileType))
            return R.mipmap.default_image;

        if ("txt".equalsIgnoreCase(fileType))
            return R.mipmap.file_txticon;

        if ("xls".equalsIgnoreCase(fileType) || "xlsx".equalsIgnoreCase(fileType))
            return R.mipmap.default_xls;

        if ("doc".equalsIgnoreCase(fileType) || "docx".equalsIgnoreCase(fileType))
            return R.mipmap.file_docticon;

        if ("log".equalsIgnoreCase(fileType) ||
                "xml".equalsIgnoreCase(fileType) ||
                "ini".equalsIgnoreCase(fileType) ||
                "lrc".equalsIgnoreCase(fileType) ||
                "epub".equalsIgnoreCase(fileType) ||
                "ppt".equalsIgnoreCase(fileType) ||
                "pptx".equalsIgnoreCase(fileType))
            return R.mipmap.defaultfor_files;

        if ("pdf".equalsIgnoreCase(fileType))
            return R.mipmap.file_pdficon;

        if ("apk".equalsIgnoreCase(fileType))
            return R.mipmap.default_apks;

        if ("zip".equalsIgnoreCase(fileType))
            return R.mipmap.file_zipicon;

        if ("rar".equalsIgnoreCase(fileType))
            return R.mipmap.file_zipicon;


        return R.mipmap.ic_launcher;
    }


    /**
     * Uses an exact, case-insensitive match against a fixed list; partial forms miss, so 3gpp is
     * true but 3gp is false.
     */
    public static boolean isVideoForEnd(String fileType) {
        if (TextUtils.isEmpty(fileType))
            return false;
        if ("wma".equalsIgnoreCase(fileType))
            return true;
        if ("wav".equalsIgnoreCase(fileType))
            return true;
        if ("mid".equalsIgnoreCase(fileType))
            return true;
        if ("mp4".equalsIgnoreCase(fileType))
            return true;
        if ("wmv".equalsIgnoreCase(fileType))
            return true;
        if ("m4v".equalsIgnoreCase(fileType))
            return true;
        if ("3gpp".equalsIgnoreCase(fileType))
            return true;
        if ("3g2".equalsIgnoreCase(fileType))
            return true;
        if ("asf".equalsIgnoreCase(fileType))
            return true;
        return false;
    }


    /**
     * Only DOC, APK and ZIP produce a clause; IMAGES, VIDEOS, AUDIOS, DOWNLOAD and any unknown
     * code return null. APK matches on the _data path ending in .apk, and ZIP on a mime_type
     * exactly equal to the current sZipFileMimeType.
     */
    public static String getBuildSelection(int category) {
        String selection = null;
        switch (category) {
            case IMAGES:
                break;
            case VIDEOS:
                break;
            case AUDIOS:
                break;
            case DOC:
                selection = buildDocSelection();
                break;

            case APK:
                selection = MediaStore.Files.FileColumns.DATA + " LIKE '%.apk'";
                break;

            case DOWNLOAD:
                break;

            case ZIP:
                selection = "(" + MediaStore.Files.FileColumns.MIME_TYPE + " == '" + sZipFileMimeType + "')";
                break;
        }
        return selection;
    }


    /**
     * Appends one (mime_type=='x') OR group per type, then cuts just after the last closing
     * parenthesis to drop the trailing OR. With two types the result is (mime_type=='a') OR
     * (mime_type=='b'). An empty list gives lastIndexOf -1 and so an empty string.
     */
    private static String buildDocSelection() {

        StringBuilder selection = new StringBuilder();

        for (String docType : getDocMimeType()) {
            selection.append("(")
                    .append(MediaStore.Files.FileColumns.MIME_TYPE)
                    .append("=='")
                    .append(docType)
                    .append("') OR ");
        }

        int index = selection.lastIndexOf(")");
        return selection.substring(0, index + 1);
    }

    /**
     * Builds a new list on every call, so callers may modify it freely.
     */
    public static List<String> getDocMimeType() {
        List<String> res = new ArrayList<>();
        res.add("text/plain");
        res.add("text/html");
        res.add("application/pdf");
        res.add("application/epub");
        res.add("application/msword");
        res.add("application/vnd.ms-excel");
        res.add("application/vnd.ms-powerpoint");
        return res;
    }


    /**
     * Returns the result of File.renameTo; a failure comes back as false, not as an exception.
     */
    public static boolean renameFile(String oldpath, String newpath) {
        File oldFile = new File(oldpath);
        File newFile = new File(newpath);
        return oldFile.renameTo(newFile);
    }

    /**
     * Adds a separator only when dir lacks a trailing one: (/sdcard, a.txt) and (/sdcard/, a.txt)
     * both give /sdcard/a.txt. A null dir throws.
     */
    public static String makePath(String dir, String name) {
        if (dir.endsWith(File.separator)) {
            return dir + name;
        } else {
            return dir + File.separator + name;
        }
    }

    public static String getSdDirectory() {
        return Environment.getExternalStorageDirectory().getPath();
    }

    /**
     * Makes an exact string comparison with the .android_secure path under SDCARDBASE, so only
     * that path is rejected. The loops below pass absolute paths, so both sides must use the same
     * form.
     */
    public static boolean isNormalFile(String fullFileName) {
        return (!fullFileName.equals(ANDROID_SECURE));
    }

    /**
     * Fills the caller's object in place; unlike the builders below, it sets neither size nor
     * update time. The name is the text after the last '/', so a path with no slash yields an
     * empty name and an empty suffix.
     */
    public static void setFileInfo(File f, String path, FileInfo mFileInfo) {

        mFileInfo.canRead = f.canRead();
        mFileInfo.canWrite = f.canWrite();
        mFileInfo.isHidden = f.isHidden();
        mFileInfo.fileName = getNameFromFilepath(path);

        mFileInfo.IsDir = f.isDirectory();
        mFileInfo.filePath = path;

        mFileInfo.fileSuffix = FileManangerUtils.getExtFromFilename(mFileInfo.fileName);


    }


    /**
     * Returns null when the path does not exist. fileSize is File.length(), which for a directory
     * is not the size of its contents, and no suffix or update time is set.
     */
    public static FileInfo GetFileInfo(String strPath) {

        File f = new File(strPath);
        if (!f.exists()) {
            return null;

        }

        FileInfo mFileInfo = new FileInfo();

        mFileInfo.canRead = f.canRead();
        mFileInfo.canWrite = f.canWrite();
        mFileInfo.isHidden = f.isHidden();
        mFileInfo.fileName = getNameFromFilepath(strPath);

        mFileInfo.IsDir = f.isDirectory();
        mFileInfo.filePath = strPath;

        mFileInfo.fileSize = f.length();

        return mFileInfo;
    }


    /**
     * The date and time parts follow the locale and 12/24-hour setting of context, joined by one
     * space.
     */
    public static String formatDateString(Context context, long time) {
        DateFormat dateFormat = android.text.format.DateFormat.getDateFormat(context);
        DateFormat timeFormat = android.text.format.DateFormat.getTimeFormat(context);
        Date date = new Date(time);
        return dateFormat.format(date) + " " + timeFormat.format(date);
    }


    /**
     * Takes the flags from f but the name and path from parent; the one caller passes two File
     * objects for the same path. The update time needs the Application from MainContextKt.
     */
    private static FileInfo setFileMessage(File f, File parent) {
        String fileName = parent.getName();
        FileInfo fileInfo = new FileInfo();
        fileInfo.canRead = f.canRead();
        fileInfo.canWrite = f.canWrite();
        fileInfo.fileName = fileName;
        fileInfo.isHidden = f.isHidden();
        fileInfo.IsDir = f.isDirectory();
        fileInfo.filePath = parent.getPath();

        fileInfo.fileUpdateTime = formatDateString(MainContextKt.getMyapplications(), f.lastModified());

        fileInfo.fileSuffix = FileManangerUtils.getExtFromFilename(fileInfo.fileName);

        return fileInfo;

    }

    /**
     * Returns null for any name starting with a dot, whatever showHidden says. For a directory it
     * counts direct children, skipping hidden ones unless showHidden is set, and skipping the
     * .android_secure path. With 2 subfolders, 3 files and 1 hidden file and showHidden false, it
     * gives dirNumber 2 and fileNumber 3. An unreadable or empty directory gets 0 and 0, and a
     * plain file gets its length instead.
     */
    public static FileInfo GetFileInfo(File parent, boolean showHidden) {

        String parentPath = parent.getPath();
        File f = new File(parentPath);
        if (f.getName().startsWith(".")) {
            return null;
        }

        FileInfo fileInfo = setFileMessage(f, parent);

        if (fileInfo.IsDir) {
            int dirCount = 0;

            File[] files = f.listFiles();
            if (files != null && files.length > 0) {
                int fileCount = 0;
                for (File cf : files) {

                    if (cf.isHidden() && !showHidden) {
                        continue;
                    }

                    String filePath = cf.getAbsolutePath();
                    if (!FileManangerUtils.isNormalFile(filePath)) {
                        continue;
                    }
                    if (cf.isDirectory())
                        dirCount++;
                    else
                        fileCount++;
                }

                fileInfo.dirNumber = dirCount;
                fileInfo.fileNumber = fileCount;
            } else {
                fileInfo.dirNumber = 0;
                fileInfo.fileNumber = 0;
            }
        } else {

            fileInfo.fileSize = f.length();
        }

        return fileInfo;
    }


    /**
     * Unlike the overload above, this one keeps dot-named entries and returns null when a
     * directory cannot be listed. It stores one combined child count in Count, under the same
     * hidden and .android_secure rules.
     */
    public static FileInfo GetFileInfo(File parent, FilenameFilter filter, boolean showHidden) {
        FileInfo lFileInfo = new FileInfo();

        String parentPath = parent.getPath();
        File f = new File(parentPath);

        lFileInfo.canRead = f.canRead();
        lFileInfo.canWrite = f.canWrite();
        lFileInfo.isHidden = f.isHidden();
        lFileInfo.fileName = parent.getName();

        lFileInfo.IsDir = f.isDirectory();
        lFileInfo.filePath = parentPath;

        if (lFileInfo.IsDir) {

            File[] files = f.listFiles();

            if (files == null)
                return null;

            int childCount = 0;
            for (File cf : files) {

                if (cf.isHidden() && !showHidden) {
                    continue;
                }

                String filePath = cf.getAbsolutePath();
                if (!FileManangerUtils.isNormalFile(filePath)) {
                    continue;
                }

                ++childCount;

            }

            lFileInfo.Count = childCount;

        } else {

            lFileInfo.fileSize = f.length();
        }

        return lFileInfo;
    }


    public static Drawable getApkIcon(Context context, String apkPath) {
        PackageManager pm = context.getPackageManager();
        PackageInfo info = pm.getPackageArchiveInfo(apkPath,
                PackageManager.GET_ACTIVITIES);
        if (info != null) {
            ApplicationInfo appInfo = info.applicationInfo;
            // Setting both source paths to the archive lets loadIcon read the icon from the
            // resources of the uninstalled APK. A file that cannot be parsed, or an
            // OutOfMemoryError while loading, gives null.
            appInfo.sourceDir = apkPath;
            appInfo.publicSourceDir = apkPath;
            try {
                return appInfo.loadIcon(pm);
            } catch (OutOfMemoryError e) {
                Log.e("lwwqiao", "oom_error== " + e.toString());
            }
        }
        return null;
    }


    /**
     * Takes the text after the last dot, so a.tar.gz gives gz. With no dot, lastIndexOf is -1 and
     * the whole name comes back; empty or null gives an empty string.
     */
    public static String getExtFromFilename(String filename) {
        try {

            if (!TextUtils.isEmpty(filename)) {
                // 没有后缀时返回整个文件名
                return filename.substring(filename.lastIndexOf('.') + 1);
            } else {
                return "";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Returns the text before the last dot, so photo.jpg gives photo. Unlike getExtFromFilename, a
     * name with no dot gives an empty string. Null throws.
     */
    public static String getNameFromFilename(String filename) {
        int n = filename.lastIndexOf('.');
        if (n != -1) {
            return filename.substring(0, n);
        } else {
            return "";
        }
    }

    /**
     * Splits on '/' only: /sdcard/a.txt gives /sdcard, while /a.txt and a bare name both give an
     * empty string.
     */
    public static String getPathFromFilepath(String filepath) {
        int n = filepath.lastIndexOf('/');
        if (n != -1) {
            return filepath.substring(0, n);
        } else {
            return "";
        }
    }

    /**
     * Returns the text after the last '/': /sdcard/a.txt gives a.txt. A bare a.txt gives an empty
     * string, whereas getFileName returns it whole.
     */
    public static String getNameFromFilepath(String filepath) {
        int n = filepath.lastIndexOf('/');
        if (n != -1) {
            return filepath.substring(n + 1);
        } else {
            return "";
        }
    }


    /**
     * Runs the same sweep as AppTools.killAll, but the ActivityManager comes from the given
     * activity, which the task holds until it finishes.
     */
    public static void killAll(Activity activity) {
        try {
            //创建一个新的线程池，最多3个线程同时执行
            ExecutorService pool = Executors.newFixedThreadPool(3);
            pool.execute(() -> {
                try {
                    //清理垃圾排除自己
                    Application applications = MainContextKt.getMyapplications();
                    Objects.requireNonNull(applications);
                    String ownPackageName = applications.getPackageName();
                    ActivityManager activityM = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
                    List<ActivityManager.RunningAppProcessInfo> listAppProcess = activityM.getRunningAppProcesses(); //获取所有执行中的进程
                    for (ActivityManager.RunningAppProcessInfo appProcessInfo : listAppProcess) {
                        if (appProcessInfo.processName.contains("com.android.system")) {
                            //过滤掉系统进程
                            continue;
                        }
                        if (appProcessInfo.pid == android.os.Process.myPid()) {
                            //过滤掉自身应用
                            continue;
                        }
                        if (appProcessInfo.processName.contains(ownPackageName)) {
                            continue;
                        }
                        if (appProcessInfo.processName.contains("push")) {
                            continue;
                        }
                        String[] pkgList = appProcessInfo.pkgList; // 获得运行在该进程里的所有应用程序包
                        if (pkgList == null) continue;
                        if (pkgList.length <= 0) continue;
                        for (String s : pkgList) {
                            if (TextUtils.isEmpty(s)) continue;
                            if (ownPackageName.equals(s)) continue; //过滤自己
                            if (s.contains("push")) continue; //过滤推送进程
                            activityM.killBackgroundProcesses(s);
                        }
                    }
                } catch (Exception e) {

                }

            });
            pool.shutdown();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * The tests run in order and are case-sensitive. a.log is a log file, and a.apk.tmp is a temp
     * file because the temp test comes first. a.apk.bak is an APK because that test is a substring
     * match. Anything else gives -1, as does a null path, whose NullPointerException is swallowed.
     * allappcachefile and sys_big_file are never returned.
     */
    public static int getFileType(String path) {
        try {

            if (path.endsWith(".log")) {
                return system_log_file;
            }

            if (path.endsWith(".tmp") || path.endsWith(".temp"))
                return sys_temp_file;

            if (path.contains(".apk")) {
                return no_use_apk;
            }

            if (path.endsWith(".dir") || path.endsWith(".cache")) {

                return sys_file_cache;
            }

        } catch (Exception e) {

        }
        return -1;
    }


    /**
     * Makes a case-sensitive suffix test, so A.APK is false; empty or null is false.
     */
    public static boolean fileIsApk(String filename) {
        if (!TextUtils.isEmpty(filename)) {
            return filename.endsWith(".apk");
        }

        return false;
    }


    public static boolean isLogFile(String filename) {
        if (!TextUtils.isEmpty(filename)) {
            return filename.endsWith(".log");
        }
        return false;
    }

    /**
     * Accepts both .tmp and .temp, case-sensitively.
     */
    public static boolean isTmpFile(String filename) {
        if (!TextUtils.isEmpty(filename)) {
            return (filename.endsWith(".tmp") || filename.endsWith(".temp"));
        }
        return false;
    }


    public static String getFileName(final File file) {
        if (file == null) return null;
        return getFileName(file.getPath());
    }

    /**
     * Blank input comes back unchanged, null included. Otherwise it returns the text after the
     * last File.separator, or the whole path when there is none.
     */
    public static String getFileName(final String filePath) {
        if (isSpace(filePath)) return filePath;
        int lastSep = filePath.lastIndexOf(File.separator);
        return lastSep == -1 ? filePath : filePath.substring(lastSep + 1);
    }

    /**
     * True for null and for strings of only whitespace; trim strips every character up to the
     * space character, which includes tabs and newlines.
     */
    public static boolean isSpace(final String s) {
        return s == null || s.trim().length() == 0;
    }


}
