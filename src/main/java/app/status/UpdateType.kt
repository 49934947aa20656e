/*
 * Update kinds that Moshi maps to and from their @Json names.
 */
package app.status

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = false)
enum class UpdateType {
	@Json(name = "N") NEW,
	@Json(name = "U") UP,
	@Json(name = "X") NONE,
	@Json(name = "") UNKNOWN,
}
