/*
 * The search home content is always in one of three states: error, loading, or loaded data.
 */
package com.telnelor.fr.search

import com.telnelor.fr.search.domain.SearchHome

sealed class SearchHomeState {
    object Error: SearchHomeState()
    object Loading: SearchHomeState()
    data class Success(val searchHome: SearchHome): SearchHomeState()
}
