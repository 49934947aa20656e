/*
 * Holds a user's login session data and settings as read from JSON, with the push state kept as a
 * text flag.
 */
package com.telnelor.fr.data.entities.user

import app.auth.provider.SocialProvider
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.util.Date

@JsonClass(generateAdapter = true)
data class UserLogin(
        @Json(name = "stoken")
        val stoken: String = "",
        @Json(name = "user_serial")
        val userSerial: String = "",
        @Json(name = "login_type")
        val loginType: SocialProvider = SocialProvider.GUEST,
        @Json(name = "enc_uuid")
        val encUUID: String = "",
        @Json(name = "push_activate")
        val pushActivated: String = "Y",
        @Json(name = "created_at")
        val createdAt: Date? = null,
        @Json(name = "comeback_date")
        val comebackDateString: String = "",
        @Json(name = "more_settings")
        val moreSettings: MoreSettings? = null
) {
    /**
     * Only the exact string "Y" counts as active, so "y", "N" or an empty string all give false,
     * and the default value makes an instance built without this field report true.
     */
    fun isPushActivated(): Boolean {
        return pushActivated == "Y"
    }
}
