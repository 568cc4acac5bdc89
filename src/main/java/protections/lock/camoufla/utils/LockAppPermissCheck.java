/*
 * Checks usage-stats access for this app and whether the system has a screen to grant it, and asks
 * for permission to draw over other apps. The usage-stats check returns false on any failure
 * instead of throwing. The overlay request answers through the callback, or, once the settings
 * screen is opened, through the calling activity's result carrying requealertwindowpermiss.
 */
package protections.lock.camoufla.utils;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import java.util.List;

import protections.lock.camoufla.interfaces.IWindowRequestBack;

public class LockAppPermissCheck {


    /**
     * Request code for the overlay settings screen; the activity's onActivityResult must match it
     * to recognise the answer.
     */
    public static final int requealertwindowpermiss = 0x001;

    public static boolean isStatAccessPermissionSet(Context context) {
        try {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), 0);
            AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            // Asks AppOps about this app's own uid and package for the usage-stats operation.
            int mode = appOpsManager.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS,
                    applicationInfo.uid, applicationInfo.packageName);
            // Only MODE_ALLOWED counts; default, ignored and errored modes all give false, and so
            // does any exception such as the package lookup failing.
            return (mode == AppOpsManager.MODE_ALLOWED);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static boolean isNoOption(Context context) {
        PackageManager packageManager = context.getPackageManager();
        Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
        // True when at least one activity can handle the usage-access settings intent, meaning the
        // grant screen can be opened.
        List<ResolveInfo> list = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        return  list.size() > 0;
    }


    /**
     * Calls back true at once when overlays are already allowed, or below Android 6, where this
     * permission is granted at install. Otherwise it opens the system screen with no callback, and
     * the answer arrives through onActivityResult. An exception, such as no screen to open, calls
     * back false.
     */
    public static void requestWindowAlertPermiss(Activity activity, IWindowRequestBack windowRequestBack){
           if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
               try {
                   // Checked against the application context, not the activity.
                   boolean canDrawOverlays = Settings.canDrawOverlays(MainContextKt.getMyapplications());
                   if (canDrawOverlays){
                       if (windowRequestBack != null) windowRequestBack.windowRequestPermissBack(true);
                   }else {
                       Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                       // The package: URI opens the settings page for this app directly instead of
                       // the full list.
                       intent.setData(Uri.parse("package:"+MainContextKt.getMyapplications().getPackageName()));
                       activity.startActivityForResult(intent,LockAppPermissCheck.requealertwindowpermiss);
                   }
               } catch (Exception e) {
                   if (windowRequestBack != null) windowRequestBack.windowRequestPermissBack(false);
               }
           }else {
               if (windowRequestBack != null) windowRequestBack.windowRequestPermissBack(true);
           }
    }

}
