/*
 * Wraps parsed suggestion data; an empty default SuggestCommon marks a failed parse.
 */
package app.search.data

import com.telnelor.fr.data.entities.search.SuggestCommon

data class SearchSuggestResult(
    val suggests: SuggestCommon = SuggestCommon()
)
