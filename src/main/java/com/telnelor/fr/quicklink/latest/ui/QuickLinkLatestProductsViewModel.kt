/*
 * Backs a screen of newly added products, with one paged feed for each genre and an "all" genre
 * placed first. One Pager is built for each genre when the ViewModel is created, and its pages are
 * cached in viewModelScope. Click handlers send one-shot events through shared flows for the UI to
 * collect. Genre selection updates a state flow, which a custom Flow wrapper maps into UiState and
 * exposes through stateIn.
 */
package com.telnelor.fr.quicklink.latest.ui

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.Pager
import androidx.paging.cachedIn
import app.product.domain.RankingGenreSource
import app.quicklink.QuickLinkPagingRepository
import resources.AppResourceIds
import com.telnelor.fr.quicklink.data.QuickLinkProduct
import com.telnelor.fr.vo.Genre
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

/**
 * 新着作品一覧画面の ViewModel。
 */
class QuickLinkLatestProductsViewModel(
        application: Application,
        genreRepository: RankingGenreSource,
        private val quickLinkRepository: QuickLinkPagingRepository,
) : AndroidViewModel(application) {

    /**
     * This genre has id 0 and the localized "all" label. It is the first entry of genres and also
     * the initial selection, so the initial UiState matches index 0.
     */
    private val allGenre: Genre =
            Genre(0, application.getString(AppResourceIds.StringRes.tab_genre_category_all))

    /**
     * ジャンルリスト。
     */
    private val genres: List<Genre> = listOf(allGenre) + genreRepository.smartoonGenres

    /**
     * A MutableSharedFlow() with no replay and no buffer suspends emit until subscribers receive
     * the value. With no subscribers, the event is dropped.
     */
    private val mutableProductClicks: MutableSharedFlow<QuickLinkProduct> = MutableSharedFlow()
    val productClicks: SharedFlow<QuickLinkProduct> = mutableProductClicks.asSharedFlow()

    private val mutableCloseClicks: MutableSharedFlow<Unit> = MutableSharedFlow()
    val closeClicks: SharedFlow<Unit> = mutableCloseClicks.asSharedFlow()

    private val mutableSearchClicks: MutableSharedFlow<Unit> = MutableSharedFlow()
    val searchClicks: SharedFlow<Unit> = mutableSearchClicks.asSharedFlow()

    /**
     * StateFlow conflates equal values, so selecting the already selected genre again emits
     * nothing new.
     */
    private val mutableSelectedGenre: MutableStateFlow<Genre> = MutableStateFlow(allGenre)

    private val selectedGenre: StateFlow<Genre> = mutableSelectedGenre.asStateFlow()

    /**
     * Pagers are listed in the same order as genres, so an index into genrePages matches the index
     * passed to selectGenre. The factory lambda creates a fresh PagingSource each time the Pager
     * needs one, for example after invalidation. cachedIn keeps loaded pages across re-collection
     * while viewModelScope is alive.
     */
    val genrePages: List<Pair<Genre, Flow<PagingData<QuickLinkProduct>>>> =
            this.genres.map { genre ->
                genre to
                        Pager(
                                        config =
                                                PagingConfig(
                                                        pageSize = 20,
                                                        initialLoadSize = 20,
                                                ),
                                        pagingSourceFactory = {
                                            quickLinkRepository.createPagingSource(genre)
                                        },
                                        initialKey = null,
                                )
                                .flow
                                .cachedIn(viewModelScope)
            }

    /**
     * UI 状態。
     */
    val uiState: StateFlow<UiState> =
            SelectedGenreFlow(this.selectedGenre, this)
                    .stateIn(
                            viewModelScope,
                            SharingStarted.WhileSubscribed(5000),
                            UiState(genres, allGenre),
                    )

    /**
     * ×クリックを処理します。
     */
    fun clickCloseButton() {
        // emit is a suspend function, so it is launched from this non-suspending handler.
        viewModelScope.launch { mutableCloseClicks.emit(Unit) }
    }

    /**
     * 商品クリックを処理します。
     */
    fun clickProduct(product: QuickLinkProduct) {
        viewModelScope.launch { mutableProductClicks.emit(product) }
    }

    /**
     * 検索クリックを処理します。
     */
    fun clickSearchButton() {
        viewModelScope.launch { mutableSearchClicks.emit(Unit) }
    }

    /**
     * ジャンルを選択します。
     */
    fun selectGenre(index: Int) {
        // index must be in 0 until genres.size, or genres[index] throws IndexOutOfBoundsException.
        mutableSelectedGenre.value = genres[index]
    }

    /**
     * 画面状態。
     */
    data class UiState(val genres: List<Genre>, val selectedGenre: Genre) {
        /**
         * Replaces the generated data-class toString with a different class-name prefix.
         */
        override fun toString(): String =
                "QuickLinkLatestProductsScreenUiState(genres=$genres, selectedGenre=$selectedGenre)"
    }

    /**
     * Maps each selected genre to a UiState that carries the full genre list, acting as a
     * hand-written map operator upstream of stateIn.
     */
    private class SelectedGenreFlow(
            private val source: Flow<Genre>,
            private val model: QuickLinkLatestProductsViewModel,
    ) : Flow<UiState> {
        override suspend fun collect(collector: FlowCollector<UiState>) {
            source.collect(SelectedGenreCollector(collector, model))
        }
    }

    private class SelectedGenreCollector(
            private val collector: FlowCollector<UiState>,
            private val model: QuickLinkLatestProductsViewModel,
    ) : FlowCollector<Genre> {
        /**
         * For example, selectGenre(2) leads to UiState(genres, genres[2]) being emitted here.
         */
        override suspend fun emit(value: Genre) {
            collector.emit(UiState(model.genres, value))
        }
    }

    companion object
}
