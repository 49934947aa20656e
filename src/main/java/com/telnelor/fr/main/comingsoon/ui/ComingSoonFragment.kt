/*
 * Shows a bookmarkable list of upcoming products and routes taps on open products to their product
 * home screen. The local ComingSoonViewModel supplies list, info-panel and bookmark flows. A
 * ComingSoonTabViewModel scoped to the parent fragment supplies tab-reselect, scroll-target and
 * refresh-resume signals. Every collector runs only while the view is RESUMED. A bookmark tap goes
 * to the view model first. Its result returns through bookmarkEventsFlow, which repaints that row
 * and shows a toast. Tab reselect scrolls to the top, and swipe-to-refresh clears the adapter and
 * loads again.
 */
package com.telnelor.fr.main.comingsoon.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import analytics.AnalyticsTracker
import analytics.Analytics
import analytics.AppIntents
import analytics.UserPreferences
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.RecyclerView
import com.telnelor.fr.base.BaseDialogFragment
import com.telnelor.fr.main.comingsoon.data.ComingSoonProduct
import com.telnelor.fr.util.autoClearedValue
import comingsoon.ComingSoonAdapter
import comingsoon.ComingSoonTabViewModel
import app.binding.ComingSoonBinding4
import app.product.MarginItemDecoration
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import app.product.episode.ProductInfo
import app.res.ColorIds
import app.res.StringIds
import app.model2.HomeSection
import app.model2.SectionTypes
import app.common.utils.ToastHelper
import tracking.ActionType
import tracking.EndPoint
import tracking.StartPoint

class ComingSoonFragment : BaseDialogFragment() {

    /**
     * Assigned in onCreateView, so read it only from onCreateView onward while the view exists.
     */
    private var binding: ComingSoonBinding4 by autoClearedValue()
    private val viewModel: ComingSoonViewModel by viewModels()
    /**
     * Scoped to the parent fragment so that sibling fragments share its events.
     * requireParentFragment throws IllegalStateException if this fragment is not nested in another
     * fragment.
     */
    private val productViewModel: ComingSoonTabViewModel by viewModels(
        { requireParentFragment() }
    )

