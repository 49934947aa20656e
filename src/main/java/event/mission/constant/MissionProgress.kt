/*
 * Holds a mission's progress state (doing, midstream or completed), decoded from one-letter JSON
 * codes.
 */
package event.mission.constant

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = false)
enum class MissionProgress {
    @Json(name = "")
    UNKNOWN,

    @Json(name = "D")
    DOING,

    @Json(name = "M")
    MIDSTREAM,

    @Json(name = "C")
    COMPLETED,
    ;
}
