/*
 * Maps notification type codes in JSON to constants through their @Json names, so each NTxx code
 * picks one constant and the empty code maps to UNKNOWN.
 */
package app.notification

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = false)
enum class NotificationType {
    @Json(name = "")
    UNKNOWN,
    @Json(name = "NT01")
    EVENT,
    @Json(name = "NT03")
    COIN,
    @Json(name = "NT04")
    GACHA,
    @Json(name = "NT05")
    GIFT,
    @Json(name = "NT99")
    NEWS,
}
