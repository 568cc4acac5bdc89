/*
 * Shows a list of installed apps that the user can tap to lock or unlock, with buttons that open
 * password creation or the lock screen, a private browser, a private file manager, settings and a
 * pattern screen. onCreate wires the views and adapter and creates AppLockBackData, and onResume
 * asks it to load the apps; results return through systemAppCallBack, which refills the shared
 * list on the UI thread. A row tap goes through updateRecyleData, which needs usage-access
 * permission and then overlay permission before it flips the entry and writes it through backData.
 * Permission outcomes arrive through onActivityResult, onRequestPermissionsResult and
 * windowRequestPermissBack, which set the flags that gate the toggle.
 */
package protections.lock.camoufla

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import java.lang.ref.WeakReference

import dallalio.xinmi.zal.R

import protections.lock.camoufla.applock.AppLockBackData
import protections.lock.camoufla.applock.AppLockEntity
import protections.lock.camoufla.applock.MainAppLockListAdapter
import protections.lock.camoufla.appwidget.PermissDialog
import protections.lock.camoufla.interfaces.IAppLockMainAppCallBack
import protections.lock.camoufla.interfaces.IRecycleItemClick
import protections.lock.camoufla.interfaces.IWindowRequestBack
import protections.lock.camoufla.utils.AppShearData
import protections.lock.camoufla.utils.LOCKPERMISSREQUEST
import protections.lock.camoufla.utils.SDCARDREQUEST
import protections.lock.camoufla.utils.checkSdCardPermiss
import protections.lock.camoufla.utils.getPrivateFileDirPath
import protections.lock.camoufla.utils.serviceIsRuning
import protections.lock.camoufla.utils.LockAppPermissCheck
import protections.lock.camoufla.utils.MyScreenUtils

/**
 * 权限申请成功之后会回调 onActivityResult 方法
 */
class AppLockMainActivity : Activity(), PermissDialog.PermissDialogClickBack, IRecycleItemClick, IAppLockMainAppCallBack, IWindowRequestBack {
    /**
     * Most calls below go through weakReference!!.get(), so this must be assigned before any of
     * them run.
     */
    private var weakReference: WeakReference<Activity>? = null
    /**
     * The adapter holds this same list instance, so it is always changed in place and never
     * reassigned.
     */
    private var systemAppItemList = mutableListOf<AppLockEntity>()
    /**
     * Stays false until onActivityResult or windowRequestPermissBack reports overlay permission;
     * row toggles are blocked while it is false.
     */
    private var hasWindowPermiss: Boolean = false
    /**
     * Caches a true result from checkAppPermiss, so once it is true the permission is not checked
     * again.
     */
    var hasPermiss: Boolean = false
    private lateinit var systemAdapter: MainAppLockListAdapter
    private var mPermissDialog: PermissDialog? = null
    /**
     * These intents are built on first use and reused on every later click.
     */
    private var mCreatePassWordIntent: Intent? = null
    private var mLockViewIntent: Intent? = null
    private lateinit var mAppRecycleView: RecyclerView
    private var mPrivateFileIntent: Intent? = null
    private lateinit var backData: AppLockBackData
    private var mSettingIntent: Intent? = null
    private var mStyleIntent: Intent? = null
    private var mPrivateWebViewIntent: Intent? = null
    private lateinit var mDefText: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set first because every weakReference!!.get() below depends on it.
        weakReference = WeakReference(this)
        MyScreenUtils.hidWidowForActivity(weakReference!!.get())
        setContentView(R.layout.activity_applock_main)
        mAppRecycleView = findViewById(R.id.system_list_app_recycleview)
        mDefText = findViewById(R.id.def_text)
        // Passing false only checks permission, so on first launch the permission dialog can
        // appear without opening the lock screens.
        checkAppPermiss(false)
        findViewById<View>(R.id.applock).setOnClickListener {
            checkAppPermiss(true)
        }

        findViewById<View>(R.id.broebtn).setOnClickListener {
            if (mPrivateWebViewIntent == null) {
                mPrivateWebViewIntent = Intent(weakReference!!.get(), PrivateWebViewActivity::class.java)
            }
            startActivity(mPrivateWebViewIntent)
        }

