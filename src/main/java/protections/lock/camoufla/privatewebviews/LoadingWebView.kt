/*
 * WebView whose own WebChromeClient drives a horizontal ProgressBar laid over the page.
 */
package protections.lock.camoufla.privatewebviews

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.AbsoluteLayout
import android.widget.ProgressBar

/**
 * WebView with a thin progress bar on top that shows while a page loads.
 */
class LoadingWebView(context: Context, attrs: AttributeSet?) : WebView(context, attrs) {

    private val mProgressBar = ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal)

    init {
        mProgressBar.max = 100
        mProgressBar.visibility = View.GONE
        // A full-width bar, 8px high, pinned at the top-left through WebView's absolute layout
        // params.
        addView(mProgressBar, AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.MATCH_PARENT, 8, 0, 0))
        // A webChromeClient set later by a caller replaces this one, and the bar then stops
        // updating.
        webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView, newProgress: Int) {
                mProgressBar.progress = newProgress
                // Shown for 0 to 99 and hidden at 100, the value WebView reports when a page has
                // finished.
                mProgressBar.visibility = if (newProgress >= 100) View.GONE else View.VISIBLE
            }
        }
    }
}
