/*
 * Purchase states of a pack, read from and written to JSON by each constant's Json name rather
 * than its Kotlin name.
 */
package pack.usecase

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = false)
enum class PurchaseStatus {
    @Json(name = "") UNKNOWN,
    @Json(name = "PU") PURCHASE_UNAVAILABLE,
    // already purchase complete
    @Json(name = "PB") PURCHASE_COMPLETE_BEFORE,
    // purchase complete now
    @Json(name = "PC") PURCHASE_COMPLETE,
    // can purchase
    @Json(name = "PA") PURCHASE_AVAILABLE,
}
