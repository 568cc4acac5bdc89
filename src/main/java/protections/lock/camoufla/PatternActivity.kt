/*
 * Builds a row of background tiles for the lock screen, plus a preview of the chosen background.
 * Tiles are made by walking positions 0, 1, 2 and so on until getOneRightResourceData returns a
 * value not above zero, and each tile keeps its position as its tag. A tap stores that position,
 * not the resource value, through saveResourceBgId and repaints the preview.
 */
package protections.lock.camoufla

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout

import dallalio.xinmi.zal.R
import dallalio.xinmi.zal.allview.ToastView

import protections.lock.camoufla.applock.widgetview.getResourceForViews
import protections.lock.camoufla.applock.widgetview.setBgResourceForView
import protections.lock.camoufla.patternview.getOneRightResourceData
import protections.lock.camoufla.utils.AppShearData
import protections.lock.camoufla.utils.MyScreenUtils

/**
 * 锁屏样式: every background of getOneRightResourceData as a tile; a tap saves its position and
 * shows it on the preview.
 */
class PatternActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        MyScreenUtils.hidWidowForActivity(this)
        setContentView(R.layout.activity_pattern_style)
        val preview = findViewById<View>(R.id.pattern_preview)
        setBgResourceForView(preview, AppShearData.getAppShearData().pattentResouceBgId)
        val bgList = findViewById<LinearLayout>(R.id.pattern_bg_list)
        val density = resources.displayMetrics.density
        var position = 0
        while (getOneRightResourceData(position) > 0) {
            val tile = View(this)
            tile.tag = position
            tile.background = getResourceForViews(getOneRightResourceData(position))
            // Sizes are given in dp and scaled by density: at density 2.0 a tile is 128 by 192
            // pixels, with 8 pixels of margin on each side.
            val params = LinearLayout.LayoutParams((64 * density).toInt(), (96 * density).toInt())
            params.setMargins((4 * density).toInt(), 0, (4 * density).toInt(), 0)
            tile.setOnClickListener {
                AppShearData.getAppShearData().saveResourceBgId(it.tag as Int)
                setBgResourceForView(preview, it.tag as Int)
                ToastView.getInstance().showUtilsToast(R.string.lockpd_save_success)
            }
            bgList.addView(tile, params)
            position++
        }
    }
}