        findViewById<View>(R.id.savegui).setOnClickListener {
            val activity = weakReference!!.get()
            if (activity != null) {
                if (checkSdCardPermiss(activity)) {
                    startPrivateFileActivity()
                }
            }
        }

        findViewById<View>(R.id.settings).setOnClickListener(View.OnClickListener {
            if (mSettingIntent == null) {
                mSettingIntent = Intent(weakReference!!.get(), SettingActivity::class.java)
            }
            startActivity(mSettingIntent)
        })

        findViewById<View>(R.id.styleview).setOnClickListener(View.OnClickListener {
            if (mStyleIntent == null) {
                mStyleIntent = Intent(weakReference!!.get(), PatternActivity::class.java)
            }
            startActivity(mStyleIntent)
        })

        // Passing this as the click listener routes row taps back to recycleViewClickItem.
        systemAdapter = MainAppLockListAdapter(systemAppItemList, this)
        val dividerItemDecoration = DividerItemDecoration(this, DividerItemDecoration.VERTICAL)
//         根据drawable中定制的分割线样式进行绘制
        val drawable = ContextCompat.getDrawable(this, R.drawable.recycle_divierbg)
        if (drawable != null) {
            dividerItemDecoration.setDrawable(drawable)
        }
        mAppRecycleView.addItemDecoration(dividerItemDecoration)
        val layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        mAppRecycleView.setLayoutManager(layoutManager)
        mAppRecycleView.setAdapter(systemAdapter)
        // Created last; onResume, which runs after onCreate, calls loadSystemAppData on it.
        backData = AppLockBackData(this)
    }

    private fun startPrivateFileActivity() {
        if (mPrivateFileIntent == null) {
            mPrivateFileIntent = Intent(weakReference!!.get(), PrivateMainFileManager::class.java)
        }
        startActivity(mPrivateFileIntent)
    }

    override fun onResume() {
        super.onResume()
        // Starts AppLockService only when serviceIsRuning reports it is not running, then reloads
        // the app list on every resume.
        if (!serviceIsRuning()) {
            startService(Intent(weakReference!!.get(), AppLockService::class.java))
        }
        backData.loadSystemAppData()
    }


    /**
     * Returns false and shows the dialog only when usage access is missing and isNoOption is true;
     * in every other case it returns true. When true and isneedStartActivity is set, it opens
     * CreatePassWordActivity if no password is stored, otherwise AppLockActivity.
     */
    private fun checkAppPermiss(isneedStartActivity: Boolean): Boolean {
        if (!LockAppPermissCheck.isStatAccessPermissionSet(weakReference!!.get()) &&
                LockAppPermissCheck.isNoOption(weakReference!!.get())) {
            if (mPermissDialog == null) {
                val activity = weakReference!!.get()
                mPermissDialog = if (activity != null) PermissDialog(activity, this) else null
            }
            mPermissDialog!!.show()
            return false
        }

        if (isneedStartActivity) {
            val appShearData = AppShearData.getAppShearData()
            val userPassWordData = appShearData.getUserPassWordData()
            // TextUtils.isEmpty treats both null and an empty string as no password.
            if (TextUtils.isEmpty(userPassWordData)) {
                if (mCreatePassWordIntent == null) {
                    mCreatePassWordIntent = Intent(this, CreatePassWordActivity::class.java)
                }
                startActivity(mCreatePassWordIntent)
            } else {
                if (mLockViewIntent == null) {
                    mLockViewIntent = Intent(this, AppLockActivity::class.java)
                }
                startActivity(mLockViewIntent)
            }
        }

        return true
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // This request comes back from the usage-access settings screen opened by
        // onPermissOkClick; it only shows a toast, and hasPermiss is rechecked on the next row
        // tap.
        if (LOCKPERMISSREQUEST == requestCode) {
            if (LockAppPermissCheck.isStatAccessPermissionSet(weakReference!!.get())) {
                Toast.makeText(weakReference!!.get(), R.string.permiss_success, Toast.LENGTH_LONG).show()
            } else {
                Toast.makeText(weakReference!!.get(), R.string.permiss_fail, Toast.LENGTH_LONG).show()
            }
        } else if (LockAppPermissCheck.requealertwindowpermiss == requestCode) {
            // Settings.canDrawOverlays exists only from API 23; below that hasWindowPermiss is
            // left unchanged.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (Settings.canDrawOverlays(this)) {
                    hasWindowPermiss = true
                } else {
                    Toast.makeText(weakReference!!.get(), R.string.no_permissdata, Toast.LENGTH_LONG).show()
                    hasWindowPermiss = false
                }
            }
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (SDCARDREQUEST == requestCode) {
            // An empty result array means nothing happens; only the first permission's result is
            // examined.
            if (grantResults.isNotEmpty()) {
                if (PackageManager.PERMISSION_DENIED == grantResults[0]) {
                    //用户不同意，做一些需要不需要此权限的事
                    Toast.makeText(this, "Lack of underlying permissions", Toast.LENGTH_LONG).show()
                    // 引导用户手动开启权限
                    val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                    // The package URI points the details screen at this app, where the user can
                    // grant the permission by hand.
                    intent.data = Uri.parse("package:" + packageName)
                    startActivity(intent)
                } else {
                    //用户同意，做一些需要此权限的事
                    getPrivateFileDirPath()
                    // getPrivateFileDirPath is called for its effect and its return value is not
                    // used, just before the file manager opens.
                    startPrivateFileActivity()
                }
            }
        }
    }

    override fun onPermissOkClick() {
        val localIntent = Intent()
        localIntent.action = Settings.ACTION_USAGE_ACCESS_SETTINGS
        // Started for a result so that onActivityResult receives LOCKPERMISSREQUEST when the user
        // returns.
        startActivityForResult(localIntent, LOCKPERMISSREQUEST)
    }

    private fun updateRecyleData(appEntity: AppLockEntity) {
        // Checks permission without starting the lock screens; if the dialog is shown, hasPermiss
        // stays false and the failure toast follows.
        if (!hasPermiss) {
            hasPermiss = checkAppPermiss(false)
        }
        if (hasPermiss) {
            if (hasWindowPermiss) {
                for (entity in systemAppItemList) {
                    // A case-sensitive comparison; every entry with the same package name flips,
                    // so duplicates change together.
                    if (entity.packageName.equals(appEntity.packageName, false)) {
                        entity.isSelect = !entity.isSelect
                        entity.appIsLock = entity.appIsLock.not()
                    }
                }
                systemAdapter.notifyDataSetChanged()
                // appEntity is the list element itself, so it already holds the flipped value
                // here; for example an unlocked app (false) becomes true in the loop and true is
                // written.
                backData.updateLockDataForDb(appEntity.appIsLock, appEntity.packageName!!)
            } else {
                /**
                 * 合适的地方进行一下悬浮权限的申请
                 */
                LockAppPermissCheck.requestWindowAlertPermiss(weakReference!!.get(), this)
            }
        } else {
            Toast.makeText(weakReference!!.get(), R.string.permiss_fail, Toast.LENGTH_LONG).show()
        }
    }

    override fun recycleViewClickItem(position: Int) {
        // The position indexes the shared list, so it must match what the adapter is showing.
        updateRecyleData(systemAppItemList[position])
    }

    override fun systemAppCallBack(appList: MutableList<AppLockEntity>) {
        // The callback may arrive off the main thread, and the list and adapter must be changed on
        // the UI thread; even an empty result hides the default text.
        runOnUiThread {
            systemAppItemList.clear()
            systemAppItemList.addAll(appList)
            mDefText.visibility = View.GONE
            systemAdapter.notifyDataSetChanged()
        }
    }

    override fun windowRequestPermissBack(success: Boolean) {
        // Sets the flag that updateRecyleData checks before it applies a toggle.
        hasWindowPermiss = success
    }


    /**
     * Results for other apps are ignored on this screen.
     */
    override fun otherAppCallBack(appList: MutableList<AppLockEntity>) {}
}
