/*
 * A foreground service polls every 500 ms on the main thread for the app most recently moved to
 * the front, and covers a locked app with a full-screen overlay holding the password input. The
 * shared flags screenIsOpen and windowIsShow, together with the last-unlocked package saved in
 * AppShearData, decide whether to check, keep or remove the window. The input view reports
 * passwords through ImageLockBack to the window's callback. On a match the callback saves the
 * package as unlocked and removes the window. Broadcasts turn checking on and off with the screen
 * and can close the window from outside.
 */
package protections.lock.camoufla

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.app.usage.UsageEvents
import android.app.usage.UsageStatsManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.PixelFormat
import android.os.Build
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.app.NotificationCompat

import dallalio.xinmi.zal.R
import dallalio.xinmi.zal.allview.ToastView

import protections.lock.camoufla.applock.widgetview.setBgResourceForView
import protections.lock.camoufla.dbmanager.MyDataBaseMessage
import protections.lock.camoufla.interfaces.IImageLockCallBack
import protections.lock.camoufla.patternview.LockPatternView
import protections.lock.camoufla.patternview.NumberLockView
import protections.lock.camoufla.utils.AppShearData
import protections.lock.camoufla.utils.ImageLockBack
import protections.lock.camoufla.utils.closeserverboradcast
import protections.lock.camoufla.utils.closewindowbroadcast
import protections.lock.camoufla.utils.getMyWindowMangerObj
import protections.lock.camoufla.utils.goHomeForAppLockWindow
import protections.lock.camoufla.utils.notifictionId
import protections.lock.camoufla.utils.openservicebroadcast
import protections.lock.camoufla.utils.screenIsOpen
import protections.lock.camoufla.utils.systemLauncherName
import protections.lock.camoufla.utils.windowIsShow

/**
 * Adds the input of the saved password type (number keypad or pattern) to the container; what is
 * entered reaches the callbacks registered in ImageLockBack.
 */
fun addLockInputView(container: ViewGroup): View {
    // Read each time a window is built, so a changed password type applies to the next lock
    // window.
    val inputView: View = if (AppShearData.getAppShearData().isNumberPassWord) {
        NumberLockView(container.context)
    } else {
        LockPatternView(container.context)
    }
    container.addView(inputView, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT))
    return inputView
}

/**
 * A null view, or any other view type, is left as it is.
 */
fun clearLockInput(inputView: View?) {
    when (inputView) {
        is LockPatternView -> inputView.clearPassWord()
        is NumberLockView -> inputView.clearPassWord()
    }
}

/**
 * 应用锁服务: polls usage events for the app in front; a locked app (app table) other than this app
 * and the launcher gets the lock window over it until the saved password is entered. The app
 * unlocked last stays open until the screen goes off.
 */
class AppLockService : Service() {

    /**
     * Uses the main looper, so the polling and every window change run on the UI thread, where
     * WindowManager views must be handled.
     */
    private lateinit var mainHandler: Handler
    /**
     * Kept between polls, so a poll with no new foreground event reports the app that was last in
     * front.
     */
    private var frontPackageName: String? = null
    /**
     * Zero until the first query has run; after that each query starts where the previous one
     * ended.
     */
    private var lastQueryTime = 0L
    private var lockWindowView: View? = null
    private var lockInputView: View? = null
    private var lockCallBack: IImageLockCallBack? = null
    /**
     * The package that the shown window covers; it lets the poll leave the window up while that
     * app stays in front.
     */
    private var lockPackageName: String? = null

    private val checkRunnable = object : Runnable {
        override fun run() {
            checkFrontApp()
            // Schedules itself again after each check; onDestroy removes it.
            mainHandler.postDelayed(this, 500)
        }
    }

