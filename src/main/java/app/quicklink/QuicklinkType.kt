package app.quicklink

/**
 * The quick-link lists, by the "type" value the quick-link API and the quick-link deep links
 * carry: the weekday calendar, the free products and the latest products.
 */
enum class QuicklinkType(val code: String) {
    CALENDAR("calendar"),
    FREE("free"),
    NEW("new");

    /**
     * The same string as code, under the name the latest-products paging source reads.
     */
    val value: String
        get() = code
}
