package analytics2

import app.util.Json
import app.util.JsonClass

@JsonClass(generateAdapter = false)
enum class TrackingScreen {
    /**
     * The single-letter JSON names are the serialized values, so renaming them changes the tracked
     * data.
     */
    @Json(name = "P") PRODUCT_HOME,
    @Json(name = "V") VIEWER_END,
    @Json(name = "") UNKNOWN,
}
