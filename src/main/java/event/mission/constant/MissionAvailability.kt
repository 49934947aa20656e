/*
 * Holds whether a mission is open or disabled, decoded from its one-letter JSON code.
 */
package event.mission.constant

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = false)
enum class MissionAvailability {
    @Json(name = "")
    UNKNOWN,

    @Json(name = "O")
    OPEN,

    @Json(name = "X")
    DISABLE,
    ;
}
