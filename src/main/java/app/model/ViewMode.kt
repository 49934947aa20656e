/*
 * E-book reader view modes, read from JSON by one-letter codes and looked up from strings with
 * findByValue.
 */
package app.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * 이북리더 뷰모드
 */
@JsonClass(generateAdapter = false)
enum class ViewMode constructor(
    val value: String,
    private val code: Int
) {

    @Json(name = "")
    UNKNOWN("", -100),
    /** 스크롤+양쪽보기 */
    @Json(name = "A")
    ALL("A", 1),
    /** 스크롤만있기 */
    @Json(name = "S")
    SCROLL_ONLY("S", 21),
    /** 페이지만 있기 */
    @Json(name = "P")
    PAGE_ONLY("P", 31),
    /** 단면+양면 버튼 */
    @Json(name = "B")
    BOTH("B", 41),
    /** 우측>좌측, 이미지 오른쪽으로 이동 버튼 */
    @Json(name = "R")
    RIGHT_ONLY("R", 51),
    ;

    companion object {
        /**
         * Matching is exact and case-sensitive; an empty string matches UNKNOWN's own value, and
         * any other miss also returns UNKNOWN.
         */
        fun findByValue(value: String) = values().find { it.value == value } ?: UNKNOWN
    }
}
