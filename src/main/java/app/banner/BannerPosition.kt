package app.banner

import app.util.Json
import app.util.JsonClass

/**
 * Each constant reads and writes as the one-letter code in its Json name.
 */
@JsonClass(generateAdapter = false)
enum class BannerPosition {
    @Json(name = "T")
    TOP,
    @Json(name = "B")
    BOTTOM,
    @Json(name = "N")
    NONE
}
