/*
 * Release kinds that Moshi maps to and from their @Json names.
 */
package app.status

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = false)
enum class ReleaseType {
	@Json(name = "") UNKNOWN,
	@Json(name = "M") WAIT_FREE,
	@Json(name = "X") NONE,
}
