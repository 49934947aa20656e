/*
 * Maps short string values to content types; fromValue scans every entry and falls back to
 * UNKNOWN, so "R" gives TILE and "X" gives UNKNOWN.
 */
package com.telnelor.fr.base

/**
 * Content Type
 */
enum class ContentType(val value: String, val code: Int) {
    UNKNOWN("", 0),
    NORMAL("N", 10),
    TILE("R", 20);

    companion object {

        fun fromValue(value: String): ContentType {
            for (v in ContentType.values()) {
                if (v.value == value) {
                    return v
                }
            }
            return UNKNOWN
        }
    }
}
