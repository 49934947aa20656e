/*
 * Holds a product id, a gacha code and an optional expiry date, with defaults for missing values.
 */
package com.telnelor.fr.vogson.main.inner

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.util.Date

@JsonClass(generateAdapter = true)
data class MainPresent(
    @Json(name = "product_id")
    val productId : Long = 0,
    @Json(name = "gacha_code")
    val gachaCode : String = "",
    @Json(name = "expired_at")
    val expiredAt : Date? = null
) {
}
