/*
 * Application class that keeps the lock service running. onCreate stores the instance in the
 * shared myapplications global and passes it to getLauncherPackageName. It then registers one
 * receiver for a custom start action, the per-minute time tick, and screen on/off. The start
 * action, time tick and screen-on each restart the service when a password is stored and the
 * service is not running. Screen on and screen off also rebroadcast openservicebroadcast and
 * closeserverboradcast.
 */
package dallalio.xinmi.zal

import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.text.TextUtils
import protections.lock.camoufla.AppLockService
import protections.lock.camoufla.utils.AppShearData
import protections.lock.camoufla.utils.closeserverboradcast
import protections.lock.camoufla.utils.getLauncherPackageName
import protections.lock.camoufla.utils.myapplications
import protections.lock.camoufla.utils.openservicebroadcast
import protections.lock.camoufla.utils.serviceIsRuning
import protections.lock.camoufla.utils.startservicebroadcast

class Applications : Application() {

    override fun onCreate() {
        super.onCreate()
        // Assigned first because the next line and startAppLockService both read it through !!.
        myapplications = this
        getLauncherPackageName(myapplications!!)
        val filter = IntentFilter()
        filter.addAction(startservicebroadcast)
        // ACTION_TIME_TICK reaches only receivers registered in code, so this runtime registration
        // gives a check about once a minute.
        filter.addAction(Intent.ACTION_TIME_TICK)
        filter.addAction(Intent.ACTION_SCREEN_ON)
        filter.addAction(Intent.ACTION_SCREEN_OFF)
        val receiver = ServiceBroadCast()
        registerReceiver(receiver, filter)

    }

    private fun startAppLockService() {
        try {
            val appData = AppShearData.getAppShearData()
            // With an empty or null stored password the service is left off. Any exception from
            // reading the data or starting the service is swallowed.
            if (!TextUtils.isEmpty(appData.userPassWordData) && !serviceIsRuning()) {
                myapplications!!.startService(Intent(myapplications, AppLockService::class.java))
            }
        } catch (ex: Exception) {
        }
    }

    private inner class ServiceBroadCast : BroadcastReceiver() {

        override fun onReceive(context: Context?, intent: Intent?) {
            if (intent == null) {
                return
            }
            val action = intent.action
            if (TextUtils.isEmpty(action)) {
                return
            }
            if (startservicebroadcast == action) {
                startAppLockService()
            } else if (Intent.ACTION_TIME_TICK == action) {
                startAppLockService()
            } else if (Intent.ACTION_SCREEN_ON == action) {
                sendBroadcast(Intent(openservicebroadcast))
                startAppLockService()
            } else if (Intent.ACTION_SCREEN_OFF == action) {
                sendBroadcast(Intent(closeserverboradcast))
            }
        }
    }
}
