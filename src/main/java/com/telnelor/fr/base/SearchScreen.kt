/*
 * Names the search screens by constant alone, with no value or code attached.
 */
package com.telnelor.fr.base

enum class SearchScreen {
    UNKNOWN,
    SEARCH,
    SEARCH_HISTORY,
    SEARCH_SUGGEST,
    KEYWORD_SEARCH_RESULT
}
