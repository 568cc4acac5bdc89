/*
 * Edits the two password-recovery questions and their answers held in AppShearData. The four
 * fields open with the stored values. Save writes them back only when every trimmed field is
 * non-empty, then closes the screen.
 */
package protections.lock.camoufla

import android.app.Activity
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.EditText

import dallalio.xinmi.zal.R
import dallalio.xinmi.zal.allview.ToastView

import protections.lock.camoufla.utils.AppShearData
import protections.lock.camoufla.utils.MyScreenUtils

/**
 * 密码找回问题: two questions with their answers, all four required.
 */
class CreateFolgotPdActivity : Activity() {

    private lateinit var mQueueOne: EditText
    private lateinit var mAnswerOne: EditText
    private lateinit var mQueueTwo: EditText
    private lateinit var mAnswerTwo: EditText

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        MyScreenUtils.hidWidowForActivity(this)
        setContentView(R.layout.activity_create_folgot_pd)
        val appShearData = AppShearData.getAppShearData()
        mQueueOne = findViewById(R.id.folgot_queue_one)
        mAnswerOne = findViewById(R.id.folgot_answer_one)
        mQueueTwo = findViewById(R.id.folgot_queue_two)
        mAnswerTwo = findViewById(R.id.folgot_answer_two)
        mQueueOne.setText(appShearData.queueOneData)
        mAnswerOne.setText(appShearData.answerOneData)
        mQueueTwo.setText(appShearData.queueTwoData)
        mAnswerTwo.setText(appShearData.answerTwoData)
        findViewById<View>(R.id.folgot_save).setOnClickListener {
            // The order of this list fixes texts[0..3] as question one, answer one, question two
            // and answer two, matching the save calls below.
            val texts = listOf(mQueueOne, mAnswerOne, mQueueTwo, mAnswerTwo).map { it.text.toString().trim() }
            // An entry of only spaces trims to an empty string and is refused like a blank one, so
            // nothing is saved unless all four fields pass.
            if (texts.any { TextUtils.isEmpty(it) }) {
                ToastView.getInstance().showUtilsToast(R.string.lockpd_folgot_empty)
                return@setOnClickListener
            }
            appShearData.saveQueueOneData(texts[0])
            appShearData.saveAnwerOneData(texts[1])
            appShearData.saveQueueTwoData(texts[2])
            appShearData.saveAnwerTwoData(texts[3])
            ToastView.getInstance().showUtilsToast(R.string.lockpd_save_success)
            finish()
        }
    }
}
