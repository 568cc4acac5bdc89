package protections.lock.camoufla.patternview

import dallalio.xinmi.zal.R

/**
 * 锁屏背景: the position saved by saveResourceBgId picks one of these; 0 past the end.
 */
private val patternBgResources = intArrayOf(
    R.mipmap.showpatten1,
    android.R.color.holo_blue_dark,
    android.R.color.holo_green_dark,
    android.R.color.holo_purple,
    android.R.color.holo_orange_dark,
    android.R.color.black
)

fun getOneRightResourceData(position: Int): Int {
    return if (position in patternBgResources.indices) patternBgResources[position] else 0
}
