package protections.lock.camoufla.applock

import protections.lock.camoufla.interfaces.IRecycleItemClick

/**
 * 应用锁首页的列表，行与 AppListRecycleAdapter 相同
 */
class MainAppLockListAdapter(appList: MutableList<AppLockEntity>, itemClick: IRecycleItemClick?) :
        AppListRecycleAdapter(appList, itemClick)
