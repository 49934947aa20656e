/*
 * Shows one bingo card as a pager page. The factory sets the card id, Bingo, position and count
 * directly on the instance. On resume, the fragment either draws the card from the Bingo it
 * already has or asks the view model to load it. A successful load stores the Bingo, copies it
 * onto the host activity's matching page entry and redraws. The card is drawn only when the id is
 * nonzero, a Bingo is present, the host is BingoMainActivity and the view exists. Otherwise the
 * view is hidden.
 */
package com.telnelor.fr.bingo.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import app.bingo.BingoCardState
import app.bingo.BingoCardViewModel
import res.LayoutIds
import app.res.ResourceIds
import com.telnelor.fr.base.BaseDialogFragment
import com.telnelor.fr.bingo.BingoMainActivity
import com.telnelor.fr.data.entities.bingo.Bingo
import kotlinx.coroutines.launch

class BingoCardFragment : BaseDialogFragment() {

    private var count = 0
    private var bingoCardId: Long = 0
    private var bingo: Bingo? = null
    private val viewModel: BingoCardViewModel by viewModels()
    private var position = 0

    /**
     * Created the first time the card is drawn and dropped in onDestroyView, so each new view gets
     * a controller tied to its own stamp image views.
     */
    var missionStampController: BingoCardController? = null
        private set

    private fun updateBingoCard() {
        // Local copies let the mutable properties smart-cast to non-null in the check below.
        val _bingo = bingo
        val bingoMainActivity = bingoMainActivity
        val view = view

        if (bingoCardId != 0L && _bingo != null && bingoMainActivity != null && view != null) {
            // Tapping anywhere on the page hides any open mission info.
            view.setOnClickListener { clearStamps() }

            val bingoCardLayout: BingoCardLayout = view.findViewById(ResourceIds.bingoCardLayout)
            if (missionStampController == null) {
                missionStampController = BingoCardController(bingoCardLayout.missionStampImageViewList)
            }

            // Rebinding is skipped while stamp animations are still queued. It is also skipped if
            // the queue is null, because the comparison with true then fails.
            if (missionStampController?.animationQueue?.isEmpty() == true) {
                bingoCardLayout.bind(
                    _bingo,
                    bingoMainActivity,
                    position,
                    count
                )
            }

            view.visibility = View.VISIBLE
        } else {
            // INVISIBLE rather than GONE keeps the page's layout space.
            view?.visibility = View.INVISIBLE
        }
    }

    private val bingoMainActivity: BingoMainActivity?
        get() = activity as? BingoMainActivity

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(LayoutIds.bingoCardFragment, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The controller holds image views from the destroyed view hierarchy, so its queue is
        // cleared and the controller discarded.
        missionStampController?.clearAnimationQueue()
        missionStampController = null
    }

    override fun onResume() {
        super.onResume()
        // An id of 0 means the fragment has nothing to show or load.
        if (bingoCardId == 0L) {
            return
        }
        if (bingo != null) {
            updateBingoCard()
        } else {
            viewModel.loadBingo(bingoCardId)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Collection runs only while the view is RESUMED. It is cancelled when the view leaves
        // that state and restarted on the next resume.
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                viewModel.events.collect { state ->
                    when (state) {
                        is BingoCardState.Success -> {
                            bingo = state.bingo
                            // Caches the loaded Bingo on the host's page entry whose bingoCardId
                            // matches the loaded card.
                            bingoMainActivity?.pages?.firstOrNull { bingo?.cardId == it.bingoCardId }?.bingo = bingo
                            updateBingoCard()
                        }
                        is BingoCardState.LoadFailed -> {
                            // On failure, the host's progress indicator is hidden and a toast is
                            // shown. The card is left as it was.
                            bingoMainActivity?.hideProgress()
                            showErrorToastMessage()
                        }
                    }
                }
            }
        }
    }

    /**
     * Does nothing when the view is gone or has no card layout.
     */
    fun clearStamps() {
        view?.let {
            val bingoCardLayout: BingoCardLayout? = it.findViewById(ResourceIds.bingoCardLayout)
            bingoCardLayout?.hideMissionInfo()
        }
    }

    companion object Factory {
        fun create(
            bingoCardId: Long,
            bingo: Bingo?,
            position: Int,
            count: Int
        ): BingoCardFragment {
            val fragment = BingoCardFragment()
            fragment.bingoCardId = bingoCardId
            fragment.bingo = bingo
            fragment.position = position
            fragment.count = count
            return fragment
        }
    }
}
