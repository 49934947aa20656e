/*
 * Classifies a product from its category kind and its sale unit. Each kind carries a lowercase
 * value string.
 */
package app.sale.model

import app.model.UnitType
import app.product.episode.ProductInfo

enum class ProductKind(val value: String) {

    UNKNOWN("unknown"),
    SMARTOON("smartoon"),
    MANGA_EPISODE("manga_episode"),
    MANGA_VOLUME("manga_tome");

    companion object {
        /**
         * Only NORMAL looks at the unit: with EPISODE it gives MANGA_EPISODE, and with VOLUME it
         * gives MANGA_VOLUME, whose value is manga_tome. SMARTOON ignores the unit, and every
         * other pairing is UNKNOWN.
         */
        fun resolve(categoryIdType: ProductInfo.ProductKind, episodeSaleType: UnitType): ProductKind =
            when (categoryIdType) {
                ProductInfo.ProductKind.NORMAL ->
                    when (episodeSaleType) {
                        UnitType.EPISODE -> MANGA_EPISODE
                        UnitType.VOLUME -> MANGA_VOLUME
                        else -> UNKNOWN
                    }

                ProductInfo.ProductKind.SMARTOON -> SMARTOON
                else -> UNKNOWN
            }
    }
}