    private val lockReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            when (intent?.action) {
                openservicebroadcast -> screenIsOpen = true
                closeserverboradcast -> {
                    // 灭屏后解锁过的应用重新加锁
                    screenIsOpen = false
                    // Clearing the saved package means the app that was unlocked last is locked
                    // again the next time it comes to the front.
                    AppShearData.getAppShearData().saveLastAppPackageNames("")
                }
                closewindowbroadcast -> removeLockWindow()
            }
        }
    }

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    override fun onCreate() {
        super.onCreate()
        // Called first in onCreate; a service started with startForegroundService on API 26+ must
        // enter the foreground soon after it starts.
        startForeground(notifictionId, createNotification())
        mainHandler = Handler(Looper.getMainLooper())
        val filter = IntentFilter()
        filter.addAction(openservicebroadcast)
        filter.addAction(closeserverboradcast)
        filter.addAction(closewindowbroadcast)
        registerReceiver(lockReceiver, filter)
        mainHandler.post(checkRunnable)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // START_STICKY asks the system to recreate the service after it is killed; onCreate then
        // starts polling again.
        return START_STICKY
    }

    private fun createNotification(): Notification {
        val channelId = "applock_service"
        // Notification channels exist only from API 26; creating a channel whose id already exists
        // does not add a second one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val manager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            manager.createNotificationChannel(NotificationChannel(channelId, getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW))
        }
        return NotificationCompat.Builder(this, channelId)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(getString(R.string.lockcore_service_running))
                .setOngoing(true)
                .build()
    }

    /**
     * The last app moved to the front, read from the usage events since the previous poll.
     */
    private fun queryFrontPackage(): String? {
        // Without the system service the last known front app is returned unchanged.
        val usageStatsManager = getSystemService(Context.USAGE_STATS_SERVICE) as UsageStatsManager? ?: return frontPackageName
        val now = System.currentTimeMillis()
        // The first poll looks back at most 10 s, but never before openAppShowTime. Example: now
        // 100000 and openAppShowTime 95000 give a begin of 95000. Later polls start at the
        // previous now, so each event is read once.
        val beginTime = if (lastQueryTime > 0) lastQueryTime else Math.max(now - 10000, AppShearData.getAppShearData().openAppShowTime)
        // A null result returns early without moving lastQueryTime, so the next poll reads the
        // same range again.
        val usageEvents = usageStatsManager.queryEvents(beginTime, now) ?: return frontPackageName
        val event = UsageEvents.Event()
        while (usageEvents.hasNextEvent()) {
            usageEvents.getNextEvent(event)
            // Later foreground events overwrite earlier ones, so the last one in the range wins.
            if (UsageEvents.Event.MOVE_TO_FOREGROUND == event.eventType) {
                frontPackageName = event.packageName
            }
        }
        lastQueryTime = now
        return frontPackageName
    }

    private fun checkFrontApp() {
        // Nothing is checked while the screen is off.
        if (!screenIsOpen) {
            return
        }
        val packageName = queryFrontPackage() ?: return
        if (windowIsShow) {
            // The covered app is still in front, so the window stays.
            if (packageName == lockPackageName) {
                return
            }
            // Another app came to the front while the window was up; the window is dropped and the
            // new app is checked from scratch.
            removeLockWindow()
        }
        // This app and the launcher are never covered.
        if (packageName == this.packageName || packageName == systemLauncherName) {
            return
        }
        // The app unlocked last stays open until the saved name is cleared when the screen turns
        // off.
        if (packageName == AppShearData.getAppShearData().lastAppApckageName) {
            return
        }
        if (MyDataBaseMessage.getInstance().appListTables.isLockApp(packageName)) {
            showLockWindow(packageName)
        }
    }

    private fun showLockWindow(packageName: String) {
        val windowManager = getMyWindowMangerObj() ?: return
        val rootView = LayoutInflater.from(this).inflate(R.layout.lock_window_layout, null)
        setBgResourceForView(rootView, AppShearData.getAppShearData().pattentResouceBgId)
        // If the package's info cannot be loaded, the title falls back to the package name.
        val appName = try {
            packageManager.getApplicationInfo(packageName, 0).loadLabel(packageManager).toString()
        } catch (e: Exception) {
            packageName
        }
        rootView.findViewById<TextView>(R.id.lock_title).text = getString(R.string.lockcore_app_locked, appName)
        val callBack = object : IImageLockCallBack {
            override fun imageLockPassWordBack(passWord: String) {
                val appShearData = AppShearData.getAppShearData()
                // On a match, the package and time are saved before the window is removed, so the
                // next poll sees it as unlocked and does not cover it again.
                if (passWord == appShearData.userPassWordData) {
                    appShearData.saveLastAppPackageNames(packageName)
                    appShearData.saveAppOpenTime(System.currentTimeMillis())
                    removeLockWindow()
                } else {
                    ToastView.getInstance().showUtilsToast(R.string.lockcore_password_error)
                    // After a wrong entry the input is cleared so the password can be entered
                    // again.
                    clearLockInput(lockInputView)
                }
            }
        }
        lockCallBack = callBack
        lockInputView = addLockInputView(rootView.findViewById(R.id.lock_input_container))
        // Back is consumed on both down and up; on up the window closes and the user is sent home,
        // so back never shows the locked app.
        rootView.setOnKeyListener { _, keyCode, event ->
            if (KeyEvent.KEYCODE_BACK == keyCode) {
                if (KeyEvent.ACTION_UP == event.action) {
                    removeLockWindow()
                    goHomeForAppLockWindow()
                }
                true
            } else {
                false
            }
        }
        // From API 26, overlay windows must use TYPE_APPLICATION_OVERLAY; older versions use
        // TYPE_PHONE. Flags 0 leaves the window focusable, so it receives the back key.
        @Suppress("DEPRECATION")
        val windowType = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
        } else {
            WindowManager.LayoutParams.TYPE_PHONE
        }
        val layoutParams = WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT, windowType, 0, PixelFormat.TRANSLUCENT)
        // The callback and state are set only after addView succeeds, so a failed add leaves
        // windowIsShow false and the next poll tries again.
        try {
            windowManager.addView(rootView, layoutParams)
            ImageLockBack.getImageLockBack().addImageLockPassWordBack(callBack)
            rootView.requestFocus()
            lockWindowView = rootView
            lockPackageName = packageName
            windowIsShow = true
        } catch (e: Exception) {
            // 没有悬浮窗权限时无法加锁
            e.printStackTrace()
        }
    }

    /**
     * Also works with no window shown: removeView is skipped, but the fields and windowIsShow are
     * still reset.
     */
    private fun removeLockWindow() {
        val windowView = lockWindowView
        if (windowView != null) {
            try {
                getMyWindowMangerObj()?.removeView(windowView)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        // Unregistering the callback stops a closed window from reacting to later input.
        ImageLockBack.getImageLockBack().removeImageLockPassWordBack(lockCallBack)
        lockWindowView = null
        lockInputView = null
        lockCallBack = null
        lockPackageName = null
        windowIsShow = false
    }

    override fun onDestroy() {
        // Polling stops first, so no check can open a window after the receiver is gone and the
        // window removed.
        mainHandler.removeCallbacks(checkRunnable)
        unregisterReceiver(lockReceiver)
        removeLockWindow()
        // true also removes the ongoing notification.
        stopForeground(true)
        super.onDestroy()
    }
}
