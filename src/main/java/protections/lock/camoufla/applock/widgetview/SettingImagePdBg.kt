/*
 * Loads drawables from the application's resources and sets a view's background from a selected
 * position, using a default image when that position yields no usable resource id.
 */
package protections.lock.camoufla.applock.widgetview

import android.graphics.drawable.Drawable
import android.os.Build
import android.view.View

import dallalio.xinmi.zal.R

import protections.lock.camoufla.patternview.getOneRightResourceData
import protections.lock.camoufla.utils.myapplications

fun getResourceForViews(imageShowResource: Int): Drawable? {
    // Lollipop and later use the theme-aware overload; a null myapplications makes the result
    // null.
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        myapplications?.resources?.getDrawable(imageShowResource, myapplications?.getTheme())
    } else {
        myapplications?.resources?.getDrawable(imageShowResource)
    }
}


/**
 * A null view or position -1 leaves the background untouched.
 */
fun setBgResourceForView(rootView: View?, resourcSelectPosition: Int) {
    //设置背景
    if (null != rootView && -1 != resourcSelectPosition) {
        val biggerImageRes = getOneRightResourceData(resourcSelectPosition)
        // Ids of zero or below count as missing.
        if (biggerImageRes > 0) {
            rootView.background = getResourceForViews(biggerImageRes)
        } else {
            rootView.background = getResourceForViews(R.mipmap.showpatten1)
        }
    }
}
