/*
 * Distinguishes episode and volume units by one-letter JSON codes.
 */
package app.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * 화 구분
 */
@JsonClass(generateAdapter = false)
enum class UnitType constructor(val value: String, private val code: Int) {
    @Json(name = "")
    UNKNOWN("", -100),
    /** 에피소드 */
    @Json(name = "E")
    EPISODE("E", 1),
    /** 권 */
    @Json(name = "V")
    VOLUME("V", 2),
    ;

    companion object {
        @JvmStatic
        fun findByValue(value: String) =
            values().find { it.value == value } ?: UNKNOWN

    }
}
