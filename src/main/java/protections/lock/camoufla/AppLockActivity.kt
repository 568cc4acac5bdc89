/*
 * Screen where the user chooses which apps to lock. onCreate builds a two-page ViewPager: page 0
 * lists system apps and page 1 lists other apps, each in a RecyclerView backed by a list this
 * activity owns. AppLockBackData then loads the apps and hands them back through systemAppCallBack
 * and otherAppCallBack. Tapping a row toggles that entry's lock flags and saves the new state
 * through backData. currentPagerPosition decides which list a click indexes and which adapter a
 * callback refreshes right away. The activity also asks for overlay and usage-access permissions
 * and starts AppLockService when it is not running.
 */
package protections.lock.camoufla

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import java.lang.ref.WeakReference
import kotlin.properties.Delegates
import dallalio.xinmi.zal.R
import dallalio.xinmi.zal.allview.ToastView
import protections.lock.camoufla.appwidget.PermissDialog
import protections.lock.camoufla.applock.AppListRecycleAdapter
import protections.lock.camoufla.applock.AppLockBackData
import protections.lock.camoufla.applock.AppLockEntity
import protections.lock.camoufla.applock.AppViewPagerAdapter
import protections.lock.camoufla.interfaces.IAppLockMainAppCallBack
import protections.lock.camoufla.interfaces.IRecycleItemClick
import protections.lock.camoufla.interfaces.IWindowRequestBack
import protections.lock.camoufla.utils.LOCKPERMISSREQUEST
import protections.lock.camoufla.utils.LockAppPermissCheck
import protections.lock.camoufla.utils.MyScreenUtils
import protections.lock.camoufla.utils.serviceIsRuning

class AppLockActivity : Activity(), View.OnClickListener, IRecycleItemClick, IAppLockMainAppCallBack, IWindowRequestBack, PermissDialog.PermissDialogClickBack {

    /**
     * Fields delegated to Delegates.notNull throw IllegalStateException if read before onCreate
     * assigns them.
     */
    private var mSystemAppText: TextView by Delegates.notNull()
    private var mOtherAppText: TextView by Delegates.notNull()
    private var loadText: TextView by Delegates.notNull()
    private var mTitleText: TextView by Delegates.notNull()
    private var mViewPager: ViewPager by Delegates.notNull()
    /**
     * 0 means the system-app page and 1 the other-app page. Only checkTitleBtnStauts changes it,
     * when a page is selected.
     */
    private var currentPagerPosition: Int = 0
    private var mViewPagerAdapter: AppViewPagerAdapter by Delegates.notNull()
    private lateinit var viewPagerList: MutableList<View>
    private var systemAppItemList: MutableList<AppLockEntity> by Delegates.notNull()
    private var otherAppItemList: MutableList<AppLockEntity> by Delegates.notNull()
    private var systemAdapter: AppListRecycleAdapter by Delegates.notNull()
    private var otherAdapter: AppListRecycleAdapter by Delegates.notNull()
    /**
     * Wraps this activity. The toasts and service starts below use it as their context, and
     * onDestroy clears it.
     */
    private var weakReference: WeakReference<Activity>? = null
    private lateinit var backData: AppLockBackData
    private lateinit var mainHandler: Handler
    private var mPermissDialog: PermissDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        weakReference = WeakReference(this@AppLockActivity)
        MyScreenUtils.hidWidowForActivity(weakReference!!.get())
        setContentView(R.layout.activity_applock)
        mSystemAppText = findViewById<TextView>(R.id.system_apptext)
        mOtherAppText = findViewById<TextView>(R.id.otherapp_text)
        mSystemAppText.setOnClickListener(this)
        mOtherAppText.setOnClickListener(this)
        loadText = findViewById<TextView>(R.id.loadtext)
        mTitleText = findViewById<TextView>(R.id.title_name)
        mTitleText.setText(R.string.applock_msg)
        mViewPager = findViewById<ViewPager>(R.id.app_viewpager)
        findViewById<ImageView>(R.id.title_back_image).setOnClickListener(this)
        mViewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {}

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

