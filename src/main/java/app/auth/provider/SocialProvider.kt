/*
 * Lists the sign-in providers; Moshi's @Json annotations bind each constant to the short code used
 * as its JSON string.
 */
package app.auth.provider

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = false)
enum class SocialProvider {
    @Json(name = "DI")
    GUEST,
    @Json(name = "EM")
    EMAIL,
    @Json(name = "FB")
    FACEBOOK,
    @Json(name = "TW")
    TWITTER,
    @Json(name = "GG")
    GOOGLE,
    @Json(name = "AP")
    APPLE,
    @Json(name = "")
    UNKNOWN,
}
