package app.product.episode

import com.squareup.moshi.Json

/**
 * Whether a product is sold at a fixed price (is_fixed_price). A fixed-price purchase is paid
 * with bought coins only, so no bonus-coin line is shown for it.
 */
enum class FixedPriceType(val value: String) {
    @Json(name = "N")
    NONE("N"),
    @Json(name = "Y")
    FIXED("Y"),
    ;
}
