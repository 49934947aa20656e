/*
 * Splits missions into challenge and service kinds, decoded from one-letter JSON codes.
 */
package event.mission.constant

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = false)
enum class MissionCategory {
    @Json(name = "")
    UNKNOWN,

    @Json(name = "C")
    CHALLENGE,

    @Json(name = "S")
    SERVICE,
    ;
}
