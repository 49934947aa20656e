/*
 * Banner slide behaviour, which Moshi maps from short JSON codes. The two-letter codes LS and MS
 * select the thumbnail swipe modes.
 */
package app.banner

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = false)
enum class SlideMode {
    @Json(name = "M")
    MANUAL,
    @Json(name = "A")
    AUTO,
    @Json(name = "L")
    LINK,
    @Json(name = "K")
    KEYWORD,
    @Json(name = "X")
    NOTHING,
    @Json(name = "LS")
    LARGE_THUMBNAIL_SWIPE,
    @Json(name = "MS")
    MEDIUM_THUMBNAIL_SWIPE
}
