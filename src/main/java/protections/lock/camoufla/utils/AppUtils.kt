/*
 * Top-level helpers for an app-lock service: they cache the window manager, record the default
 * home app, check whether the lock service is running, request storage permission, create a hidden
 * folder on external storage and send the user to the home screen. Three of them reach the system
 * through the global application in myapplications, which must be set before they run.
 * screenIsOpen and windowIsShow are shared mutable flags, and the string constants name broadcast
 * actions and extra keys.
 */
package protections.lock.camoufla.utils

import android.Manifest
import android.app.Activity
import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Environment
import android.util.Log
import android.view.WindowManager
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import java.io.File

private var mWindowManager: WindowManager? = null

/**
 * Fetches the window manager once and reuses it after that; it throws if myapplications is still
 * null on the first call.
 */
fun getMyWindowMangerObj(): WindowManager? {
    if (mWindowManager == null) {
        mWindowManager = myapplications!!.getSystemService(Context.WINDOW_SERVICE) as WindowManager?
    }
    return mWindowManager
}

var systemLauncherName: String? = null

/**
 * Writes its answer to systemLauncherName rather than returning it; the value becomes null when no
 * home activity resolves or when the resolved package is "android".
 */
fun getLauncherPackageName(context: Context) {
    val intent = Intent(Intent.ACTION_MAIN)
    intent.addCategory(Intent.CATEGORY_HOME)
    val resolveInfo = context.packageManager.resolveActivity(intent, 0)
    systemLauncherName =
        if (resolveInfo?.activityInfo?.packageName != null && resolveInfo.activityInfo!!.packageName != "android") {
            resolveInfo.activityInfo!!.packageName
        } else {
            null
        }
}

const val intentclasskey = "classkey"

/**
 * Looks for the lock service's full class name among the running services; on newer Android
 * versions this list may hold only the caller's own services.
 */
fun serviceIsRuning(): Boolean {
    val manager = myapplications!!.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager?
    val runService = manager!!.getRunningServices(Integer.MAX_VALUE)
    val count = runService.size
    if (count <= 0) {
        return false
    }
    for (service in runService) {
        val classname = service.service.className
        if ("protections.lock.camoufla.AppLockService" == classname) {
            return true
        }
    }
    return false
}

val SDCARDREQUEST = 1
val LOCKPERMISSREQUEST = 2
val sdcardPermission = "android.permission.WRITE_EXTERNAL_STORAGE"

/**
 * Returns true only when the permission is already granted; otherwise it starts the request and
 * returns false, and the result comes later to the activity's permission callback with request
 * code SDCARDREQUEST.
 */
fun checkSdCardPermiss(activity: Activity): Boolean {
    if (ContextCompat.checkSelfPermission(
            activity,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        ) != PackageManager.PERMISSION_GRANTED
    ) {
        ActivityCompat.requestPermissions(
            activity,
            arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
            SDCARDREQUEST
        )
        return false
    }
    return true
}

const val createpassworddata: String = "imageornumberpd"

/**
 * 0表示以图案样式 创建密码，其他值为数字密码
 */
const val IMAGEPD = 0


val basesdcardaddress = Environment.getExternalStorageDirectory().absolutePath
val privategonediraddress = "$basesdcardaddress/.privatedirfiles"

/**
 * Creates the dot-prefixed folder if it is missing; a failed mkdirs is not checked, so the
 * returned path may not exist.
 */
fun getPrivateFileDirPath(): String {
    val file = File(privategonediraddress)
    if (!file.exists()) {
        file.mkdirs()
    }
    return file.absolutePath
}

val isaddResource = "isaddresource"

var screenIsOpen = true  //屏幕是否为亮屏状态

var windowIsShow = false //窗口是否展示了

/**
 * FLAG_ACTIVITY_NEW_TASK is needed because the start goes through the application context; if that
 * fails, the start is retried without the flag, and a second failure is ignored.
 */
fun goHomeForAppLockWindow() {
    try {
        val goToMainIntent = Intent(Intent.ACTION_MAIN)
        goToMainIntent.addCategory(Intent.CATEGORY_HOME)
        goToMainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        myapplications!!.startActivity(goToMainIntent)
    } catch (e: Exception) {
        Log.e("appLock", "e==" + e.message)
        try {
            val goToMainIntent = Intent(Intent.ACTION_MAIN)
            goToMainIntent.addCategory(Intent.CATEGORY_HOME)
            myapplications!!.startActivity(goToMainIntent)
        } catch (e: Exception) {

        }
    }
}

val notifictionId = -1857
val startservicebroadcast = "com.startmylockservices.sta"
val openservicebroadcast = "com.open.serverdata"
val closeserverboradcast = "com.close.serverdata"

val closewindowbroadcast="close.mywindow.forscreens"

const val selectBgResourceId = "selct_resourceids"

val showLockactviitypackagekey = "packages_keys"
