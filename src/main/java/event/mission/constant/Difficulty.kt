/*
 * Lists mission difficulty levels, which are read from JSON by their @Json codes, and maps each
 * level to a display string.
 */
package event.mission.constant

import androidx.annotation.StringRes
import com.telnelor.fr.R
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = false)
enum class Difficulty {
    @Json(name = "")
    UNKNOWN,

    @Json(name = "EASY")
    EASY,

    @Json(name = "NORMAL")
    NORMAL,

    @Json(name = "HARD")
    HARD,
    ;

    /**
     * UNKNOWN shares EASY's string through the else branch.
     */
    @get:StringRes
    val textResId: Int
        get() = when (this) {
            EASY -> R.string.simple
            NORMAL -> R.string.normal
            HARD -> R.string.complicated
            else -> R.string.simple
        }
}
