/*
 * Holds one bookmark's address, which is null until set.
 */
package protections.lock.camoufla.privatewebviews

/**
 * 网页书签
 */
class WebMakeEntity {
    var webUrl: String? = null
}
