/*
 * Maps integer codes to content kinds; fromCode scans every constant and returns UNKNOWN when none
 * matches.
 */
package com.telnelor.fr.data.entities.search

import com.squareup.moshi.JsonClass

/*
2 = Smartoon
4 = 連載雑誌
*/
@JsonClass(generateAdapter = false)
enum class ContentType(val code: Int) {
    UNKNOWN(-100), NORMAL(1), SMARTOON(2), SERIES_MAGAZINE(4)

    ;

    companion object {
        fun fromCode(code: Int): ContentType {
            for (contentType in values()) {
                if (code == contentType.code) return contentType
            }
            // For example, fromCode(3) matches no constant and reaches this line.
            return UNKNOWN
        }
    }
}
