/*
 * Screens that Moshi reads and writes by their short @Json names.
 */
package analytics2

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = false)
enum class TrackingScreen {
    @Json(name = "P") PRODUCT_HOME,
    @Json(name = "V") VIEWER_END,
    @Json(name = "") UNKNOWN,
}
