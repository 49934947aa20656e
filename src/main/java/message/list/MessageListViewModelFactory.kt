/*
 * Builds MessageListViewModel with the SavedStateHandle that AbstractSavedStateViewModelFactory
 * provides, so the list type can come from defaultArgs or restored state.
 */
package message.list

import android.os.Bundle
import androidx.lifecycle.AbstractSavedStateViewModelFactory
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.savedstate.SavedStateRegistryOwner

class MessageListViewModelFactory(
    owner: SavedStateRegistryOwner,
    defaultArgs: Bundle?,
    private val loadAppNotificationsUseCase: NotificationListUseCase = NotificationListUseCase(),
) : AbstractSavedStateViewModelFactory(owner, defaultArgs) {

    override fun <T : ViewModel> create(key: String, modelClass: Class<T>, handle: SavedStateHandle): T {
        return if (modelClass.isAssignableFrom(MessageListViewModel::class.java)) {
            // The unchecked cast holds because modelClass was just checked to accept
            // MessageListViewModel.
            MessageListViewModel(handle, loadAppNotificationsUseCase) as T
        } else {
            throw IllegalStateException("Unknown ViewModel class")
        }
    }
}
