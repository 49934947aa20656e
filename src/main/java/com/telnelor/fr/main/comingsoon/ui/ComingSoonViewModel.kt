/*
 * Drives a coming-soon screen. load() fetches products through the use case into a private mutable
 * list and publishes Loading, Empty or HasComingSoon on uiStateFlow. Bookmark clicks and
 * syncBookmarkStatus rewrite entries of that same list in place from the repository's bookmark
 * state, and republish it only if content is already showing. A click also posts a
 * notification-center event and emits a BookmarkEvent, while a sync emits on reloadEventsFlow. The
 * info dialog state is read from user preferences at construction and on refreshInfoState, and
 * closing the dialog saves the flag.
 */
package com.telnelor.fr.main.comingsoon.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import bookmark.BookmarkRepository
import com.telnelor.fr.main.comingsoon.data.ComingSoon
import app.comingsoon.ComingSoonUseCase
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import analytics.Analytics
import analytics.NotificationCenter
import analytics.UserPreferences
import comingsoon.BookmarkEvent
import app.usecase.Result

class ComingSoonViewModel(
    private val loadComingSoonProductsUseCase: ComingSoonUseCase = ComingSoonUseCase(),
    private val bookmarkRepository: BookmarkRepository = BookmarkRepository(),
    private val userManager: UserPreferences = UserPreferences.getInstance(),
    private val appObserverNotificationManager: NotificationCenter = NotificationCenter.getInstance(),
) : ViewModel() {

    /**
     * Written by updateSelectedProductId or directly, since it is public; nothing in this class
     * reads it.
     */
    var selectedProductId: Long? = null

    private val _comingSoonProducts = MutableStateFlow<MutableList<ComingSoon>>(mutableListOf())

    private val _uiState = MutableStateFlow<ComingSoonState>(ComingSoonState.Loading)
    val uiStateFlow: StateFlow<ComingSoonState> = _uiState.asStateFlow()

    private val _bookmarkEvents = MutableSharedFlow<BookmarkEvent>()
    val bookmarkEventsFlow: MutableSharedFlow<BookmarkEvent> = _bookmarkEvents

    private val _reloadEvents = MutableSharedFlow<Unit>()
    val reloadEventsFlow: SharedFlow<Unit> = _reloadEvents.asSharedFlow()

    /**
     * Read from preferences during construction, so a user who closed the intro before starts with
     * Dismissed.
     */
    private val _infoState = MutableStateFlow<InfoDialogState>(resolveInfoState())
    val infoStateFlow: StateFlow<InfoDialogState> = _infoState.asStateFlow()

    fun load() {
        viewModelScope.launch {
            _uiState.value = ComingSoonState.Loading
            when (val result = loadComingSoonProductsUseCase(Unit)) {
                is Result.Success -> {
                    // Copied into a mutable list so that bookmark changes can replace entries by
                    // index later.
                    _comingSoonProducts.value = result.data.toMutableList()
                    if (result.data.isEmpty()) {
                        _uiState.value = ComingSoonState.Empty
                    } else {
                        _uiState.value = ComingSoonState.HasComingSoon(result.data)
                    }
                }
                is Result.Error -> {
                    // A failed load looks the same as a successful empty result.
                    _uiState.value = ComingSoonState.Empty
                }
            }
        }
    }

    fun onBookmarkClicked(productId: Long, isBookmarked: Boolean) {
        viewModelScope.launch {
            // isBookmarked is the state before the click. True removes the bookmark and false adds
            // it. Each branch first updates the recent-bookmark list in preferences.
            if (isBookmarked) {
                storeBookmark(productId)
                bookmarkRepository.removeBookmark(productId)
            } else {
                storeUnbookmark(productId)
                bookmarkRepository.addBookmark(productId)
            }

            val index = _comingSoonProducts.value.indexOfFirst { it.product.id == productId }
            if (index != -1) {
                val item = _comingSoonProducts.value[index]
                // The flag is read again from the repository instead of being negated. For
                // example, if product 7 was unbookmarked, addBookmark(7) runs, isBookmarked(7)
                // returns true, and the entry gets "Y".
                _comingSoonProducts.value[index] = item.copy(
                    product = item.product.copy(
                        isBookmarked = if (bookmarkRepository.isBookmarked(item.product.id)) {
                            "Y"
                        } else {
                            "N"
                        },
                    ),
                )
            }
            // Republishing only from HasComingSoon keeps a Loading or Empty screen from being
            // replaced.
            if (_uiState.value is ComingSoonState.HasComingSoon) {
                _uiState.update { ComingSoonState.HasComingSoon(_comingSoonProducts.value) }
            }
            appObserverNotificationManager.postEvent("FRAGMENT_MAIN_BOOKSHELF_NOTIFICATION_EVENT_AUTO_RELOAD")
            // This is -1 when the product is not in the list, and that value is passed on as
            // targetPosition.
            val bookmarkPosition = _comingSoonProducts.value.indexOfFirst { it.product.id == productId }
            // The flow has no replay, so the event is lost if nothing is collecting when it is
            // emitted.
            _bookmarkEvents.emit(
                BookmarkEvent(targetPosition = bookmarkPosition, isAdded = !isBookmarked),
            )
        }
    }

    /**
     * Saving the flag makes later calls to resolveInfoState return Dismissed.
     */
    fun onInfoClosed() {
        _infoState.value = InfoDialogState.Dismissed
        userManager.setComingSoonTabIntroNotified(true)
        Analytics.logEvent(Analytics.EventName.COMING_SOON_INFO_CLOSE)
    }

    fun refreshInfoState() {
        _infoState.value = resolveInfoState()
    }

    fun updateSelectedProductId(productId: Long) {
        selectedProductId = productId
    }

    /**
     * Recomputes every entry's "Y"/"N" flag from the repository, then signals a reload.
     */
    fun syncBookmarkStatus() {
        viewModelScope.launch {
            // Updates the current list in place
            _comingSoonProducts.value.replaceAll { oldComingSoon ->
                oldComingSoon.copy(
                    product = oldComingSoon.product.copy(
                        isBookmarked = if (bookmarkRepository.isBookmarked(oldComingSoon.product.id)) {
                            "Y"
                        } else {
                            "N"
                        },
                    ),
                )
            }

            if (_uiState.value is ComingSoonState.HasComingSoon) {
                _uiState.update { ComingSoonState.HasComingSoon(_comingSoonProducts.value) }
            }
            // Emitted even when the screen is Loading or Empty.
            _reloadEvents.emit(Unit)
        }
    }

    /**
     * Visible until the intro-notified preference has been set.
     */
    private fun resolveInfoState(): InfoDialogState {
        return if (userManager.isComingSoonTabIntroNotified) {
            InfoDialogState.Dismissed
        } else {
            InfoDialogState.Visible
        }
    }

    private fun storeBookmark(productId: Long) {
        userManager.removeRecentBookmarkedProduct(productId.toString())
    }

    private fun storeUnbookmark(productId: Long) {
        userManager.addRecentBookmarkedProduct(productId.toString())
    }
}
