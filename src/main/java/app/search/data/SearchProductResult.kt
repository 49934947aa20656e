/*
 * Wraps the parsed search "data" object, defaulting to an empty SearchCommon.
 */
package app.search.data

import com.telnelor.fr.data.entities.search.SearchCommon

data class SearchProductResult(
    val searchCommon: SearchCommon = SearchCommon()
)
