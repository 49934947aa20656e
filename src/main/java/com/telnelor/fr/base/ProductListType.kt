/*
 * Enumerates product list kinds, each with a string value sent as a name and an integer code; only
 * a lookup by code is offered, not by value.
 */
package com.telnelor.fr.base

/**
 * 상품 리스트 Types
 */
enum class ProductListType(val value: String, val code: Int) {
    UNKNOWN("UNKNOWN", 0),
    THEME_ID_SEARCH_LIST("THEME_ID", 10),
    TAG_ID_SEARCH_LIST("TAG_ID", 20),
    PARTNER_NAME_SEARCH_LIST("PARTNER_NAME", 40),
    KEYWORD_SEARCH_FOR_PRODUCT("SEARCH_FOR_PRODUCT", 50),
    KEYWORD_SEARCH_FOR_AUTHOR_NAME("SEARCH_FOR_AUTHOR_NAME", 60),
    SEARCH_PRODUCT_IDS("PRODUCT_IDS", 70),
    WAITFREE_WEEKLY_LIST("WAITFREE_WEEKLY", 80),
    NEW_LIST("NEW_LIST", 100),
    AUTHOR_ID_SEARCH_LIST("AUTHOR_ID", 110),
    RANKING("RANKING", 140),
    BM_PRODUCT_LIST("BM", 150),
    CATEGORY_ID_PRODUCT_LIST("CATEGORY_ID", 160),
    EXCLUSIVE_TYPE_PRODUCT_LIST("EXCLUSIVE_TYPE", 170),
    TODAY_UPDATE_EPISODE_LIST("TODAY_UPDATE_EPISODE_LIST", 200),
    PRE_ORDER_LIST("PRE_ORDER_LIST", 220),
    FREE_PLUS_LIST("FREE_PLUS_LIST", 230),
    AUTHORS_PRODUCT_LIST("AUTHORS_PRODUCT_LIST", 250);
    companion object {
        /**
         * Does a linear scan and returns UNKNOWN for any unmatched code; codes are multiples of
         * ten with gaps, so 30 or 90 also yield UNKNOWN.
         */
        fun fromCode(code: Int): ProductListType {
            for (v in values()) {
                if (v.code == code) {
                    return v
                }
            }
            return UNKNOWN
        }
    }
}
