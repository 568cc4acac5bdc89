package protections.lock.camoufla.privatewebviews

import android.util.Patterns
import android.webkit.URLUtil

import java.net.URLEncoder

private const val RECYCLEITEMTITLE = 0

private const val SEARCHURL = "https://www.baidu.com/s?wd="

fun getRecycleItemTitle(): Int {
    return RECYCLEITEMTITLE
}

/**
 * A URL with a scheme is kept, an address without one gets "http://", any other text becomes a
 * search address.
 */
fun converKeywordLoadOrSearch(keyword: String): String {
    val text = keyword.trim()
    if (URLUtil.isValidUrl(text)) {
        return text
    }
    if (Patterns.WEB_URL.matcher(text).matches()) {
        return "http://$text"
    }
    return SEARCHURL + URLEncoder.encode(text, "UTF-8")
}
