/*
 * Shows a landing home as a single-column vertical list with spacing, and a close button that
 * finishes the host activity. On view creation it wires the list and starts collecting the view
 * model's UI state, then asks for a load. Each Success state feeds the result to both the data
 * binding and the adapter.
 */
package com.telnelor.fr.landing.presentation

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager

import app.binding.FragmentLandingProductListBinding
import app.common.utils.SpacingItemDecoration
import app.landing.ThemeProductAdapter
import app.res.ColorIds

import com.telnelor.fr.base.BaseDialogFragment
import com.telnelor.fr.landing.domain.LandingHome
import com.telnelor.fr.util.autoClearedValue

import kotlinx.coroutines.launch

class LandingProductListFragment : BaseDialogFragment() {

    private var binding by autoClearedValue<FragmentLandingProductListBinding>()
    // Shared with the hosting activity, which sets the product id
    private val viewModel: LandingProductViewModel by activityViewModels()
    /**
     * Created once per fragment instance and attached to each new RecyclerView in
     * setupRecyclerView.
     */
    private val adapter = ThemeProductAdapter()

    private fun showHome(result: LandingHome) {
        adapter.landingHome = result
        // The whole data set is swapped, so every row is redrawn rather than diffed.
        adapter.notifyDataSetChanged()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentLandingProductListBinding.inflate(layoutInflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupRecyclerView()
        setupClickListeners()
        observeUiState()
        // A load is requested on every view creation, so recreating the view, for example after a
        // configuration change, fetches the data again.
        viewModel.loadLandingHome()
    }

    private fun setupClickListeners() {
        binding.closeButton.setOnClickListener {
            onCloseClicked(it)
        }
    }

    private fun onCloseClicked(view: View) {
        activity?.finish()
    }

    private fun setupRecyclerView() {
        binding.recyclerList.apply {
            adapter = this@LandingProductListFragment.adapter
            // A grid with a span count of 1 lays items out like a single vertical column.
            layoutManager = GridLayoutManager(context,1).apply {
                orientation = LinearLayoutManager.VERTICAL
            }
            // The guard keeps spacing decorations from stacking if this setup runs again on the
            // same RecyclerView.
            if (itemDecorationCount == 0) {
                addItemDecoration(
                    SpacingItemDecoration(
                        middleGap = resources.getDimensionPixelSize(ColorIds.itemSpacingVertical),
                        edgeMargin = resources.getDimensionPixelSize(ColorIds.itemSpacingHorizontal)
                    )
                )
            }
        }
    }

    private fun observeUiState() {
        viewLifecycleOwner.lifecycleScope.launch {
            // Collection pauses below STARTED and resumes on return, receiving the current
            // StateFlow value again.
            viewModel.uiState.flowWithLifecycle(lifecycle, Lifecycle.State.STARTED).collect { state ->
                when (state) {
                    is LandingProductUiState.ErrorState -> {
                        hideProgress()
                    }

                    is LandingProductUiState.LoadingState -> {
                        hideLoadingDialog()
                    }

                    is LandingProductUiState.Success -> {
                        hideProgress()
                        // The same result goes to the layout's binding variable and to the list
                        // adapter.
                        binding.setLandingHome(state.result)
                        showHome(state.result)
                    }
                }
            }
        }
    }
}
