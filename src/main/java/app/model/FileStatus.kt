/*
 * File states, parsed from JSON by one-letter codes, each with a numeric code such as 255 for
 * DELETE.
 */
package app.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * 파일 상태
 */
@JsonClass(generateAdapter = false)
enum class FileStatus constructor(val value: String, val code: Int) {
    @Json(name = "")
    UNKNOWN("", -100),
    /** 준비 */
    @Json(name = "R")
    READY("R", code = 1),
    /** 정상 */
    @Json(name = "O")
    OK("O", code = 10),
    /** 삭제 필요 */
    @Json(name = "S")
    DELETE("S", code = 255),
    ;

    companion object {
        /**
         * Matching is case-sensitive, so lowercase "r" returns UNKNOWN.
         */
        fun findByValue(value: String) =
            values().find { it.value == value } ?: UNKNOWN
    }
}
