/*
 * Gates the app-lock home screen behind the saved password. onCreate reads the shared settings
 * once; with no password it opens AppLockMainActivity at once and finishes, otherwise it builds
 * the lock window around the input view from addLockInputView. Entered input comes back through
 * imageLockPassWordBack, and the recovery panel gives a second route once a first question is
 * saved. Both routes end in startLockMainActivity.
 */
package protections.lock.camoufla

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.TextView

import dallalio.xinmi.zal.R
import dallalio.xinmi.zal.allview.ToastView

import protections.lock.camoufla.applock.widgetview.setBgResourceForView
import protections.lock.camoufla.utils.AppShearData
import protections.lock.camoufla.utils.MyScreenUtils

/**
 * 进入应用锁首页前的验证: without a saved password it goes straight on; otherwise the saved
 * password (or, when set, the answers to the recovery questions) opens AppLockMainActivity.
 */
class TransitActivity : ImageLockActivity() {

    /**
     * Kept so that a wrong entry can be cleared through clearLockInput.
     */
    private var lockInputView: View? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val appShearData = AppShearData.getAppShearData()
        // The return keeps the lock layout from being built for an activity that is already
        // finishing.
        if (TextUtils.isEmpty(appShearData.userPassWordData)) {
            startLockMainActivity()
            return
        }
        MyScreenUtils.hidWidowForActivity(this)
        setContentView(R.layout.lock_window_layout)
        setBgResourceForView(findViewById(R.id.lock_root), appShearData.pattentResouceBgId)
        lockInputView = addLockInputView(findViewById(R.id.lock_input_container))
        // The forgot link appears only when a first recovery question is saved. Both the stored
        // and the typed answers are trimmed, so spaces around either side do not matter.
        if (!TextUtils.isEmpty(appShearData.queueOneData)) {
            val forgotText = findViewById<TextView>(R.id.lock_forgot)
            forgotText.visibility = View.VISIBLE
            forgotText.setOnClickListener {
                forgotText.visibility = View.GONE
                findViewById<TextView>(R.id.queue_one_text).text = appShearData.queueOneData
                findViewById<TextView>(R.id.queue_two_text).text = appShearData.queueTwoData
                findViewById<View>(R.id.lock_forgot_layout).visibility = View.VISIBLE
            }
            findViewById<View>(R.id.forgot_ok_btn).setOnClickListener {
                val answerOne = findViewById<EditText>(R.id.answer_one_edit).text.toString().trim()
                val answerTwo = findViewById<EditText>(R.id.answer_two_edit).text.toString().trim()
                if (answerOne == appShearData.answerOneData.trim() && answerTwo == appShearData.answerTwoData.trim()) {
                    startLockMainActivity()
                } else {
                    ToastView.getInstance().showUtilsToast(R.string.lockcore_answer_error)
                }
            }
        }
    }

    override fun imageLockPassWordBack(passWord: String) {
        // This is an exact string match. On a mismatch the input is cleared, so the next attempt
        // starts empty.
        if (passWord == AppShearData.getAppShearData().userPassWordData) {
            startLockMainActivity()
        } else {
            ToastView.getInstance().showUtilsToast(R.string.lockcore_password_error)
            clearLockInput(lockInputView)
        }
    }

    /**
     * finish() takes this gate off the back stack, so Back from the home screen does not come back
     * to the lock.
     */
    private fun startLockMainActivity() {
        startActivity(Intent(this, AppLockMainActivity::class.java))
        finish()
    }
}
