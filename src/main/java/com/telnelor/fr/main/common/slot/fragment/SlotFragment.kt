/*
 * Shows one home tab's slot list in a vertical RecyclerView, fed by SlotViewModel's uiState, and
 * reports load, ready and scroll events to the parent fragment through
 * OnChildFragmentChangedListener. onViewCreated sets up swipe refresh, the list and the flow
 * collectors, then starts the first load. Swipe refresh, loadSlots and a stale onShown start later
 * loads. Data crosses view models here: MainTabViewModel's meta info sets SlotViewModel's present
 * alert count and, on the main tab, may queue a welcome bottom sheet in CymeTorViewModel.
 * CymeTorViewModel's events then show that sheet or set the alert slot in SlotViewModel. Delayed
 * UI work runs through one main-thread Handler, and onDestroyView clears its queue.
 */
package com.telnelor.fr.main.common.slot.fragment

import analytics.Analytics
import analytics.IntentNavigator
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.binding.RefreshListBinding
import com.telnelor.fr.base.HomeTab
import com.telnelor.fr.main.MainTabViewModel
import com.telnelor.fr.main.common.meta.domain.GiftDistribution
import com.telnelor.fr.main.cymetor.CymeTorBottomSheet
import com.telnelor.fr.main.cymetor.CymeTorViewModel
import com.telnelor.fr.util.autoClearedValue
import com.telnelor.fr.vogson.main.Main
import dagger.hilt.android.AndroidEntryPoint
import app.feed.type.FeedType
import app.home.slot.SlotViewHolder
import kotlinx.coroutines.launch
import com.telnelor.fr.vogson.main.inner.MainSlotType
import app.meta.MetaInfoType
import home.slot.SlotAdapter
import app.tabs.TabLifecycle
import app.common.utils.DimenUtils
import bl.AppLog
import app.common.utils.ScreenUtils
import app.caltedex.OpenCymeTorBottomSheet
import app.caltedex.CymeTor
import app.caltedex.CymeTorSource

@AndroidEntryPoint
class SlotFragment : Hilt_SlotFragment(), TabLifecycle {
    /**
     * Assigned in onCreateView and tied to the view lifecycle, so later view updates check view !=
     * null or run inside try blocks.
     */
    private var binding: RefreshListBinding by autoClearedValue()
    private val slotViewModel: SlotViewModel by viewModels()
    private val mainTabViewModel: MainTabViewModel by activityViewModels()
    private val cymeTorViewModel: CymeTorViewModel by activityViewModels()


    /**
     * Shared by every posted listener callback and the delayed navigation, so one
     * removeCallbacksAndMessages(null) call cancels all of them.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * newInstance sets this directly, and onCreate sets it again from arguments. When the system
     * recreates the fragment through the default constructor, the field starts as MAIN and only
     * the arguments are restored.
     */
    private var homeType: HomeTab = HomeTab.MAIN

    /**
     * Built lazily on first use in setupRecyclerView, after onCreate has read homeType, so the
     * adapter gets the final tab. It is kept across view recreation.
     */
    private val slotAdapter: SlotAdapter by lazy {
        SlotAdapter(
            homeType = homeType,
            screenWidth = ScreenUtils.getScreenWidth(requireActivity()),
            cymeTorAlertSlotEventListener = object : SlotViewHolder.SlotEventListener {
                override fun onActionClick() {
                    slotViewModel.showCymeTorAlert()
                }

                override fun onSlotClick(slotItem: SlotData) {
                    // The cast assumes this listener only ever receives CymeTorAlertSlotData; any
                    // other slot type throws ClassCastException here.
                    val item = slotItem as SlotData.CymeTorAlertSlotData
                    cymeTorViewModel.showCymeTorBottomSheet(
                        OpenCymeTorBottomSheet(
                            cymeTor = item.cymeTor,
                            from = CymeTorSource.GIFT_MESSAGE_BAR
                        )
                    )
                }
            },
            presentAlertSlotEventListener = object : SlotViewHolder.SlotEventListener {
                override fun onActionClick() {
                    slotViewModel.showPresentAlert()
                }

                override fun onSlotClick(slotItem: SlotData) {
                    // Posted through mainHandler, so if the view is destroyed within the 100 ms
                    // delay, onDestroyView cancels the navigation before it reads binding.
                    mainHandler.postDelayed({
                        IntentNavigator.openMessageList(binding.root.context, FeedType.PRESENT)
                    }, 100L)
                }
            }
        )
    }