    /**
     * Held as a field, so the same adapter and its list outlive view recreation and are reattached
     * in setupRecyclerView.
     */
    private val comingSoonAdapter = ComingSoonAdapter(
        { productId, isAdded, targetPosition ->
            Analytics.logEventWithParams(
                Analytics.EventName.CLK_BOOKMARK_BTN_IN_COMING_SOON_PRODUCT,
                hashMapOf(
                    Analytics.ParamKey.PARAMS to
                        "${if (!isAdded) "ON" else "OFF"} - ${UserPreferences.getInstance().userTargetId} - ${productId} - ${targetPosition + 1}",
                )
            )
            // Only the request is sent here; the row is repainted later, when
            // observeItemUpdateState receives the result.
            viewModel.onBookmarkClicked(productId, isBookmarked = isAdded)
        },
        {
            onProductThumbnailClicked(it)
        }
    )

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        this.binding = ComingSoonBinding4.inflate(inflater, container, false)
        return binding.also {
            it.viewModel = viewModel
            // Binds data-binding observers to the view lifecycle rather than the fragment, so they
            // stop when the view is destroyed.
            it.lifecycleOwner = viewLifecycleOwner
        }.root
    }

    override fun onResume() {
        super.onResume()

        // Runs on every resume, so the info panel state is re-evaluated each time the screen
        // returns to the foreground.
        viewModel.refreshInfoState()
        trackScreenView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupRecyclerView()
        setupSwipeRefresh()

        observeUiState()
        observeItemUpdateState()
        observeIntroPopUpUiState()
        observeTabReselectEvent()
        observeProductScrollEvent()
        observeBookmarkSyncEvent()

        observeOnRefreshResumeEvent()

        // Called once per view creation; the collectors above only start receiving once the view
        // reaches RESUMED.
        viewModel.load()
    }

    private fun observeBookmarkSyncEvent() {
        viewLifecycleOwner.lifecycleScope.launch {
            // repeatOnLifecycle cancels this collection when the view drops below RESUMED and
            // restarts it on the next resume.
            viewLifecycleOwner.lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                viewModel.reloadEventsFlow.collect {
                    // Rebinds every row with the "bookmark" payload, which lets the adapter
                    // refresh only bookmark state instead of the whole item.
                    comingSoonAdapter.notifyItemRangeChanged(0, comingSoonAdapter.itemCount, "bookmark")
                }
            }
        }
    }

    private fun observeIntroPopUpUiState() {
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                viewModel.infoStateFlow.collect {
                    when (it) {
                        is InfoDialogState.Visible -> {
                            // Setting a not-yet-inflated ViewStub visible inflates it, so the
                            // first Visible state builds the panel and later ones only toggle its
                            // root.
                            if (binding.emptyView.isInflated)
                                binding.emptyView.binding?.root?.isVisible = true
                            else
                                binding.emptyView.viewStub?.isVisible = true
                            Analytics.logEventWithParams(
                                Analytics.EventName.COMING_SOON_INFO_VIEW,
                            )
                        }

                        is InfoDialogState.Dismissed -> {
                            // If the stub was never inflated, nothing is on screen, so Dismissed
                            // needs no action.
                            if (binding.emptyView.isInflated)
                                binding.emptyView.binding?.root?.isVisible = false
                        }
                    }

                }
            }
        }
    }

    private fun observeItemUpdateState() {
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                viewModel.bookmarkEventsFlow.collectLatest { event ->
                    comingSoonAdapter.notifyItemChanged(event.targetPosition, "bookmark")
                    // Runs after the targeted row update, so the toast reflects the outcome
                    // reported in the event.
                    ToastHelper.showBookmarkToast(requireContext(), event.isAdded, true)
                }
            }
        }
    }

    private fun observeOnRefreshResumeEvent() {
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                productViewModel.refreshResume.collect {
                    // A resume signal from the parent makes this list re-check bookmark states
                    // that may have changed on another screen.
                    viewModel.syncBookmarkStatus()
                }
            }
        }
    }

    private fun observeProductScrollEvent() {
        // Collect and handle scroll events
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                // Only stored here; it is consumed and cleared after the next list submission in
                // observeUiState.
                productViewModel.productScroll.collect { productId ->
                    viewModel.selectedProductId = productId
                }
            }
        }
    }

    private fun observeTabReselectEvent() {
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                productViewModel.tabReselected.collect {
                    binding.recyclerView.scrollToPosition(0)
                }
            }
        }
    }

    private fun observeUiState() {
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                viewModel.uiStateFlow.collect { state ->
                    when (state) {
                        is ComingSoonState.Loading -> {
                            // While the swipe spinner is already showing, a second loading
                            // indicator is not opened.
                            if (!binding.refreshLayout.isRefreshing) {
                                showLoadingDialog()
                            }
                        }

                        is ComingSoonState.HasComingSoon -> {
                            binding.refreshLayout.isRefreshing = false
                            showProgress()
                            updateBackgroundColor(false)
                            // The commit callback runs after the diff is applied, so currentList
                            // already holds the new items when the index is searched. For example,
                            // if the selected id sits at index 3, the list scrolls to 3; if the id
                            // is absent, indexOfFirst gives -1 and no scroll happens.
                            comingSoonAdapter.submitList(state.comingSoonList) {
                                // Scroll to the selected product once, then clear the selection
                                viewModel.selectedProductId?.let { selectedProduct ->
                                    comingSoonAdapter.currentList.indexOfFirst { it.product.id == selectedProduct }
                                        .takeIf { it != -1 }
                                        ?.also {
                                            binding.recyclerView.scrollToPosition(it)
                                        }
                                    // Cleared whether or not the product was found, so later
                                    // refreshes do not jump again.
                                    viewModel.selectedProductId = null
                                }
                            }
                        }

                        is ComingSoonState.Empty -> {
                            binding.refreshLayout.isRefreshing = false
                            showProgress()
                            updateBackgroundColor(true)
                        }
                    }
                }
            }
        }
    }

    private fun onProductThumbnailClicked(product: ComingSoonProduct) {
        Analytics.logEventWithParams(
            Analytics.EventName.CLK_THUMBNAIL_IN_COMING_SOON,
            hashMapOf(
                Analytics.ParamKey.TYPE to (product.status == ProductInfo.SaleStatus.OPEN)
            )
        )
        // The click is logged for every status, with TYPE recording whether it was OPEN, but only
        // OPEN products navigate.
        if (product.status != ProductInfo.SaleStatus.OPEN) return

        AnalyticsTracker.trackTransition(
            StartPoint(SectionTypes.ComingSoonTabType.TAB.value),
            EndPoint(HomeSection.PRODUCT_HOME.value, product.id.toString()),
            ActionType.CLICK
        )

        // The safe call skips navigation if the fragment is no longer attached to a context.
        context?.startActivity(
            AppIntents.productHomeIntentWithId(context, product.id)
                .putExtra(
                    AppIntents.fgaFrom,
                    "thumbnail_in_coming_soon"
                )
        )
    }

    private fun trackScreenView() {
        AnalyticsTracker.trackScreen(HomeSection.COMING_SOON.value)
    }

    /**
     * isEmpty chooses between the two background colors, so the empty state and the list state are
     * painted differently.
     */
    private fun updateBackgroundColor(isEmpty: Boolean) {
        binding.rootLayout.setBackgroundColor(
            ContextCompat.getColor(
                binding.root.context,
                if (isEmpty) StringIds.emptyBackground else StringIds.listBackground
            )
        )
    }

    private fun setupRecyclerView() {
        binding.recyclerView.also {
            it.adapter = comingSoonAdapter

            // With no item animator, payload rebinds from notifyItemChanged redraw in place
            // without change animations.
            it.itemAnimator = null

            val decoration =
                MarginItemDecoration(topMargin = ColorIds.itemSpacing, includeEdgeMargin = false)
            it.addItemDecoration(decoration)

            it.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        // canScrollVertically(1) returning false means no further downward scroll
                        // is possible, so the event fires each time scrolling settles at the
                        // bottom, including repeated visits.
                        val isAtBottom = !recyclerView.canScrollVertically(1)
                        if (isAtBottom) {
                            Analytics.logEventWithParams(
                                Analytics.EventName.COMING_SOON_SCROLL_END,
                            )
                        }
                    }
                }
            })
        }
    }

    private fun setupSwipeRefresh() {
        binding.refreshLayout.setOnRefreshListener {
            // Emptying the adapter first means the reload starts from a blank list. Because
            // refreshing is true, the Loading state does not open the loading dialog.
            comingSoonAdapter.clear()
            viewModel.load()
        }
    }

}
