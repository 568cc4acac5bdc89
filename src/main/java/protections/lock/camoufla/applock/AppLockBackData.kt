/*
 * Builds the app-lock lists off the main thread and writes lock-state changes. Both load methods
 * queue work on one single-thread executor, so requests run one at a time in call order. Each run
 * queries the launcher activities, marks each app's lock state from the app table and hands the
 * result to the callback. updateLockDataForDb runs on the caller's thread and goes straight to the
 * table.
 */
package protections.lock.camoufla.applock

import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import java.util.concurrent.Executors

import protections.lock.camoufla.dbmanager.MyDataBaseMessage
import protections.lock.camoufla.interfaces.IAppLockMainAppCallBack
import protections.lock.camoufla.utils.myapplications

/**
 * Lists the launchable apps (other than this one) from the PackageManager, split by FLAG_SYSTEM,
 * with the lock state read from the app table. The work runs on one background thread and the
 * callbacks are called on that thread.
 */
class AppLockBackData(private val mCallBack: IAppLockMainAppCallBack) {

    private val mExecutorService = Executors.newSingleThreadExecutor()

    fun loadAllAppData() {
        mExecutorService.execute {
            val allApps = loadLaunchApps()
            // The full list is loaded once and split, so both lists come from the same query. The
            // system list is delivered first.
            mCallBack.systemAppCallBack(allApps.filter { it.isSystemApp }.toMutableList())
            mCallBack.otherAppCallBack(allApps.filter { !it.isSystemApp }.toMutableList())
        }
    }

    fun loadSystemAppData() {
        mExecutorService.execute {
            mCallBack.systemAppCallBack(loadLaunchApps().filter { it.isSystemApp }.toMutableList())
        }
    }

    /**
     * Label, icon id and system flag are filled in for a new table row; an existing row only has
     * its lock flag changed. If the package is no longer installed, those fields keep their
     * defaults and the row is still written.
     */
    fun updateLockDataForDb(isLock: Boolean, packageName: String) {
        val entity = AppLockEntity()
        entity.packageName = packageName
        entity.appIsLock = isLock
        try {
            val packageManager = myapplications!!.packageManager
            val info = packageManager.getApplicationInfo(packageName, 0)
            entity.appName = info.loadLabel(packageManager).toString()
            entity.appIconId = info.icon
            entity.isSystemApp = (info.flags and ApplicationInfo.FLAG_SYSTEM) != 0
        } catch (e: PackageManager.NameNotFoundException) {
        }
        MyDataBaseMessage.getInstance().appListTables.updateOrInsertAppLock(entity)
    }

    private fun loadLaunchApps(): MutableList<AppLockEntity> {
        val appList = mutableListOf<AppLockEntity>()
        try {
            val context = myapplications!!
            val packageManager = context.packageManager
            // Read once per load, so each app's lock check is a set lookup rather than a query.
            val lockPackages = MyDataBaseMessage.getInstance().appListTables.queryAllLockPackageNames()
            val mainIntent = Intent(Intent.ACTION_MAIN, null)
            mainIntent.addCategory(Intent.CATEGORY_LAUNCHER)
            val resolveInfos = packageManager.queryIntentActivities(mainIntent, 0)
            val seenPackages = HashSet<String>()
            for (resolveInfo in resolveInfos) {
                val appInfo = resolveInfo.activityInfo?.applicationInfo ?: continue
                val packageName = appInfo.packageName
                // 一个应用有多个启动入口时只列一次，本应用不加锁
                if (packageName == context.packageName || !seenPackages.add(packageName)) {
                    continue
                }
                val entity = AppLockEntity()
                entity.packageName = packageName
                entity.appName = appInfo.loadLabel(packageManager).toString()
                entity.appIcon = appInfo.loadIcon(packageManager)
                entity.appIconId = appInfo.icon
                entity.isSystemApp = (appInfo.flags and ApplicationInfo.FLAG_SYSTEM) != 0
                entity.appIsLock = lockPackages.contains(packageName)
                // isSelect starts from the stored state, so the list opens showing the current
                // locks.
                entity.isSelect = entity.appIsLock
                appList.add(entity)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return appList
    }
}
