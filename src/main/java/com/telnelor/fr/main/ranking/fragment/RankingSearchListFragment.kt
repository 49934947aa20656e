/*
 * Gives the ranking list screen access to the RankingViewModel and, once the view exists, listens
 * to that view model's events, answering each one by moving the list back to its first item.
 */
package com.telnelor.fr.main.ranking.fragment

import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.launch

@AndroidEntryPoint
class RankingSearchListFragment : Hilt_RankingSearchListFragment() {

    private fun getViewModel() = viewModelDelegate.value
    private val viewModelDelegate = viewModels<RankingViewModel>()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Collection is tied to the view lifecycle and runs only while at least STARTED, so an
        // event emitted while the screen is stopped reaches no collector here and is dropped
        // rather than queued.
        viewLifecycleOwner.lifecycleScope.launch {
            // Scroll back to the top whenever the ranking tab is reselected
            getViewModel().events
                .flowWithLifecycle(viewLifecycleOwner.lifecycle, Lifecycle.State.STARTED)
                .collect { recyclerView.scrollToPosition(0) }
        }
    }
}
