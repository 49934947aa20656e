/*
 * Provider kinds that Moshi reads and writes using each constant's @Json name.
 */
package app.status

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = false)
enum class ProviderType {
	@Json(name = "") UNKNOWN,
	@Json(name = "P") ZENTEREX,
	@Json(name = "S") SMARTOON,
	@Json(name = "X") NONE,
}
