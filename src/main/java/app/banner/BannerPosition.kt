/*
 * Banner placement, which Moshi reads from the one-letter codes T, B and N.
 */
package app.banner

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = false)
enum class BannerPosition {
    @Json(name = "T")
    TOP,
    @Json(name = "B")
    BOTTOM,
    @Json(name = "N")
    NONE
}
