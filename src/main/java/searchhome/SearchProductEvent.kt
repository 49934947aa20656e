package searchhome

import com.telnelor.fr.data.entities.search.SearchCommon

/**
 * Result of a keyword search, as the search home screen observes it.
 */
sealed class SearchProductEvent {
    data class Success(val searchCommon: SearchCommon) : SearchProductEvent()

    data class Error(val exception: Exception) : SearchProductEvent()
}
