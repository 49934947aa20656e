package app.product.episode

/**
 * Kind of a product notice, set by the app when it parses the notice lists (not sent by the
 * server): a normal notice, an event notice or an advertisement.
 */
enum class NoticeType {
    NORMAL,
    EVENT,
    AD,
}
