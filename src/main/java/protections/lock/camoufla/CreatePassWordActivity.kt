/*
 * Creates a pattern or number password by asking for it twice. Entries arrive through
 * imageLockPassWordBack, which ImageLockActivity registers while the screen is resumed, and
 * firstPassWord holds the first entry between calls. A match saves the password for the shown
 * type, broadcasts startservicebroadcast and closes the screen. A mismatch starts over from the
 * first entry.
 */
package protections.lock.camoufla

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView

import dallalio.xinmi.zal.R
import dallalio.xinmi.zal.allview.ToastView

import protections.lock.camoufla.applock.widgetview.setBgResourceForView
import protections.lock.camoufla.patternview.LockPatternView
import protections.lock.camoufla.patternview.NumberLockView
import protections.lock.camoufla.utils.AppShearData
import protections.lock.camoufla.utils.IMAGEPD
import protections.lock.camoufla.utils.MyScreenUtils
import protections.lock.camoufla.utils.createpassworddata
import protections.lock.camoufla.utils.startservicebroadcast

/**
 * 创建密码: "imageornumberpd" IMAGEPD (also without the extra) draws a pattern, any other value
 * types a number. The password is entered twice and saved for its type.
 */
class CreatePassWordActivity : ImageLockActivity() {

    private var isPatternPd = true
    /**
     * Null while waiting for a first entry; set once a first entry of at least four characters is
     * accepted.
     */
    private var firstPassWord: String? = null
    private lateinit var mTipsText: TextView
    private lateinit var mPatternView: LockPatternView
    private lateinit var mNumberView: NumberLockView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        MyScreenUtils.hidWidowForActivity(this)
        setContentView(R.layout.activity_create_password)
        isPatternPd = IMAGEPD == intent.getIntExtra(createpassworddata, IMAGEPD)
        findViewById<TextView>(R.id.create_pd_title).setText(if (isPatternPd) R.string.lockpd_pattern_title else R.string.lockpd_number_title)
        mTipsText = findViewById(R.id.create_pd_tips)
        mPatternView = findViewById(R.id.create_pattern_view)
        mNumberView = findViewById(R.id.create_number_view)
        mPatternView.visibility = if (isPatternPd) View.VISIBLE else View.GONE
        mNumberView.visibility = if (isPatternPd) View.GONE else View.VISIBLE
        setBgResourceForView(findViewById(R.id.create_pd_root), AppShearData.getAppShearData().pattentResouceBgId)
        showFirstTips()
    }

    private fun showFirstTips() {
        mTipsText.setText(if (isPatternPd) R.string.lockpd_draw_pattern else R.string.lockpd_input_number)
    }

    override fun imageLockPassWordBack(passWord: String) {
        val first = firstPassWord
        if (first == null) {
            // A first entry shorter than four characters, for example three, is refused and
            // firstPassWord stays null, so the next entry again counts as a first one.
            if (passWord.length < 4) {
                ToastView.getInstance().showUtilsToast(if (isPatternPd) R.string.lockpd_pattern_short else R.string.lockpd_number_short)
            } else {
                firstPassWord = passWord
                mTipsText.setText(R.string.lockpd_input_again)
            }
        } else if (first == passWord) {
            val appShearData = AppShearData.getAppShearData()
            if (isPatternPd) {
                // Only the password of the type being created is written; the stored password of
                // the other type is left as it was.
                appShearData.saveImageUserPassWordData(passWord)
            } else {
                appShearData.saveNumberUserPassWordData(passWord)
            }
            ToastView.getInstance().showUtilsToast(R.string.lockpd_create_success)
            // Applications starts the lock service on this once the active type has a password.
            sendBroadcast(Intent(startservicebroadcast))
            finish()
            return
        } else {
            // Clearing firstPassWord makes the next entry a new first entry, so both entries must
            // be given again.
            firstPassWord = null
            ToastView.getInstance().showUtilsToast(R.string.lockpd_not_same)
            showFirstTips()
        }
        // Reached after each step that keeps the screen open. Both views are cleared because only
        // one of them is visible, and it must start empty for the next entry.
        mPatternView.clearPassWord()
        mNumberView.clearPassWord()
    }
}
