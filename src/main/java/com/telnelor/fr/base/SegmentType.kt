package com.telnelor.fr.base

/**
 * Segment (service home) of the catalogue: comic, comic (ranking tab) and smartoon.
 * value is what intents, deep links (segment_type) and the API (service_home_type, group_type)
 * carry; code is the same string. position is the index of the ranking tab (menuComic, menuSmartoon).
 */
enum class SegmentType(val value: String, private val position: Int) {
    UNKNOWN("", -1),
    COMIC("C", -1),
    COMIC_K("M", 0),
    SMARTOON("S", 1);

    val code: String
        get() = value

    fun toPosition(): Int = position

    companion object {
        @JvmStatic
        fun fromValue(value: String?): SegmentType =
            values().find { it != UNKNOWN && it.value == value } ?: UNKNOWN

        /** The stored ranking tab position to its segment; an unknown position yields UNKNOWN. */
        @JvmStatic
        fun fromPosition(position: Int): SegmentType =
            values().find { it.position >= 0 && it.position == position } ?: UNKNOWN

        /** Same as fromPosition: the preference keeps the ranking tab position as the code. */
        @JvmStatic
        fun fromCode(code: Int): SegmentType = fromPosition(code)
    }
}
