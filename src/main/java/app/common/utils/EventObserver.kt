/*
 * LiveData observer that hands each Event's content to the lambda on its first delivery only,
 * skipping null content.
 */
package app.common.utils

import androidx.lifecycle.Observer

class EventObserver<T>(private val onEventUnhandledContent: (T) -> Unit) : Observer<Event<T>> {
    override fun onChanged(event: Event<T>) {
        event.getContentIfNotHandled()?.let {
            onEventUnhandledContent.invoke(it)
        }
    }
}
