/*
 * Maps one-letter sort values to sort orders; fromValue compares case-sensitively, so "P" gives
 * POPULAR while "p" gives UNKNOWN.
 */
package com.telnelor.fr.base

/**
 * Sort Type
 */
enum class SortType(val value: String, val code: Int) {
    UNKNOWN ("", 0),
    POPULAR("P", 20), // 人気順
    READ_COUNT("K", 30), // 閲覧数のランキング順
    NEW("N", 40); // 新刊順

    companion object {
        fun fromValue(value: String): SortType {
            for (v in SortType.values()) {
                if (v.value == value) {
                    return v
                }
            }
            return UNKNOWN
        }
    }
}
