package searchhome

import com.telnelor.fr.data.entities.search.SuggestAuthor
import com.telnelor.fr.data.entities.search.SuggestProduct

/**
 * Result of a suggestion request, as the search home screen observes it.
 */
sealed class SearchSuggestEvent {
    data class Success(
        val suggestProducts: List<SuggestProduct>,
        val suggestAuthors: List<SuggestAuthor>
    ) : SearchSuggestEvent()

    data class Error(val exception: Exception) : SearchSuggestEvent()
}
