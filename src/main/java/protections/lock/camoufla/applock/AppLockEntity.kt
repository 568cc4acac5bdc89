package protections.lock.camoufla.applock

import android.graphics.drawable.Drawable

/**
 * 一个可加锁的应用: isSelect is the tick shown in the list, appIsLock the state kept in the app table.
 */
class AppLockEntity {
    var appName: String? = null
    var packageName: String? = null
    var appIcon: Drawable? = null
    var appIconId: Int = 0
    var isSystemApp: Boolean = false
    var isSelect: Boolean = false
    var appIsLock: Boolean = false
}
