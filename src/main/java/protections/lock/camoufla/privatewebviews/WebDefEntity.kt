package protections.lock.camoufla.privatewebviews

/**
 * 首页快捷网址; recycleItemType 等于 getRecycleItemTitle() 时为标题
 */
class WebDefEntity(var urlName: String, var recycleItemType: Int = 1)
