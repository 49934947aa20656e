/*
 * Relays coming-soon tab events (reselect, refresh on resume, scroll to a product id) to
 * collectors through shared flows, and records tab-open statistics in UserPreferences. Each
 * trigger method launches an emit in viewModelScope. The flows have no replay, so an event emitted
 * while nothing collects is dropped.
 */
package comingsoon

import analytics.UserPreferences
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch
import java.util.concurrent.TimeUnit

/**
 * Shared ViewModel for the ComingSoon tab's events
 */
class ComingSoonTabViewModel(
    private val userManager: UserPreferences = UserPreferences.getInstance(),
) : ViewModel() {

    // Tab reselected events
    private val mutableTabReselected = MutableSharedFlow<Unit>()
    val tabReselected = mutableTabReselected.asSharedFlow()

    private val mutableProductScroll = MutableSharedFlow<Long>()
    val productScroll = mutableProductScroll.asSharedFlow()

    private val mutableRefreshResume = MutableSharedFlow<Unit>()
    val refreshResume = mutableRefreshResume.asSharedFlow()

    fun onRefreshResume() {
        viewModelScope.launch {
            mutableRefreshResume.emit(Unit)
        }
    }

    fun onTabReselected() {
        viewModelScope.launch {
            mutableTabReselected.emit(Unit)
        }
    }

    fun updateLaunchStats() {
        // Opening ComingSoon is the check that clears the new-ComingSoon flag.
        userManager.userLastCheckDateComingSoon = System.currentTimeMillis()
        if (userManager.comingSoonTabFirstOpenedAt == 0L) {
            userManager.comingSoonTabFirstOpenedAt = System.currentTimeMillis()
        }
        // The count stops growing at 6: from 5 it becomes 6, and after that this guard fails.
        if (userManager.comingSoonTabOpenCount <= 5) {
            userManager.comingSoonTabOpenCount += 1
        }
        // The intro flag is set once the count passes 5 or more than two days have passed since
        // the first open. On the very first call the elapsed time is near zero because the stamp
        // was just written.
        if (userManager.comingSoonTabOpenCount > 5 ||
            System.currentTimeMillis() - userManager.comingSoonTabFirstOpenedAt > TimeUnit.DAYS.toMillis(2)
        ) {
            userManager.isComingSoonTabIntroNotified = true
        }
    }

    fun triggerProductScrollEvent(productId: Long) {
        viewModelScope.launch {
            mutableProductScroll.emit(productId)
        }
    }
}
