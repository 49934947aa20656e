/*
 * Holds the notification list screen's state. The initial feed type comes from a saved-state
 * argument. loadAppNotifications fetches notifications into a private flow, and appNotifications
 * combines that flow with the current feed type to expose a filtered list. Nothing appears until
 * loadAppNotifications is called, and setMessageListType only refilters what is already loaded.
 */
package message.list

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import analytics.AppIntents
import analytics.UserPreferences
import app.feed.type.FeedType
import app.notification.NotificationType
import app.usecase.getOrDefault
import com.telnelor.fr.message.domain.AppNotification
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class MessageListViewModel(
    savedStateHandle: SavedStateHandle,
    private val loadAppNotificationsUseCase: NotificationListUseCase,
    private val userManager: UserPreferences = UserPreferences.getInstance(),
) : ViewModel() {
    // A missing or UNKNOWN list type falls back to ALL
    val messageListType = (savedStateHandle.get<String>(AppIntents.INTENT_PARAM_MESSAGE_LIST_TYPE)
        ?.takeIf { it != FeedType.UNKNOWN.label }
        ?: FeedType.ALL.label)
        .let { FeedType.fromLabel(it) }

    /**
     * messageListType keeps the initial value, while this flow carries later changes from
     * setMessageListType.
     */
    private val mutableMessageListType = MutableStateFlow(messageListType)
    val messageListTypeFlow = mutableMessageListType.asStateFlow()

    private val mutableIsLoading = MutableStateFlow(true)
    /**
     * Starts true, so the screen reads as loading before the first load has run.
     */
    val isLoadingFlow: StateFlow<Boolean> = mutableIsLoading

    private val mutableAppNotifications = MutableStateFlow(emptyList<AppNotification>())
    /**
     * Each change to either the loaded list or the feed type re-runs the filter, and with
     * WhileSubscribed the combine only runs while something collects it, starting from an empty
     * list.
     */
    val appNotifications = mutableAppNotifications
        .combine(messageListTypeFlow) { notifications, listType ->
            when (listType) {
                // UNKNOWN can only arrive through setMessageListType, because the constructor maps
                // it to ALL, and both show every notification unfiltered.
                FeedType.UNKNOWN, FeedType.ALL -> {
                    notifications
                }
                else -> notifications.filter { isNotificationForList(listType, it.notificationType) }
            }
        }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(), emptyList())

    /**
     * For example, a GIFT notification matches PRESENT and a NEWS one matches NEWS, while any
     * other type shows only in the unfiltered lists.
     */
    private fun isNotificationForList(listType: FeedType, notificationType: NotificationType) = when (notificationType) {
        NotificationType.COIN, NotificationType.GACHA, NotificationType.GIFT -> listType == FeedType.PRESENT
        NotificationType.EVENT, NotificationType.NEWS -> listType == FeedType.NEWS
        else -> false
    }

    fun loadAppNotifications() {
        viewModelScope.launch {
            mutableIsLoading.value = true
            // getOrDefault supplies an empty list as the fallback, and that list then replaces
            // whatever was loaded before.
            val result = loadAppNotificationsUseCase(Unit).getOrDefault(emptyList())

            mutableAppNotifications.value = result

            // The last-check time is stored after every load, whether or not it returned
            // notifications.
            userManager.setUserLastCheckDateAppNotification(System.currentTimeMillis())
            mutableIsLoading.value = false
        }
    }

    fun setMessageListType(messageListType: FeedType) {
        mutableMessageListType.value = messageListType
    }
}
