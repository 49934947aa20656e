/*
 * Holds the search screen's state and one-shot events: home content and screen mode as state
 * flows, and search results and suggestions as shared flows. Typed text from
 * updateSearchKeywordText feeds a separate keyword stream. onKeywordSearchEntered and
 * onSuggestKeywordChanged each run a use case in viewModelScope and emit its outcome. Both use one
 * job slot, so starting either cancels whichever request is still running, and cancelSearch stops
 * it.
 */
package com.telnelor.fr.search

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import searchhome.SearchProductEvent
import searchhome.SearchSuggestEvent
import app.usecase.Result
import app.usecase.data
import com.telnelor.fr.base.SearchScreen
import com.telnelor.fr.search.domain.SearchHome
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.debounce
import search.usecase.SearchHomeUseCase
import search.usecase.SearchResultsUseCase
import search.usecase.SearchSuggestionsUseCase

class ProductSearchHomeViewModel(
    private val searchSuggestByKeywordUseCase: SearchResultsUseCase = SearchResultsUseCase(),
    private val searchProductUseCase: SearchSuggestionsUseCase = SearchSuggestionsUseCase(),
    private val getSearchHomeUseCase: SearchHomeUseCase = SearchHomeUseCase()
) : ViewModel() {

    companion object

    private val suggestionsFlow =
        MutableSharedFlow<SearchSuggestEvent>()
    /**
     * With no replay, an event emitted while nothing collects is lost, and collectors only see
     * events emitted after they subscribe.
     */
    val suggestEvent = suggestionsFlow.asSharedFlow()

    /**
     * Starts as Loading, so the screen shows progress before loadSearchHome has produced anything.
     */
    private val searchHomeStateFlow = MutableStateFlow<SearchHomeState>(SearchHomeState.Loading)
    val searchHomeState = searchHomeStateFlow.asStateFlow()

    private val searchResultsFlow =
        MutableSharedFlow<SearchProductEvent>()
    val searchEvent = searchResultsFlow.asSharedFlow()

    private val searchModeFlow =
        MutableStateFlow<SearchScreen>(SearchScreen.SEARCH)
    val searchMode = searchModeFlow.asStateFlow()

    private val keywordFlow =
        MutableSharedFlow<String>()
    // Typed text is only passed on once it has been stable for 300 ms
    val keyword: Flow<String> = keywordFlow.asSharedFlow().debounce(300)

    /**
     * Shared by both request methods, so a new keyword search cancels a pending suggestion lookup
     * and the reverse.
     */
    private var searchJob: Job? = null

    fun cancelSearch() {
        searchJob?.cancel()
    }

    fun setSearchMode(searchModeType: SearchScreen) {
        searchModeFlow.value = searchModeType
    }

    fun loadSearchHome() {
        viewModelScope.launch {
            searchHomeStateFlow.value = SearchHomeState.Loading
            // Any result that is not an Error counts as success; if it carries no data, an empty
            // SearchHome is shown rather than an error.
            getSearchHomeUseCase.invoke(Unit).let { result ->
                if (result is Result.Error) {
                    searchHomeStateFlow.value = SearchHomeState.Error
                } else {
                    searchHomeStateFlow.value =
                        SearchHomeState.Success(result.data() ?: SearchHome())
                }
            }
        }
    }

    fun onKeywordSearchEntered(keyword: String) {
        // An empty keyword is ignored and leaves any running request untouched.
        if (keyword.isEmpty()) return
        searchJob?.cancel()
        searchJob = viewModelScope.launch {
            searchProductUseCase.invoke(
                keyword
            ).let {
                // A result that is neither Success nor Error emits nothing.
                if (it is  Result.Success) {
                    searchResultsFlow.emit(SearchProductEvent.Success(it.data.searchCommon))
                } else if (it is Result.Error) {
                    searchResultsFlow.emit(SearchProductEvent.Error(it.exception))
                }
            }
        }
    }

    fun onSuggestKeywordChanged(keyword: String) {
        if (keyword.isEmpty()) return
        searchJob?.cancel()
        searchJob = viewModelScope.launch {
            searchSuggestByKeywordUseCase.invoke(
                keyword
            ).let {
                if (it is Result.Success) {
                    // Sends both product lists from the suggests payload, pProducts first and then
                    // aProducts.
                    suggestionsFlow.emit(SearchSuggestEvent.Success(it.data.suggests.pProducts, it.data.suggests.aProducts))
                } else if (it is Result.Error) {
                    suggestionsFlow.emit(SearchSuggestEvent.Error(it.exception))
                }
            }
        }
    }

    fun updateSearchKeywordText(newText: String) {
        // Clearing the text cancels any in-flight request but emits nothing, so keyword collectors
        // keep the last non-empty value.
        if (newText.isEmpty()) {
            searchJob?.cancel()
            return
        }
        // Launched because emit suspends; this job is not kept in searchJob, so cancelSearch does
        // not stop it.
        viewModelScope.launch {
            keywordFlow.emit(newText)
        }
    }

}
