/*
 * Content display formats, read from JSON by single-letter codes and looked up from plain strings
 * through findByValue.
 */
package app.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * 콘텐츠 형식(표시형식)
 */
@JsonClass(generateAdapter = false)
enum class BookFormat(val value: String, private val code: Int) {
    @Json(name = "")
    UNKNOWN("", -100),
    /** 만화(이미지) */
    @Json(name = "I")
    IMAGE("I", 1),
    /** EPUB */
    @Json(name = "E")
    EPUB("E", 21),
    /** 동영상 */
    @Json(name = "V")
    VIDEO("V", 31),
    /** 텍스트 */
    @Json(name = "T")
    TEXT("T", 51),
    ;

    companion object {
        /**
         * Linear scan over all constants; any unmatched string, such as "X", falls back to UNKNOWN
         * instead of null.
         */
        fun findByValue(value: String) = values().find { it.value == value } ?: UNKNOWN
    }
}
