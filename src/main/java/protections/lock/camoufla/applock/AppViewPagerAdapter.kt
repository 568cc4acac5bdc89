/*
 * Pages a fixed list of prebuilt views. instantiateItem attaches the view at a position and
 * returns that same view as the page key, which is why isViewFromObject is an identity check and
 * destroyItem simply detaches it.
 */
package protections.lock.camoufla.applock

import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter

/**
 * 系统应用 / 其他应用 两页
 */
class AppViewPagerAdapter(private val viewList: MutableList<View>) : PagerAdapter() {

    override fun getCount(): Int {
        return viewList.size
    }

    override fun isViewFromObject(view: View, any: Any): Boolean {
        return view === any
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val view = viewList[position]
        container.addView(view)
        return view
    }

    override fun destroyItem(container: ViewGroup, position: Int, any: Any) {
        container.removeView(any as View)
    }
}
