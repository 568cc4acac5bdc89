/*
 * Lets the user pick whether the pattern or the number password unlocks, stored through
 * AppShearData.savePassWordType. A type is accepted only if a password for it has been saved. The
 * radio group is redrawn from the stored type on every resume and after every click.
 */
package protections.lock.camoufla

import android.app.Activity
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.RadioGroup

import dallalio.xinmi.zal.R
import dallalio.xinmi.zal.allview.ToastView

import protections.lock.camoufla.utils.AppShearData
import protections.lock.camoufla.utils.MyScreenUtils

/**
 * 解锁方式设置: picks which saved password (pattern or number) unlocks.
 */
class SettingActivity : Activity() {

    private lateinit var mTypeGroup: RadioGroup

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        MyScreenUtils.hidWidowForActivity(this)
        setContentView(R.layout.activity_lock_setting)
        mTypeGroup = findViewById(R.id.setting_type_group)
        findViewById<View>(R.id.setting_pattern_type).setOnClickListener { selectPassWordType(false) }
        findViewById<View>(R.id.setting_number_type).setOnClickListener { selectPassWordType(true) }
    }

    override fun onResume() {
        super.onResume()
        // The check is read again on each resume, because a password or the type may have changed
        // on another screen.
        showPassWordType()
    }

    private fun showPassWordType() {
        mTypeGroup.check(if (AppShearData.getAppShearData().isNumberPassWord) R.id.setting_number_type else R.id.setting_pattern_type)
    }

    private fun selectPassWordType(isNumber: Boolean) {
        val appShearData = AppShearData.getAppShearData()
        val passWord = if (isNumber) appShearData.numberUserPassWordData else appShearData.imageUserPassWordData
        if (TextUtils.isEmpty(passWord)) {
            ToastView.getInstance().showUtilsToast(if (isNumber) R.string.lockpd_no_number else R.string.lockpd_no_pattern)
        } else if (appShearData.savePassWordType(isNumber)) {
            ToastView.getInstance().showUtilsToast(R.string.lockpd_save_success)
        }
        // Re-checking from storage undoes the radio button's own check when the choice was refused
        // or savePassWordType returned false.
        showPassWordType()
    }
}
