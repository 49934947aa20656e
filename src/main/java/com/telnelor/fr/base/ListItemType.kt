/*
 * Names each kind of list row with a numeric code and turns a code back into its entry. The codes
 * are grouped in ranges: 0 for UNKNOWN; 1 to 6 for headers, footers, body and dividers; 10 to 40
 * for item variants; 100 to 190 for titles, dividers, loading, banner and the empty state; 200 to
 * 207 for search home rows; and 10000 for the setting checkbox row.
 */
package com.telnelor.fr.base

/**
 * code is the value that fromCode matches on, and no two entries share a code.
 */
enum class ListItemType(private val label: String, val code: Int) {
    UNKNOWN("UNKNOWN", 0),
    /** List Header **/
    COMM_HEADER("COMM_HEADER", 1),
    /** List Footer **/
    COMM_FOOTER("COMM_FOOTER", 2),
    /** List Body (without Header or Footer) **/
    COMM_BODY("COMM_BODY", 3),
    /** List Divider **/
    COMM_DIVIDER("COMM_DIVIDER", 4),
    COMM_SUB_HEADER("COMM_SUB_HEADER", 5),
    COMM_SUB_FOOTER("COMM_SUB_FOOTER", 6),

    /** List Item **/
    COMM_LIST_ITEM("COMM_LIST_ITEM", 10),
    /** tile list item **/
    COMM_LIST_ITEM_FOR_TILE("COMM_LIST_ITEM_FOR_TILE", 11),
    /** ETC list item **/
    COMM_LIST_ITEM_FOR_ETC("COMM_LIST_ITEM_FOR_ETC", 12),
    COMM_LIST_ITEM_FOR_ARROW("COMM_LIST_ITEM_FOR_ARROW", 20),
    COMM_LIST_ITEM_FOR_ARROW_INFO("COMM_LIST_ITEM_FOR_ARROW_INFO", 30),
    /** List Item(checkbox) **/
    COMM_LIST_ITEM_FOR_CHECK_BOX("COMM_LIST_ITEM_FOR_CHECK_BOX", 40),

    /** List Title **/
    COMM_LIST_ITEM_TITLE("COMM_LIST_ITEM_TITLE", 100),
    /** List Item Divider **/
    COMM_LIST_ITEM_DIVIDER("COMM_LIST_ITEM_DIVIDER", 110),
    /** List Header Divider **/
    COMM_LIST_ITEM_HEADER_DIVIDER("COMM_LIST_ITEM_HEADER_DIVIDER", 111),
    /** List Loading **/
    COMM_LIST_ITEM_LOADING("COMM_LIST_ITEM_LOADING", 120),
    /** List Banner **/
    COMM_LIST_ITEM_BANNER("COMM_LIST_ITEM_BANNER", 130),
    /** List Empty Layout **/
    COMM_ERROR_FOR_DATA_EMPTY("COMM_ERROR_FOR_DATA_EMPTY", 190),

    SEARCH_HOME_LIST_ITEM_SEARCHED_PRODUCT_INFO("SEARCH_HOME_LIST_ITEM_SEARCHED_PRODUCT_INFO", 200),
    SEARCH_HOME_LIST_ITEM_WORD_LINK_INFO("SEARCH_HOME_LIST_ITEM_WORD_LINK_INFO", 201),
    SEARCH_HOME_LIST_ITEM_GENRE_WORD_LINK_INFO("SEARCH_HOME_LIST_ITEM_GENRE_WORD_LINK_INFO", 202),
    SEARCH_HOME_LIST_ITEM_GENRE_INFO("SEARCH_HOME_LIST_ITEM_GENRE_INFO", 203),
    SEARCH_HOME_LIST_ITEM_SERIES_INFO("SEARCH_HOME_LIST_ITEM_SERIES_INFO", 204),
    SEARCH_HOME_LIST_ITEM_SEARCH_KEYWORD_HISTORY("SEARCH_HOME_LIST_ITEM_SEARCH_KEYWORD_HISTORY", 205),
    SEARCH_HOME_LIST_ITEM_FOR_SUGGEST_TITLE("SEARCH_HOME_LIST_ITEM_FOR_SUGGEST_TITLE", 206),
    SEARCH_HOME_LIST_ITEM_FOR_SUGGEST_ITEM("SEARCH_HOME_LIST_ITEM_FOR_SUGGEST_ITEM", 207),

    /** 设置画面 **/
    SETTING_LIST_ITEM_FOR_CHECK_BOX("SETTING_LIST_ITEM_FOR_CHECK_BOX", 10000);

    companion object {
        /**
         * Scans the entries in declaration order and returns the first one with an equal code,
         * falling back to UNKNOWN. Example: fromCode(205) gives
         * SEARCH_HOME_LIST_ITEM_SEARCH_KEYWORD_HISTORY, and fromCode(7), which no entry uses,
         * gives UNKNOWN, the same result as fromCode(0).
         */
        fun fromCode(code: Int) = values().firstOrNull { it.code == code } ?: UNKNOWN
    }
}
