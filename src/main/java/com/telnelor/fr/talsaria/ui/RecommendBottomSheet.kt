/*
 * Shows a bottom sheet of products recommended for one source product, choosing at view creation
 * between a centered layout on large screens and a snapping horizontal list otherwise. The view
 * model drives the screen through three flows: themeState controls loading, retry and content
 * display; productState reports a chosen product, so the sheet opens its scheme and cancels
 * itself; and moveEvents, collected only in list layout, retitles the sheet as the snapped item
 * changes. Item taps, retry and cancellation each log analytics built from productId, the view
 * model's loadCount and, in list layout, its saved position. The layout flag must be set before
 * any theme is shown, because display and parameter building both read it.
 */
package com.telnelor.fr.talsaria.ui

import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.Toast
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.RecyclerView
import analytics.AnalyticsTracker
import analytics.Analytics
import analytics.Analytics.EventName
import analytics.Analytics.ParamKey
import analytics.IntentNavigator
import app.binding.TalsaRiaBinding
import analytics.DeviceInfo
import app.common.utils.DimenUtils
import bl.AppLog
import utils.isBlankOrNullString
import app.model2.HomeSection
import app.model2.SectionTypes
import app.talsaria.ui.BaseBindingFragment
import app.talsaria.ui.CenterHighlightDecoration
import app.talsaria.ui.EdgeMarginDecoration
import app.talsaria.ui.PageSelectionListener
import app.talsaria.ui.ProductAdapter
import app.talsaria.ui.RecommendBottomSheetProductMarginItem
import app.talsaria.ui.ThemeProductAdapter
import app.res.AttrIds
import app.res.StringRes
import com.telnelor.fr.talsaria.domain.RecommendBottomSheetTheme
import com.telnelor.fr.talsaria.domain.RecommendBottomSheetThemeProduct
import com.telnelor.fr.talsaria.ui.RecommendBottomSheetViewModel.ProductState
import com.telnelor.fr.talsaria.ui.RecommendBottomSheetViewModel.ThemeState.ThemeFailure
import com.telnelor.fr.talsaria.ui.RecommendBottomSheetViewModel.ThemeState.ThemeInitial
import com.telnelor.fr.talsaria.ui.RecommendBottomSheetViewModel.ThemeState.ThemeLoading
import com.telnelor.fr.talsaria.ui.RecommendBottomSheetViewModel.ThemeState.ThemeReceived
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import tracking.ActionType
import tracking.EndPoint
import tracking.StartPoint

/**
 * productId is the source product reported as FROM in every analytics event this sheet logs.
 */
