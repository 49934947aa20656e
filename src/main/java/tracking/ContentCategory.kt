package tracking

import app.product.episode.ProductInfo

/**
 * Content category sent as the start-point target of tracking events.
 */
class ContentCategory {

    enum class Kind(val value: String) {
        NORMAL("normal"),
        SMARTOON("smartoon"),
        SERIES_MAGAZINE("series_magazine"),
        UNKNOWN("unknown")
    }

    companion object {
        /** The tracking value of a product kind; unmapped or null kinds give UNKNOWN. */
        fun of(kind: ProductInfo.ProductKind?): String = when (kind) {
            ProductInfo.ProductKind.NORMAL -> Kind.NORMAL.value
            ProductInfo.ProductKind.SMARTOON -> Kind.SMARTOON.value
            ProductInfo.ProductKind.SERIES_MAGAZINE -> Kind.SERIES_MAGAZINE.value
            else -> Kind.UNKNOWN.value
        }
    }
}