            override fun onPageSelected(position: Int) {
                checkTitleBtnStauts(position)
            }
        })
        // A Handler built without a looper binds to the calling thread's looper, here the main
        // thread, so the delayed refreshes run on the UI thread.
        mainHandler = Handler()
        viewPagerList = mutableListOf()
        // The adapter and its list must exist before initPagerRecycleView, which adds the two
        // pages and notifies this adapter.
        mViewPagerAdapter = AppViewPagerAdapter(viewPagerList)
        mViewPager.adapter = mViewPagerAdapter
        initPagerRecycleView()
        // Created only after the item lists and adapters exist, since the loaded results come back
        // through the callbacks that fill them.
        backData = AppLockBackData(this)
        backData.loadAllAppData()
        LockAppPermissCheck.requestWindowAlertPermiss(weakReference!!.get(), this)
        // The usage-access dialog appears only when that permission is missing and isNoOption also
        // returns true. Its OK button leads to onPermissOkClick.
        if (!LockAppPermissCheck.isStatAccessPermissionSet(this) && LockAppPermissCheck.isNoOption(this)) {
            if (mPermissDialog == null) {
                mPermissDialog = PermissDialog(this@AppLockActivity, this)
            }
            mPermissDialog!!.show()
        }
        if (!serviceIsRuning()) {
            startService(Intent(this, AppLockService::class.java))
        }
    }

    /**
     * Both pages inflate the same layout, so each has its own RecyclerView with id
     * pager_recycleview. The first is added at index 0 (system apps) and the second at index 1
     * (other apps), matching currentPagerPosition. Both lists share one divider, and a missing
     * drawable keeps the default one.
     */
    private fun initPagerRecycleView() {
        val view1 = LayoutInflater.from(this).inflate(R.layout.apprecycleview_layout, null)
        val view2 = LayoutInflater.from(this).inflate(R.layout.apprecycleview_layout, null)
        viewPagerList.add(view1)
        viewPagerList.add(view2)
        mViewPagerAdapter.notifyDataSetChanged()
        val recycleView_1 = view1.findViewById<RecyclerView>(R.id.pager_recycleview)
        val recycleView_2 = view2.findViewById<RecyclerView>(R.id.pager_recycleview)
        val divider = DividerItemDecoration(this, DividerItemDecoration.VERTICAL)
        val drawable = ContextCompat.getDrawable(this, R.drawable.recycle_divierbg)
        if (drawable != null) {
            divider.setDrawable(drawable)
        }
        recycleView_1.addItemDecoration(divider)
        recycleView_1.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        recycleView_2.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        recycleView_2.addItemDecoration(divider)
        // The callbacks clear and refill these same list objects rather than assigning new ones.
        systemAppItemList = mutableListOf()
        otherAppItemList = mutableListOf()
        systemAdapter = AppListRecycleAdapter(systemAppItemList, this)
        otherAdapter = AppListRecycleAdapter(otherAppItemList, this)
        recycleView_1.adapter = systemAdapter
        recycleView_2.adapter = otherAdapter
        mViewPagerAdapter.notifyDataSetChanged()
    }

    /**
     * Disables the label of the page now showing and enables the other one. Position 0 is the
     * system page and any other value is the other page. That page's list is refreshed 500 ms
     * later on the main handler, and the position is stored last.
     */
    private fun checkTitleBtnStauts(position: Int) {
        if (position == 0) {
            mSystemAppText.setEnabled(false)
            mOtherAppText.setEnabled(true)
            mainHandler.postDelayed(object : Runnable {
                override fun run() {
                    systemAdapter.notifyDataSetChanged()
                    mViewPagerAdapter.notifyDataSetChanged()
                }
            }, 500)
        } else {
            mSystemAppText.setEnabled(true)
            mOtherAppText.setEnabled(false)
            mainHandler.postDelayed(object : Runnable {
                override fun run() {
                    otherAdapter.notifyDataSetChanged()
                    mViewPagerAdapter.notifyDataSetChanged()
                }
            }, 500)
        }
        currentPagerPosition = position
    }

    override fun onClick(v: View?) {
        // v is forced non-null, so a null view throws. The two labels switch to page 0 or 1, and
        // when the page changes, the page listener calls checkTitleBtnStauts.
        val id = v!!.id
        if (R.id.title_back_image == id) {
            finish()
        } else if (R.id.system_apptext == id) {
            mViewPager.setCurrentItem(0)
        } else if (R.id.otherapp_text == id) {
            mViewPager.setCurrentItem(1)
        }
    }

    /**
     * Toggles isSelect and appIsLock on the entry of the current page with the same package name,
     * refreshes that list, then saves appEntity.appIsLock. recycleViewClickItem passes an element
     * of that same list, so the saved flag is already toggled: a locked app (appIsLock true) is
     * stored as false. The other-app search stops at its first match, while the system-app search
     * flips every match.
     */
    private fun updateRecyleData(appEntity: AppLockEntity) {
        ToastView.getInstance().showUtilsToast(appEntity.appName + " 操作成功")
        if (currentPagerPosition != 0) {
            for (entitiy in otherAppItemList) {
                if (entitiy.packageName.equals(appEntity.packageName, false)) {
                    entitiy.isSelect = !entitiy.isSelect
                    entitiy.appIsLock = !entitiy.appIsLock
                    break
                }
            }
            otherAdapter.notifyDataSetChanged()
        } else {
            for (entitiy in systemAppItemList) {
                if (entitiy.packageName.equals(appEntity.packageName, false)) {
                    entitiy.isSelect = !entitiy.isSelect
                    entitiy.appIsLock = !entitiy.appIsLock
                }
            }
            systemAdapter.notifyDataSetChanged()
        }
        // packageName is forced non-null, so an entry without one throws here, after the list has
        // already been toggled.
        backData.updateLockDataForDb(appEntity.appIsLock, appEntity.packageName!!)
    }

    /**
     * position indexes the current page's list and must be below its size, or the lookup throws
     * IndexOutOfBoundsException.
     */
    override fun recycleViewClickItem(position: Int) {
        val clickEntiy = if (currentPagerPosition == 0) {
            systemAppItemList[position]
        } else {
            otherAppItemList[position]
        }
        updateRecyleData(clickEntiy)
    }

    /**
     * The list is copied on the main thread, where adapter changes must happen. An empty result is
     * ignored, which keeps the old rows and the loading text. When page 1 is showing, only the
     * list changes; page 0 is refreshed when checkTitleBtnStauts later selects it.
     */
    override fun systemAppCallBack(appList: List<AppLockEntity>) {
        runOnUiThread(object : Runnable {
            override fun run() {
                if (appList.size > 0) {
                    loadText.visibility = View.GONE
                    systemAppItemList.clear()
                    systemAppItemList.addAll(appList)
                    if (currentPagerPosition == 0) {
                        systemAdapter.notifyDataSetChanged()
                        mViewPagerAdapter.notifyDataSetChanged()
                    }
                }
            }

        })
    }

    /**
     * Works like systemAppCallBack for the other-app list, which is refreshed right away only when
     * page 1 is showing.
     */
    override fun otherAppCallBack(appList: List<AppLockEntity>) {
        runOnUiThread(object : Runnable {
            override fun run() {
                if (appList.size > 0) {
                    loadText.visibility = View.GONE
                    otherAppItemList.clear()
                    otherAppItemList.addAll(appList)
                    if (1 == currentPagerPosition) {
                        otherAdapter.notifyDataSetChanged()
                        mViewPagerAdapter.notifyDataSetChanged()
                    }
                }
            }

        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // requealertwindowpermiss is handled as the overlay-permission result. On API 23 and
        // above, a refusal closes the activity.
        if (LockAppPermissCheck.requealertwindowpermiss == requestCode) {
            // 6.0以上通过 Settings.canDrawOverlays(this) 判断是否已允许显示悬浮窗口
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // On refusal the no_permissdata toast shows first. On success the service starts
                // only if it is not already running. Below API 23 this result does nothing.
                if (!Settings.canDrawOverlays(this)) {
                    Toast.makeText(weakReference!!.get(), R.string.no_permissdata, Toast.LENGTH_LONG).show()
                    finish()
                } else {
                    if (!serviceIsRuning()) {
                        startService(Intent(weakReference!!.get(), AppLockService::class.java))
                    }
                }
            }
        }
        // This is a separate if rather than an else if, so each result is checked against both
        // request codes.
        if (LOCKPERMISSREQUEST == requestCode) {
            // 从使用情况访问权限设置页返回
            if (LockAppPermissCheck.isStatAccessPermissionSet(this)) {
                ToastView.getInstance().showUtilsToast(R.string.permiss_success)
            } else {
                ToastView.getInstance().showUtilsToast(R.string.permiss_fail)
                finish()
            }
        }
    }

    /**
     * Called through the IWindowRequestBack passed to requestWindowAlertPermiss in onCreate. A
     * false result does nothing here.
     */
    override fun windowRequestPermissBack(success: Boolean) {
        if (success) {
            if (!serviceIsRuning()) {
                startService(Intent(weakReference!!.get(), AppLockService::class.java))
            }
        }
    }

    override fun onDestroy() {
        // A usage-access dialog still open goes with the activity, and this clears the reference
        // used for toasts and service starts so it does not outlive the activity.
        mPermissDialog?.dismiss()
        if (weakReference != null) {
            weakReference!!.clear()
            weakReference = null
        }
        super.onDestroy()
    }

    /**
     * The result returns to onActivityResult under LOCKPERMISSREQUEST, where a still-missing
     * permission closes the activity.
     */
    override fun onPermissOkClick() {
        startActivityForResult(Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS), LOCKPERMISSREQUEST)
    }
}