class RecommendBottomSheet(
    override val layoutResId: Int, private val productId: Long
) : BaseBindingFragment<TalsaRiaBinding>() {
    private val viewModel: RecommendBottomSheetViewModel by viewModels<RecommendBottomSheetViewModel>()

    /**
     * Adapter for the snapping list layout; taps go through onProductSelected, like the centered
     * adapter.
     */
    private val listAdapter by lazy {
        ThemeProductAdapter { selected ->
            onProductSelected(selected)
        }
    }

    private val centerAdapter by lazy {
        ProductAdapter { selected ->
            onProductSelected(selected)
        }
    }

    /**
     * Index of the middle product, recomputed by updateCenterPosition before each theme is shown.
     * It sets the initial scroll target and the initial titles.
     */
    private var centerIndex: Int = 0

    /**
     * True on large screens. It selects the centered adapter and layout manager and leaves the
     * SCROLL parameter out of analytics.
     */
    private var carouselEnabled: Boolean = false

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Set first so that setup, the theme request and later analytics all agree on the layout.
        carouselEnabled = DeviceInfo.isLargeScreen()
        if (carouselEnabled) {
            setupCenterLayout()
        } else {
            setupListLayout()

            // Only the list layout attaches the snap helper that calls selectPosition, so move
            // events matter only here.
            observeRecommendProductItemMoveEvent()
        }

        bindReloadButton()
        observeRecommendBottomSheetThemeReceiveState()
        observeRecommendBottomSheetLiveState()

        // Requests the theme after all views and collectors are set up, passing which layout is in
        // use.
        viewModel.receiveTheme(carouselEnabled)
    }

    private fun setupCenterLayout() {
        with(binding.recyclerView) {
            adapter = centerAdapter
            addCenterDecoration() //가운데 정렬 설정
            setupCenterLayoutManager()
            // Disables item animations, so full rebinds after notifyDataSetChanged do not animate.
            itemAnimator = null
        }
    }

    private fun setupListLayout() {
        with(binding.recyclerView) {
            adapter = listAdapter
            addListDecoration() //나열 설정
            setupCarouselLayoutManager()
            attachSnapHelper()

            itemAnimator = null
        }
    }

    private fun bindReloadButton() {
        // Retry reloads from the network and logs the reload against the source product.
        binding.networkErrorView.retryButton.setOnClickListener {
            reloadData()

            val params = hashMapOf(
                Analytics.ParamKey.FROM to productId
            )
            Analytics.logEventWithParams(
                EventName.CLK_RELOAD_BOTTOM_SHEET_RECOMMEND, params
            )
        }
    }

    /**
     * Saves the current position, then jumps to centerIndex; the one-shot scrollListener restores
     * the saved position once scrolling goes idle.
     */
    private fun attachScrollListener() {
        viewModel.savePosition() // ViewModel에 현재 position 저장

        // Removing first keeps the listener registered at most once when themes arrive back to
        // back.
        binding.recyclerView.removeOnScrollListener(scrollListener) // 중복 방지를 위해 먼저 제거
        binding.recyclerView.addOnScrollListener(scrollListener)
        binding.recyclerView.scrollToPosition(centerIndex)
    }

    private fun observeRecommendBottomSheetLiveState() {
        // 상품 선택 관련 처리
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
                // Only ProductSelected is handled. A blank scheme skips navigation, but the sheet
                // is still cancelled, and onCancel then skips the close event because the state is
                // ProductSelected.
                viewModel.productState.collect { state ->
                    if (state is ProductState.ProductSelected) {
                        val selectItem = state.selectedItem
                        //처리하고 이벤트 종료(BottomSheetDialog 종료)
                        if (!selectItem.scheme.isBlankOrNullString()) {
                            IntentNavigator.openUrlWithParam(context, selectItem.scheme, state.fgaFrom)
                        }
                        dialog?.cancel()
                    }
                }
            }
        }
    }

    private fun observeRecommendBottomSheetThemeReceiveState() {
        // 테마 수신 처리
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.themeState.collect { state ->
                    when (state) {
                        ThemeInitial -> AppLog.debug("recommend popup init")
                        ThemeLoading -> startLoadingAnimation()
                        is ThemeFailure -> {
                            stopLoadingAnimation()
                            // First-request failure with the refresh view hidden shows that view.
                            // A later failure with products reuses the theme, showing it only if
                            // the adapter is empty, and always toasts. Otherwise the refresh view
                            // is shown.
                            if (state.isFirstRequest && !binding.refreshButton.root.isVisible) {
                                showProgress()
                            } else if (state.theme.hasProducts()) {
                                if (!hasAdapterItemsCheck()) {
                                    updateCenterPosition(state.theme)
                                    showTheme(state.theme)
                                }
                                Toast.makeText(context, StringRes.loadFailed, Toast.LENGTH_SHORT).show()
                            } else {
                                showProgress()
                            }
                        }

                        is ThemeReceived -> {
                            hideProgress()
                            // Clears current child views before the new theme is bound.
                            binding.recyclerView.removeAllViews()

                            // Must run before showTheme, because bindListTheme and
                            // attachScrollListener both read centerIndex.
                            updateCenterPosition(state.theme)
                            showTheme(state.theme)

                            stopLoadingAnimation()
                        }
                    }
                }
            }
        }
    }

    private fun RecommendBottomSheetTheme.hasProducts(): Boolean {
        return this.recommendProducts.isNotEmpty()
    }

    private fun hasAdapterItemsCheck(): Boolean {
        val adapter = binding.recyclerView.adapter
        // Returns false only when an adapter is attached and empty; a null adapter or any items
        // gives true, which suppresses re-showing the failure theme.
        return (adapter != null && adapter.itemCount == 0).not()
    }

    private fun showProgress() {
        // Shows the refresh view that hosts the retry state.
        binding.refreshButton.root.isVisible = true
    }

    private fun hideProgress() {
        with(binding.refreshButton.root) {
            if (this.isVisible) {
                this.isVisible = false
            }
        }
    }

    private fun startLoadingAnimation() {
        binding.networkErrorView.loadingView.startAnimation(
            AnimationUtils.loadAnimation(
                context, AttrIds.loading
            )
        )
    }

    private fun stopLoadingAnimation() {
        binding.networkErrorView.loadingView.clearAnimation()
    }

    /**
     * Dispatches on the layout flag fixed in onViewCreated.
     */
    private fun showTheme(theme: RecommendBottomSheetTheme) {
        if (carouselEnabled) {
            showCenterTheme(theme)
        } else {
            showListTheme(theme)
        }
    }

    private fun showCenterTheme(theme: RecommendBottomSheetTheme) {
        // Reassigns the adapter on every show, matching the layout chosen at setup.
        binding.recyclerView.adapter = centerAdapter
        bindCenterTheme(theme)

        attachScrollListener()
    }

    private fun bindCenterTheme(theme: RecommendBottomSheetTheme) {
        binding.emptyText.text = theme.title
        centerAdapter.apply {
            submitList(theme.recommendProducts)
            // Forces a full rebind in addition to submitList.
            notifyDataSetChanged()
        }
    }

    private fun showListTheme(theme: RecommendBottomSheetTheme) {
        binding.recyclerView.adapter = listAdapter
        bindListTheme(theme)

        attachScrollListener()
    }

    private fun bindListTheme(theme: RecommendBottomSheetTheme) {
        binding.emptyText.text = theme.title
        listAdapter.apply {
            submitList(theme.recommendProducts)
            notifyDataSetChanged()
        }
        // Initial titles come from the middle product, the same item attachScrollListener scrolls
        // to. The bottom shows its title and the top its description.
        setBottomTitle(theme.recommendProducts[centerIndex].title)
        setTopTitle(theme.recommendProducts[centerIndex].description)
    }

    private fun updateCenterPosition(theme: RecommendBottomSheetTheme) {
        // Integer halving: 5 products give index 2 (the true middle), 4 give index 2 (the upper of
        // the two middles), and 1 gives 0.
        centerIndex = theme.recommendProducts.size / 2
    }

    private fun observeRecommendProductItemMoveEvent() {
        // 리스트 이동 이벤트 관찰
        viewLifecycleOwner.lifecycleScope.launch {
            // Collected only while RESUMED, so titles change only while the sheet is in the
            // foreground.
            viewLifecycleOwner.lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                viewModel.moveEvents.collect { result ->
                    setBottomTitle(result.productTitle)
                    setTopTitle(result.productDescription)
                }
            }
        }
    }

    /**
     * Runs for every cancel, including the one issued after a selection; the request state is
     * reset either way.
     */
    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)

        viewModel.resetRequestState()
        // Logs a close only when the sheet was dismissed without choosing a product.
        if (viewModel.productState.value !is ProductState.ProductSelected) {
            val paramMap = buildCloseParams()
            Analytics.logEventWithParams(EventName.CLOSE_BOTTOM_SHEET_RECOMMEND, paramMap)
        }
    }

    /**
     * One-shot listener: on the first idle state it restores the position saved in
     * attachScrollListener, then unregisters itself.
     */
    private val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                viewModel.restorePosition() //스크롤 정지된 후 복원
                recyclerView.removeOnScrollListener(this) //1회성
            }
        }
    }

    /**
     * Notifies the view model, which emits ProductSelected to close the sheet. It then logs the
     * click with the target product and records a transition from the recommend sheet to product
     * home.
     */
    private fun onProductSelected(product: RecommendBottomSheetThemeProduct) {
        viewModel.onItemClick(product)


        val paramMap = buildMoveParams(product.productId)
        Analytics.logEventWithParams(EventName.CLK_BOTTOM_SHEET_RECOMMEND, paramMap)

        AnalyticsTracker.trackTransition(
            StartPoint(SectionTypes.RecommendSource.RECOMMEND_BOTTOM_SHEET.value),
            EndPoint(HomeSection.PRODUCT_HOME.value, product.productId.toString()),
            ActionType.CLICK
        )
    }

    /**
     * The view model turns the snapped position into a moveEvents emission that updates both
     * titles.
     */
    private fun selectPosition(position: Int) {
        viewModel.onRecommendItemMove(position)
    }

    /**
     * Reloads from the network, not from any stored theme, with the current layout flag.
     */
    private fun reloadData() {
        viewModel.receiveThemeFromNetwork(carouselEnabled)
    }

    /**
     * Example: productId 100, loadCount 3, target 42 gives FROM "100", READ "3", TO "42", plus
     * SCROLL with the saved position when in list layout.
     */
    private fun buildMoveParams(targetProductIdToMove: Int): Map<ParamKey, String> {
        val analyticFrom = productId.toString()
        val read = viewModel.loadCount.toString()
        val to = targetProductIdToMove.toString()

        val paramMap = hashMapOf(
            ParamKey.FROM to analyticFrom, ParamKey.READ to read, ParamKey.TO to to
        )

        if (carouselEnabled == false) {
            paramMap[ParamKey.SCROLL] = viewModel.position.toString()
        }

        return paramMap
    }

    /**
     * Same as the move parameters but without TO, since no product was chosen.
     */
    private fun buildCloseParams(): Map<ParamKey, String> {
        val analyticFrom = productId.toString()
        val read = viewModel.loadCount.toString()

        val paramMap = hashMapOf(
            ParamKey.FROM to analyticFrom, ParamKey.READ to read
        )

        if (carouselEnabled == false) {
            paramMap[ParamKey.SCROLL] = viewModel.position.toString()
        }

        return paramMap
    }

    private fun setupCarouselLayoutManager() {
        // Used for non-large screens together with the snap helper.
        val layoutManager = CarouselLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
        binding.recyclerView.layoutManager = layoutManager
    }

    private fun setupCenterLayoutManager() {
        val layoutManager = CenterLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
        binding.recyclerView.layoutManager = layoutManager
    }

    /**
     * Loads a fresh animation on each call. titleText is nullable, so layouts without it skip the
     * update.
     */
    private fun setTopTitle(text: String) {
        val textAnimation = AnimationUtils.loadAnimation(context, AttrIds.textChange)
        binding.titleText?.run {
            startAnimation(textAnimation)
            setText(text)
        }
    }

    private fun attachSnapHelper() {
        val snapHelper = LinearSnapHelper()
        with(binding.recyclerView) {
            snapHelper.attachToRecyclerView(this)
            // Reports the snapped item's position, which flows through selectPosition to the view
            // model.
            val snapScrollListener = SnapScrollListener(snapHelper, onSnapPositionChangeListener = object : PageSelectionListener {
                override fun onPageSelected(position: Int) {
                    selectPosition(position)
                }
            })
            addOnScrollListener(snapScrollListener)
        }
    }

    private fun setBottomTitle(text: String) {
        val textAnimation = AnimationUtils.loadAnimation(context, AttrIds.textChange)
        binding.subtitleText?.run {
            startAnimation(textAnimation)
            setText(text)
        }
    }

    private fun addListDecoration() {
        // List layout sets only the last two margin values of the item, both 2dp.
        val edgeMargin = DimenUtils.dpToPx(2)
        val reachDecoration = CenterHighlightDecoration(
            customMargin = RecommendBottomSheetProductMarginItem(0, 0, edgeMargin, edgeMargin)
        )
        binding.recyclerView.addItemDecoration(reachDecoration)
    }

    private fun addCenterDecoration() {
        // Centered layout uses 2dp for the second margin value and 8dp for the last two.
        val smallMargin = DimenUtils.dpToPx(2)
        val largeMargin = DimenUtils.dpToPx(8)
        val reachDecoration = EdgeMarginDecoration(
            customMargin = RecommendBottomSheetProductMarginItem(0, smallMargin, largeMargin, largeMargin)
        )
        binding.recyclerView.addItemDecoration(reachDecoration)
    }
}