    /**
     * Assigned in setupRecyclerView. If getScrollOffset reads it before then, the resulting
     * exception is caught there and the method returns 255.
     */
    private lateinit var layoutManager: LinearLayoutManager



    /**
     * Null when the parent fragment does not implement the interface, so every callback below is
     * skipped.
     */
    private var listener: OnChildFragmentChangedListener? = null

    /**
     * Holds the Main from the most recent Success state; while it is null, getScrollOffset reports
     * 0.
     */
    private var lastMain: Main? = null
    /**
     * Holds the time of the last onPause. A value of 0 means no pause has happened since creation
     * or since the last stale reload in onShown.
     */
    private var lastResumeTime = 0L


    companion object Factory {
        fun newInstance(homeType: HomeTab): SlotFragment {
            val fragment = SlotFragment()

            val args = Bundle()
            args.putSerializable("TYPE", homeType)
            fragment.arguments = args
            fragment.homeType = homeType
            return fragment

        }

    }

    /**
     * onSlotsLoaded and onReady are posted to the main handler, while onScrolled is called
     * straight from the RecyclerView scroll listener or posted by scrollToTop.
     */
    interface OnChildFragmentChangedListener {
        fun onSlotsLoaded()
        fun onScrolled(dx: Int, dy: Int)
        fun onReady()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        try {
            // Přijmout argumenty – musí být serializovatelné (Serializable)
            if (arguments != null) {
                // If "TYPE" is missing, getSerializable yields null and the non-null cast throws,
                // so homeType keeps its previous value.
                homeType = requireArguments().getSerializable("TYPE") as HomeTab
            }
            // Throws if the parent does not implement the listener. The catch logs it and
            // listener stays null, so every listener callback is skipped. A failure on the
            // argument read above also skips this assignment.
            listener = parentFragment as OnChildFragmentChangedListener

        } catch (e: Exception) {
            AppLog.recordThrowable(e)
        }

    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflate the layout for this fragment
        binding = RefreshListBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops pending onSlotsLoaded, onReady, onScrolled and navigation posts, so none of them
        // runs against a destroyed view.
        mainHandler.removeCallbacksAndMessages(null)
    }

    /**
     * Lets the parent trigger a reload for this fragment's tab; the result comes back through the
     * uiState collector.
     */
    fun loadSlots() = slotViewModel.loadMainHomeData(homeType)

    fun getScrollOffset(): Int {

        try {
            if (lastMain == null) {
                return 0
            }
            val headerView = layoutManager.findViewByPosition(0)
            // Example: if the first item's top is at -120 px, the offset is 120. When position 0
            // has no attached view because it has scrolled out, the method returns 255, the same
            // value used on failure.
            return if (headerView != null) headerView.top * -1 else 255
        } catch (e: Exception) {
            AppLog.recordThrowable(e)
            return 255
        }

    }

    override fun onPause() {
        super.onPause()
        // Recorded so onShown can tell how long ago the fragment was paused.
        lastResumeTime = System.currentTimeMillis()
    }


    /**
     * Only MAIN, COMIC, SMARTOON and RECENT log a screen view; every other tab logs nothing.
     */
    private fun trackHomeScreen(tab: HomeTab) {
        when (tab) {
            HomeTab.MAIN -> Analytics.logScreenView(
                activity,
                Analytics.ScreenName.MAIN_HOME
            )

            HomeTab.COMIC -> Analytics.logScreenView(
                activity,
                Analytics.ScreenName.MANGA_HOME
            )

            HomeTab.SMARTOON -> Analytics.logScreenView(
                activity,
                Analytics.ScreenName.SMARTOON_HOME
            )

            HomeTab.RECENT -> Analytics.logScreenView(
                activity,
                Analytics.ScreenName.NEW_HOME_RECOMMEND
            )

            else -> {}
        }
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupSwipeRefresh()
        setupRecyclerView()
        observeUiState()
        observeMetaInfoState()
        // Only the main tab collects CymeTor events, which matches the MAIN-only gift handling in
        // observeMetaInfoState.
        if (homeType == HomeTab.MAIN) {
            observeCymeTorState()
        }
        slotViewModel.loadMainHomeData(homeType)
        cymeTorViewModel.setLoading(true)
    }

    override fun scrollToTop() {
        try {
            binding.recyclerList.scrollToPosition(0)
            // The zero deltas are posted to run after scrollToPosition has been requested.
            mainHandler.post {
                listener?.onScrolled(0, 0)
            }
        } catch (e: Exception) {
            AppLog.recordThrowable(e)
        }
    }

