/*
 * Keeps viewer-screen state for bookmarks, like counts, a special-offer flag and a purchase toast.
 * Each action launches a use case in viewModelScope and reports its outcome in one of three ways:
 * bookmark results go out through a shared flow exposed as LiveData, the offer and next-episode
 * flags are plain properties, and the toast state is combined with a dialog flag. Nothing in this
 * class sets the dialog flag back to false, so after showDalriVanDialog is called every later
 * toast reads as hidden.
 */
package viewer

import analytics.Analytics
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import app.bookmark.AddBookmarkUseCase
import app.bookmark.AddBookmarkUseCaseParams
import app.bookmark.RemoveBookmarkUseCase
import app.bookshelf4.BookmarkOverflowAction
import app.common.utils.Event
import app.sale.model.TicketItem
import app.dalrivan.DalriVanInfo
import app.dalrivan.UseDalriVanTicketUseCase
import app.usecase.Result
import domain.CheckSpecialOfferUseCase
import domain.LikeCountRequest
import domain.SpecialOfferRequest
import domain.UpdateLikeCountUseCase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class BaseViewerViewModel(
    private val updateLikeCountUseCase: UpdateLikeCountUseCase = UpdateLikeCountUseCase(),
    private val deleteBookmarkUseCase: RemoveBookmarkUseCase = RemoveBookmarkUseCase(),
    private val addBookmarkUseCase: AddBookmarkUseCase = AddBookmarkUseCase(),
    private val useDalriVanTicketUseCase: UseDalriVanTicketUseCase = UseDalriVanTicketUseCase(),
    private val checkSpecialOfferUseCase: CheckSpecialOfferUseCase = CheckSpecialOfferUseCase()

) : ViewModel() {

    /**
     * No replay or buffer, so an action emitted while the LiveData has no active observer is
     * dropped rather than delivered later.
     */
    private val _viewerEventsLiveData = MutableSharedFlow<BookmarkOverflowAction>()
    val viewerEventsLiveData = _viewerEventsLiveData.asSharedFlow().asLiveData()

    private val _toastLiveData = MutableLiveData<Event<DalriVanResult>>()
    val toastLiveData: LiveData<Event<DalriVanResult>> = _toastLiveData
    private val showDalriVanDialog = MutableStateFlow(false)
    private val _toastStateFlow = MutableStateFlow<ToastState>(ToastState.Hidden)

    // The purchase toast is hidden while the time-saving dialog is shown
    val ixroDorSuccessToastEvent = combine(_toastStateFlow, showDalriVanDialog) { toastState, showSavingDialog ->
        when (toastState) {
            is ToastState.Show -> {
                // For example, Show(item) with the dialog flag true yields Hidden. With the flag
                // false it yields the same Show(item). Because of WhileSubscribed(0), collection
                // stops as soon as the last subscriber leaves, and the value starts at Hidden.
                if (showSavingDialog) {
                    ToastState.Hidden
                } else {
                    toastState
                }
            }
            else -> toastState
        }
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(0), ToastState.Hidden)

    /**
     * Filled in asynchronously by checkSpecialOfferExist, so a read before that call completes
     * still sees the previous value, which starts as false.
     */
    var isSpecialOfferExist : Boolean = false
        private set
    var isNextEpisodeOpened : Boolean = false
        private set

    fun addBookmark(productId: Long, force: Boolean) {
        viewModelScope.launch {
            val response =
                addBookmarkUseCase(AddBookmarkUseCaseParams(productId = productId, isForce = force))
            // A success result takes priority over an overflow result. Error results, and success
            // results with neither flag set, emit nothing.
            if (response is Result.Success && response.data.isSuccess) {
                _viewerEventsLiveData.emit(BookmarkOverflowAction.Dismissed)
            } else if (response is Result.Success && response.data.isOverflow) {
                _viewerEventsLiveData.emit(BookmarkOverflowAction.BookmarkOverflow(productId))
            }
        }
    }

    fun checkSpecialOfferExist(productId: Long, episodeId: Long) {
        viewModelScope.launch {
            val result = checkSpecialOfferUseCase(SpecialOfferRequest(productId, episodeId))
            // Any non-success result stores false, so a failed check clears a flag set earlier.
            setSpecialOfferExist(result is Result.Success && result.data)
        }
    }

    fun deleteBookmark(productId: Long) {
        viewModelScope.launch {
            val deleteBookmarkResponse = deleteBookmarkUseCase(productId)
            // The use case returns a Boolean, and only true emits Confirmed. A false or error
            // result emits nothing.
            if (deleteBookmarkResponse is Result.Success && deleteBookmarkResponse.data) {
                _viewerEventsLiveData.emit(BookmarkOverflowAction.Confirmed)
            }
        }
    }

    sealed class DalriVanResult {
        sealed class Failure : DalriVanResult()

        data class Success(
            private val success: Boolean = false,
            val dalriVanInfo: DalriVanInfo? = null,
            private val openNextEpisode: Boolean = false
        ) : DalriVanResult() {
            /**
             * Reports openNextEpisode, not the success constructor value.
             */
            val isSuccess: Boolean
                get() = openNextEpisode

        }
    }


    fun showDalriVanDialog() {
        showDalriVanDialog.value = true
    }

    fun requestUpdateLikeCount(productId: Long, episodeId: Long, likeCount: Int) {
        val likeCountRequest = LikeCountRequest(productId, episodeId, likeCount)
        viewModelScope.launch {
            // The returned result is ignored, so failures are not surfaced.
            updateLikeCountUseCase(likeCountRequest)
        }
    }

    /**
     * User Property - 読んだ作品数を最新に更新
     */
    fun setReadProductCountUserProperty() {
        // Runs on the IO dispatcher so the analytics call stays off the main thread.
        viewModelScope.launch(Dispatchers.IO) {
            Analytics.setReadProductCount()
        }
    }

    fun setSpecialOfferExist(isExist: Boolean) {
        isSpecialOfferExist = isExist
    }

    fun setNextEpisodeOpened(isOpened: Boolean) {
        isNextEpisodeOpened = isOpened
    }

    fun showIxroDorSuccessToast(ixroDorSuccessItem: TicketItem) {
        // StateFlow drops a value equal to the current one, so showing an equal TicketItem twice
        // in a row does not emit again.
        _toastStateFlow.value = ToastState.Show(ixroDorSuccessItem)
    }

    sealed class ToastState {
        object Hidden : ToastState()
        data class Show(val ixroDorSuccessItem: TicketItem) : ToastState()
    }
}
