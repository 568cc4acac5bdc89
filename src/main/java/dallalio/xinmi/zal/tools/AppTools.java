/*
 * Holds app-wide constants, a few mutable static flags that other screens read and write, and two
 * helpers that need the Application returned by MainContextKt.getMyapplications(). killAll hands a
 * process sweep to a short-lived pool and returns at once. hasNetWork answers synchronously on the
 * calling thread. Neither helper keeps state between calls.
 */
package dallalio.xinmi.zal.tools;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import java.util.List;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import protections.lock.camoufla.utils.MainContextKt;

public class AppTools {
    public static final int SHOWTYPE_IMAGE = 0; //图像

    public static final int SHOWTYPE_VIDEO = 1; //视频

    public static final int SHOWTYPE_VOICE = 2; //语音

    public static final int SHOWTYPE_FILE = 3; //文件

    public static final int SHOWTYPE_EMOJE = 4; //表情


    public static final int REQUESTTOWPERMISS = 1;

    public static final int IMAGEFILEADAPTERTITLETYPE = 0;

    public static final int IMAGEFILEADAPTERCONTENTTYPE = 1;

    public static final int IMAGERECYCLETYPELINE = 3;

    /**
     * Mutable and shared by every class that reads it; nothing here resets it, so whoever sets it
     * true must set it back.
     */
    public static boolean FILEEDITMODLE = false;

    public static final String SDCARDPERMISS = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    public static final String STARTFILEITEMKEY = "file_item_key";

    public static final int recycle_item_clean = 0;

    public static final int recycle_item_wx = 1;

    public static final int recycle_item_app = 2;

    public static final int recycle_item_cidian = 3;

    public static final int recycle_item_sdmodle = 4;

    public static final int recycle_item_dianchi = 5;


    /**
     * The numeric order differs from the declared order: friend 0, nofile 1, cachelaji 2,
     * updatefile 3 and the QQ variant 4, so switch on the values, not the layout.
     */
    public static final int cleanwxtitle_friend = 0;

    public static final int cleanwxtitle_cachelaji = 2;

    public static final int cleanwxtitle_nofile = 1;

    public static final int cleanwxtitle_updatefile = 3;

    public static final int cleanqqtitle_updatefile = 4;

    /**
     * Starts true when the class loads; like FILEEDITMODLE it is a plain shared static that
     * callers flip.
     */
    public static boolean SCANNERISLOADING = true;

    /**
     * Defaults to appshow_appsize.
     */
    public static int adapterSelectType = AppTools.appshow_appsize;

    /**
     * These are the two values adapterSelectType takes; because they are compile-time constants,
     * that earlier initializer already reads 3.
     */
    public static final int appshow_lastupdatetime = 2;

    public static final int appshow_appsize = 3;

    /**
     * Runs the sweep on a new three-thread pool so the caller never blocks. Each call creates its
     * own pool and shuts it down once the task is handed over, so its thread ends with the task.
     * Only one task is submitted, so the three-thread limit is never reached. Errors
     * inside the task are swallowed. The outer catch only covers creating the pool and submitting
     * the task.
     */
    public static void killAll() {
        try {
            //创建一个新的线程池，最多3个线程同时执行
            ExecutorService pool = Executors.newFixedThreadPool(3);
            pool.execute(() -> {
                try {
                    // If no Application is registered, requireNonNull throws, the inner catch
                    // takes it, and the sweep ends without killing anything.
                    Application applications = MainContextKt.getMyapplications();
                    Objects.requireNonNull(applications);
                    String ownPackageName = applications.getPackageName();//清理垃圾排除自己
                    ActivityManager activityM = (ActivityManager) applications.getSystemService(Context.ACTIVITY_SERVICE);
                    List<ActivityManager.RunningAppProcessInfo> listAppProcess = activityM.getRunningAppProcesses(); //获取所有执行中的进程
                    for (ActivityManager.RunningAppProcessInfo appProcessInfo : listAppProcess) {
                        // This is a substring match, so a name like com.android.systemui is
                        // skipped as well.
                        if (appProcessInfo.processName.contains("com.android.system")) {
                            //过滤掉系统进程
                            continue;
                        }
                        if (appProcessInfo.pid == android.os.Process.myPid()) {
                            //过滤掉自身应用
                            continue;
                        }
                        // Catches this app's own secondary processes, whose names begin with the
                        // package name plus a suffix such as :remote.
                        if (appProcessInfo.processName.contains(ownPackageName)) {
                            continue;
                        }
                        if (appProcessInfo.processName.contains("push")) {
                            continue;
                        }
                        String[] pkgList = appProcessInfo.pkgList; // 获得运行在该进程里的所有应用程序包
                        if (pkgList == null) continue;
                        if (pkgList.length <= 0) continue;
                        // Package names are checked again because a process that passed the name
                        // filters can still list this app's package or a push package.
                        for (String s : pkgList) {
                            if (TextUtils.isEmpty(s)) continue;
                            if (ownPackageName.equals(s)) continue; //过滤自己
                            if (s.contains("push")) continue; //过滤推送进程
                            // Without the KILL_BACKGROUND_PROCESSES permission Android throws
                            // SecurityException here, and the inner catch then ends the whole
                            // sweep, not just this package.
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
     * True only when an active default network exists and reports isAvailable; no active network
     * gives false. There is no null guard on the Application, so a call before it is registered
     * throws NullPointerException to the caller.
     */
    public static boolean hasNetWork() {
        Application myapplications = MainContextKt.getMyapplications();
        //getSystemService(Context.CONNECTIVITY_SERVICE);获取系统网络框架中的网络状态管理者(ConnectivityManager类)
        ConnectivityManager connMgr = (ConnectivityManager) myapplications.getSystemService(Context.CONNECTIVITY_SERVICE);
        //getActiveNetworkInfo启用网络连接NetworkInfo活动的默认数据网络,如果没有默认的数据网络,则返回NULL。
        NetworkInfo netInfo = connMgr.getActiveNetworkInfo();
        //只要判断当前网络是否可用，因为3g/wifi无论哪种网络可用时，该值都是true
        if (netInfo != null) {
            return netInfo.isAvailable();
        }
        return false;
    }


    public static final int toolsitemType = 5;


}