    override fun onShown() {
        trackHomeScreen(homeType)
        try {
            // Reload everything when the fragment was paused for more than an hour
            if (lastResumeTime > 0 && System.currentTimeMillis() - lastResumeTime > 3600000L) {
                // Reset so the next onShown does not reload again unless another pause happens
                // first.
                lastResumeTime = 0L
                slotViewModel.loadMainHomeData(homeType)
                // Returns early, so the present count is not refreshed here on this path.
                return
            }
            // Reads the current snapshot and falls back to 0 when meta info is not Complete or the
            // list is null.
            val metaItemCount =
                (mainTabViewModel.uiStateFlow.value as? MainTabViewModel.UiState.Complete)?.metaInfo?.presentList?.size
                    ?: 0
            slotViewModel.setPresentAlertCount(metaItemCount)
        } catch (e: Exception) {
            AppLog.recordThrowable(e)
        }
    }

    private fun setupRecyclerView() {
        // A new manager is created for each view and stored in the field, so getScrollOffset
        // always queries the current list.
        layoutManager = LinearLayoutManager(context).apply {
            orientation = LinearLayoutManager.VERTICAL
        }
        binding.recyclerList.apply {
            adapter = slotAdapter
            layoutManager = this@SlotFragment.layoutManager
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                // Every scroll delta is passed straight to the parent, synchronously with the
                // scroll.
                override fun onScrolled(recyclerView: androidx.recyclerview.widget.RecyclerView, dx: Int, dy: Int) {
                    listener?.onScrolled(dx, dy)
                }
            })
        }
    }

    private fun setupSwipeRefresh() {
        binding.refreshLayout.apply {
            // A pull reloads the slots and forces a meta info refresh; the spinner is cleared by
            // hideRefreshIndicator once an Idle or Success state arrives.
            setOnRefreshListener {
                slotViewModel.loadMainHomeData(homeType)
                mainTabViewModel.loadMetaInfo(needRefresh = true)
            }
            // The spinner scales in and moves between 10 dp and 85 dp from the top.
            setProgressViewOffset(
                true,
                DimenUtils.dpToPx(10),
                DimenUtils.dpToPx(85)
            )
        }
    }

    private fun observeMetaInfoState() {
        viewLifecycleOwner.lifecycleScope.launch {
            // Collection stops below STARTED and starts again each time the view returns to
            // STARTED.
            viewLifecycleOwner.lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
                mainTabViewModel.uiStateFlow.collect { state ->
                    if (state is MainTabViewModel.UiState.Complete) {
                        slotViewModel.setPresentAlertCount(state.metaInfo.presentList.size)
                        // Tabs other than MAIN only take the present count and skip gift handling.
                        if (homeType != HomeTab.MAIN) return@collect
                        val distribution = state.metaInfo.giftDistribution
                        if (distribution != null) {
                            handleGiftDistribution(distribution)
                        }
                    }
                }
            }
        }
    }

    private fun observeUiState() {
        lifecycleScope.launch {
            // flowWithLifecycle tied to the view lifecycle limits collection to while the view is
            // STARTED, even though the coroutine runs in the fragment's scope.
            slotViewModel.uiState.flowWithLifecycle(viewLifecycleOwner.lifecycle, Lifecycle.State.STARTED)
                .collect { slotUiState ->
                    when (slotUiState) {
                        is SlotUiState.EmptyState -> {
                            dismissAll()
                        }

                        is SlotUiState.IdleState -> {
                            showProgress()
                            hideProgress()
                            // The ready spinner reset and onReady are skipped while the activity
                            // is finishing or detached.
                            if (activity?.isFinishing == false) {
                                hideRefreshIndicator()
                                mainHandler.post {
                                    listener?.onReady()
                                }
                            }
                        }

                        is SlotUiState.Success -> {
                            // Skips the whole update when the activity is finishing, the fragment
                            // is being removed, or the view is gone, because each step touches
                            // binding or the adapter.
                            if (activity?.isFinishing == false && !isRemoving && view != null) {
                                try {
                                    trackRecommendNewProducts(slotUiState.main)
                                    slotAdapter.updateAlerts(
                                        slotUiState.main,
                                        slotUiState.cymeTorAlertUiState,
                                        slotUiState.presentAlertUiState
                                    )
                                } catch (e: Exception) {
                                    hideProgress()
                                    AppLog.recordThrowable(e)
                                }
                                // Stored even when updateAlerts threw, so getScrollOffset treats
                                // the data as loaded after any Success state.
                                lastMain = slotUiState.main
                                showProgress()
                                hideRefreshIndicator()
                                mainHandler.post {
                                    listener?.onSlotsLoaded()
                                }
                            }
                        }
                    }
                }
        }
    }

    private fun observeCymeTorState() {
        lifecycleScope.launch {
            cymeTorViewModel.cymeTorState.flowWithLifecycle(
                viewLifecycleOwner.lifecycle,
                Lifecycle.State.STARTED
            ).collect { event ->
                if (event is CymeTorViewModel.SlotEvent.OpenBottomSheet) {
                    try {
                        // Stops handling the event when the fragment is not attached to an
                        // activity.
                        val activity = activity ?: return@collect
                        val tag = "CymeTorBottomSheet"
                        // The tag check means a repeated OpenBottomSheet event does not stack a
                        // second sheet while one is already added.
                        if (activity.supportFragmentManager.findFragmentByTag(tag) != null) return@collect
                        // The sheet is created through the activity's fragment factory and
                        // receives the OpenCymeTorBottomSheet payload as a parcelable argument.
                        val instance = activity.supportFragmentManager.fragmentFactory
                            .instantiate(activity.classLoader, CymeTorBottomSheet::class.java.name)

                        (instance as DialogFragment).apply {
                            arguments = Bundle().apply {
                                putParcelable(
                                    "KEY_OPEN_WELCOME_COIN_BOTTOM_SHEET",
                                    event.openCymeTorBottomSheet
                                )
                            }
                        }.show(activity.supportFragmentManager, tag)
                    } catch (e: Exception) {
                        AppLog.recordThrowable(e)
                    }
                } else if (event is CymeTorViewModel.SlotEvent.ShowAlertSlot) {
                    // Passes the CymeTor to SlotViewModel for the alert slot; Empty and Cleared
                    // events below pass null instead.
                    slotViewModel.setCymeTor(cymeTor = event.cymeTor)
                } else if (event is CymeTorViewModel.SlotEvent.Empty || event == CymeTorViewModel.SlotEvent.Cleared) {
                    slotViewModel.setCymeTor(cymeTor = null)
                } else if (event is CymeTorViewModel.SlotEvent.Dismissed) {

                }

            }
        }
    }

    private fun hideRefreshIndicator() {
        // The same guard as the Success branch, since the refresh layout is reached through
        // binding.
        if (activity?.isFinishing == false && !this.isRemoving && view != null) {
            try {
                binding.refreshLayout.apply {
                    // The fade from 0.3 to full alpha over 300 ms runs only when a pull-to-refresh
                    // was actually in progress.
                    if (isRefreshing) {
                        isRefreshing = false

                        with(AlphaAnimation(0.3f, 1.0f)) {
                            duration = 300
                            binding.refreshLayout.animation = this
                        }
                    }
                }
            } catch (e: Exception) {
                AppLog.recordThrowable(e)
            }
        }
    }

    /**
     * Logs once per Success when the first USER_RECENT_PRODUCTS slot has a non-empty product list;
     * a null at any step counts as no products.
     */
    private fun trackRecommendNewProducts(main: Main?) {
        if (main == null) return
        val hasRecommendProducts =
            main.slots.firstOrNull { it.slotType == MainSlotType.USER_RECENT_PRODUCTS }?.userRecentProducts?.products?.isNotEmpty() == true
        if (hasRecommendProducts) {
            Analytics.logEvent(Analytics.EventName.HAS_RECOMMEND_NEW_PRODUCT)
        }
    }

    private fun handleGiftDistribution(distribution: GiftDistribution) {
        // Only an active WELCOME_COIN distribution becomes a bottom-sheet request; every other
        // entrypoint or an inactive flag is ignored.
        if (distribution.entrypoint == MetaInfoType.WELCOME_COIN && distribution.isActiveFlag) {
            val cymeTor = CymeTor(
                id = distribution.id,
                eventId = distribution.eventId,
                rewardAmount = distribution.rewardAmount
            )
            val openCymeTorBottomSheet = OpenCymeTorBottomSheet(
                cymeTor = cymeTor,
                from = CymeTorSource.APP_START
            )

            // The request is queued only while CymeTorViewModel's state is Empty; in any other
            // state, further Complete meta emissions do not queue another sheet.
            if (cymeTorViewModel.cymeTorState.value is CymeTorViewModel.SlotEvent.Empty) {
                cymeTorViewModel.showCymeTorBottomSheetDelayed(openCymeTorBottomSheet)
            }
        }
    }

  }
