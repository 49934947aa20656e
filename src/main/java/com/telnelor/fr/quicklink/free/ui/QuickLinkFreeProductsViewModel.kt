/*
 * Backs a screen that shows products grouped by genre, with an "all" entry first, under a
 * user-chosen sort order. The selected genre and the sort order live in two state flows, which are
 * combined into one UI state. For each sort order, one paging flow per genre is built, and the
 * whole set is rebuilt when the order changes. Button and product clicks are passed on as one-shot
 * events through shared flows, and each order choice is also saved to user preferences.
 */
package com.telnelor.fr.quicklink.free.ui

import android.app.Application
import analytics.UserPreferences
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.cachedIn
import app.product.domain.RankingGenreSource
import app.quicklink.QuickLinkPagingRepository
import app.quicklink2.SortOrder
import app.res.AppResourceIds.StringRes
import com.telnelor.fr.quicklink.data.QuickLinkProduct
import com.telnelor.fr.vo.Genre
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.awaitCancellation
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.transformLatest
import kotlinx.coroutines.launch

class QuickLinkFreeProductsViewModel(
    application: Application,
    genreRepository: RankingGenreSource,
    private val quickLinkRepository: QuickLinkPagingRepository,
    private val userManager: UserPreferences,
) : AndroidViewModel(application) {
    companion object

    data class QuickLinkFreeProductsUiState(
        val genres: List<Genre>,
        val selectedGenre: Genre,
        val orderType: SortOrder,
    )

    /**
     * Prepended to the genre list, so list position 0, as used by selectGenre, always maps to this
     * entry.
     */
    private val allGenre = Genre(
        id = 0,
        name = application.getString(StringRes.tab_genre_category_all),
    )
    private val genres = listOf(allGenre) + genreRepository.smartoonGenres

    /**
     * These shared flows have no replay, so an event emitted while nothing collects is lost.
     */
    private val _productClickFlow = MutableSharedFlow<QuickLinkProduct>()
    val productClickFlow = _productClickFlow.asSharedFlow()

    private val _closeFlow = MutableSharedFlow<Unit>()
    val closeFlow = _closeFlow.asSharedFlow()

    private val _searchFlow = MutableSharedFlow<Unit>()
    val searchFlow = _searchFlow.asSharedFlow()

    /**
     * Starts on the "all" entry, which matches the initial uiState.
     */
    private val _selectedGenre = MutableStateFlow(allGenre)
    private val selectedGenreFlow = _selectedGenre.asStateFlow()

    /**
     * Starts from the stored choice, which uiState's initial value also shows until combine first
     * emits.
     */
    private val _orderTypeFlow = MutableStateFlow(SortOrder.fromCode(userManager.quickLinkFreeProductsOrderType))
    private val orderTypeFlow = _orderTypeFlow.asStateFlow()

    /**
     * WhileSubscribed(5000) keeps combining for 5 seconds after the last collector leaves, so a
     * quick resubscribe reuses the running upstream.
     */
    val uiState = combine(
        selectedGenreFlow,
        orderTypeFlow,
    ) { selectedGenre, orderType ->
        QuickLinkFreeProductsUiState(
            genres = genres,
            selectedGenre = selectedGenre,
            orderType = orderType,
        )
    }.stateIn(
        scope = viewModelScope,
        started = SharingStarted.WhileSubscribed(5000),
        initialValue = QuickLinkFreeProductsUiState(
            genres = genres,
            selectedGenre = allGenre,
            orderType = _orderTypeFlow.value,
        ),
    )

    /**
     * Emits repository generated [Flow] for each genre.
     */
    @OptIn(ExperimentalCoroutinesApi::class)
    val pagedGenreProducts = orderTypeFlow.transformLatest { orderType ->
        coroutineScope {
            // Emits (genre, paging flow) pairs in the same order as genres, so the pager for
            // position 2 belongs to genres[2].
            emit(
                genres.map { genre ->
                    genre to Pager(
                        PagingConfig(pageSize = 30, initialLoadSize = 30),
                    ) {
                        // Called each time the pager needs a fresh source, for example after
                        // invalidation, and each time it uses the current order.
                        quickLinkRepository.createOrderedPagingSource(genre, orderType)
                    }.flow
                        .cachedIn(this@coroutineScope)
                }.toList()
            )
            // Keeps this scope open so the cachedIn caches stay alive until a new order cancels
            // the block; otherwise the scope would finish and drop the caches.
            awaitCancellation()
        }
    }.stateIn(
        scope = viewModelScope,
        started = SharingStarted.Eagerly,
        initialValue = emptyList(),
    )

    fun clickCloseButton() {
        viewModelScope.launch {
            _closeFlow.emit(Unit)
        }
    }

    fun clickProduct(product: QuickLinkProduct) {
        viewModelScope.launch {
            _productClickFlow.emit(product)
        }
    }

    fun clickSearchButton() {
        viewModelScope.launch {
            _searchFlow.emit(Unit)
        }
    }

    fun selectGenre(position: Int) {
        // The position must lie in 0 until genres.size, or the list lookup throws.
        _selectedGenre.value = genres[position]
    }

    fun selectOrderType(orderType: SortOrder) {
        viewModelScope.launch {
            // Setting an order equal to the current one changes nothing, because a StateFlow skips
            // equal values, so the pagers are not rebuilt.
            _orderTypeFlow.value = orderType
            userManager.setQuickLinkFreeProductsOrderType(orderType)
        }
    }
}
