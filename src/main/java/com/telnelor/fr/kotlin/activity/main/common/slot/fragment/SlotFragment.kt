/*
 * Shows one home tab as a vertical list of slots, picked by the HomeTab passed to newInstance.
 * loadSlots asks ApiClient for the slot JSON, and LoadSlotTask parses it off the main thread into
 * a VoMain. The adapter, built from one delegate per slot kind, then displays it. TorosTracker
 * records recommend items from rows that stay on screen and sends them as logs when the tab is
 * shown again or a new response arrives. The parent fragment gets scroll, load and failure
 * callbacks through OnChildFragmentChangedListener. onCreate reads the arguments and
 * onActivityCreated wires the views before the first load; the observers it registers are removed
 * in onDestroyView.
 */
package com.telnelor.fr.kotlin.activity.main.common.slot.fragment

import android.os.AsyncTask
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.telnelor.fr.activity.main.BaseMainTabFragment
import com.telnelor.fr.application.AppGlobalApplication
import analytics.NotificationCenter
import com.telnelor.fr.util.DateUtils
import com.telnelor.fr.util.DisplayUtil
import com.telnelor.fr.util.JsonUtil
import bl.AppLog
import com.telnelor.fr.view.CustomSwipeRefreshLayout
import com.telnelor.fr.R
import viewid.ViewIds
import com.telnelor.fr.base.HomeTab
import network.ApiClient
import analytics.Analytics
import tab.ScrollOffsetProvider
import slot.SlotAdapter
import slot.SlotItem
import slotdelegate.BannerSlotDelegate
import slotdelegate.CampaignSlotDelegate
import slotdelegate.CarouselSlotDelegate
import slotdelegate.EmptySlotDelegate
import slotdelegate.EventSlotDelegate
import slotdelegate.FooterSlotDelegate
import slotdelegate.GenreSlotDelegate
import slotdelegate.HeaderSlotDelegate
import slotdelegate.ImageSlotDelegate
import slotdelegate.LinkSlotDelegate
import slotdelegate.NewArrivalSlotDelegate
import slotdelegate.NoticeSlotDelegate
import slotdelegate.PickupSlotDelegate
import slotdelegate.ProductListSlotDelegate
import slotdelegate.PromotionVideoSlotDelegate
import slotdelegate.RankingSlotDelegate
import slotdelegate.RecentProductSlotDelegate
import slotdelegate.RecommendSlotDelegate
import slotdelegate.SpaceSlotDelegate
import slotdelegate.TagSlotDelegate
import slotdelegate.TitleSlotDelegate
import mainvo.VoMain
import slotvo.VoSlot
import torosvo.VoToros
import recommendvo.VoRecommend
import org.json.JSONObject
import java.text.ParseException
import java.util.Date
import java.util.HashMap
import java.util.HashSet

/**
 * Tab fragment that also reports its scroll offset to the tab container through getScrollOffset.
 */
class SlotFragment : BaseMainTabFragment(), ScrollOffsetProvider {
    /**
     * Defaults to MAIN. newInstance sets it, and onCreate sets it again from the arguments, so it
     * is settled before the lazy adapter reads it.
     */
    private var homeType = HomeTab.MAIN
    private var listener: OnChildFragmentChangedListener? = null
    /**
     * Stays null until the first LoadSlotTask.onPostExecute gets past its view checks; until then
     * getScrollOffset reports 0.
     */
    private var voMain: VoMain? = null
    /**
     * Built on first access, in setupRecyclerView, so it uses the homeType set in onCreate.
     * Because it is lazy, torosTracker, declared below, is already initialised when the carousel
     * and recommend delegates receive it.
     */
    private val adapter by lazy {
        SlotAdapter.Builder(homeType)
            .add(HeaderSlotDelegate(homeType))
            .add(BannerSlotDelegate())
            .add(NoticeSlotDelegate())
            .add(SpaceSlotDelegate())
            .add(TitleSlotDelegate())
            .add(LinkSlotDelegate())
            .add(ImageSlotDelegate())
            .add(RankingSlotDelegate(homeType))
            .add(ProductListSlotDelegate(homeType))
            .add(GenreSlotDelegate())
            .add(TagSlotDelegate())
            .add(EventSlotDelegate())
            .add(CarouselSlotDelegate(homeType, torosTracker))
            .add(PromotionVideoSlotDelegate())
            .add(CampaignSlotDelegate())
            .add(NewArrivalSlotDelegate(homeType))
            .add(RecommendSlotDelegate(homeType, torosTracker))
            .add(RecentProductSlotDelegate(homeType))
            .add(FooterSlotDelegate())
            .add(PickupSlotDelegate(homeType))
            .add(EmptySlotDelegate())
            .build()
    }
    /**
     * Assigned in setupRecyclerView. Calls that reach it earlier throw, and each such caller
     * catches and logs the error.
     */
    private lateinit var layoutManager: LinearLayoutManager
    /**
     * Wall-clock time of the last onResume in milliseconds; 0 means no reload is due.
     */
    private var lastResumeTime: Long = 0
    private val torosTracker = TorosTracker()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        try {
            arguments?.let {
                // A missing or non-HomeTab argument throws here. homeType then keeps its current
                // value, and the listener assignment below is skipped.
                homeType = (it.getSerializable(HOME_TYPE) as? HomeTab)!!
            }
            // Throws ClassCastException if the parent does not implement the listener. The
            // exception is logged and listener stays null, which every later listener?. call
            // tolerates.
            listener = parentFragment as OnChildFragmentChangedListener
        } catch (e: Exception) {
            AppLog.error(e)
        }
    }

    /**
     * The swipe layout and list need the inflated view, so they are set up before loadSlots starts
     * the first request.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setupSwipeRefresh()
        setupRecyclerView()
        registerEventHandlers()
        loadSlots()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.v2_fragment_common_home_slot, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // These keys must match the ones registered in registerEventHandlers, or the observers
        // stay attached to this fragment.
        NotificationCenter.getInstance().removeObserver("UPDATE_PROMOTION_VIDEO_POSITION", this)
        NotificationCenter.getInstance().removeObserver("META_INFO_API_NOTIFICATION_EVENT_UPDATE", this)
    }

    /**
     * Also called by pull-to-refresh and by onTabSelected after an hour away. On success the JSON
     * goes to a new LoadSlotTask; on failure the tab and error message are updated before the
     * finishing check.
     */
    fun loadSlots() {
        try {
            ApiClient.getInstance().requestMainHomeSlot(
                homeType.getApiType(), { response ->
                    LoadSlotTask().execute(response)
                },
                { error ->
                    AppLog.error(error)
                    refreshTab()
                    showErrorMessage()
                    // Returns from the error lambda only, after refreshTab and showErrorMessage
                    // have already run.
                    if (mainTabActivity.isFinishing) return@requestMainHomeSlot
                    stopRefreshing()

                    // Posted so the parent is told of the failure on a later pass of the looper,
                    // not inside the error callback.
                    Handler().post {
                        listener?.onSlotLoadFailed()
                    }
                }
            )
            // Runs right after the request is issued; if the call throws, the catch shows the
            // error instead.
            showLoadingProgress()
        } catch (e: Exception) {
            AppLog.error(e)
            refreshTab()
            showErrorMessage()
        }
    }

    private fun stopRefreshing() {
        // Skips the update when the activity is closing or the view is gone, since requireView
        // would throw.
        if (mainTabActivity.isFinishing || isRemoving || view == null) {
            return
        }
        try {
            val swipeLayout =
                requireView().findViewById<CustomSwipeRefreshLayout>(ViewIds.swipeRefreshLayout)
            if (swipeLayout.isRefreshing) {
                swipeLayout.setRefreshing(false)
                // Fades the layout from 30% to full opacity over 300 ms after the spinner stops.
                val anim = AlphaAnimation(0.3f, 1f).apply {
                    duration = 300L
                }
                swipeLayout.setAnimation(anim)
            }
        } catch (e: Exception) {
            AppLog.error(e)
        }
    }

    /**
     * With data loaded, returns how far row 0 has scrolled up: a top of -40 px gives 40. If row 0
     * has no view, it has scrolled out of the layout and 255 is returned; any exception also
     * yields 255.
     */
    override fun getScrollOffset(): Int {
        return try {
            if (voMain == null) {
                0
            } else {
                val firstViewItem = layoutManager.findViewByPosition(0)
                firstViewItem?.top?.times(-1) ?: 255
            }
        } catch (e: Exception) {
            AppLog.error(e)
            255
        }
    }

    override fun onResume() {
        super.onResume()
        lastResumeTime = System.currentTimeMillis()
    }

    /**
     * Sends any collected recommend items, tells the visible tracked rows a scroll began, and
     * refreshes the carousel's view holder.
     */
    override fun onTabShown() {
        try {
            torosTracker.flushRecommendItems()
            torosTracker.notifyVisibleRows()
            updatePromotionVideoPosition()
        } catch (e: Exception) {
            AppLog.error(e)
        }
    }

    override fun onTabSelected() {
        sendPageView()
        try {
            // reload when the last resume is more than an hour ago
            if (lastResumeTime > 0 && System.currentTimeMillis() - lastResumeTime > 60 * 60 * 1000L) {
                lastResumeTime = 0
                loadSlots()
                return
            }
            // Without a reload, only the notification count shown by the adapter is refreshed.
            adapter.refresh(notificationCount = mainTabActivity.getNotificationEventList().size)
        } catch (e: Exception) {
            AppLog.error(e)
        }
    }

    override fun onTabUnselected() {
        try {
            // Leaving the tab jumps the list back to the top and reports a (0, 0) scroll to the
            // parent on the next looper pass.
            val slotRecyclerView = requireView().findViewById<RecyclerView>(ViewIds.slotRecyclerView)
            slotRecyclerView.scrollToPosition(0)
            Handler().post {
                listener?.onSlotScrolled(0, 0)
            }
        } catch (e: Exception) {
            AppLog.error(e)
        }
    }

    private fun setupRecyclerView() {
        val slotRecyclerView = requireView().findViewById<RecyclerView>(ViewIds.slotRecyclerView)
        slotRecyclerView.adapter = adapter
        layoutManager = LinearLayoutManager(requireContext()).apply {
            orientation = LinearLayoutManager.VERTICAL
        }
        slotRecyclerView.layoutManager = layoutManager
        slotRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // Idle starts the delayed visibility check; dragging or settling cancels it and
                // notifies the tracked rows instead.
                torosTracker.onScrollStateChanged(newState)
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                listener?.let { listener ->
                    listener.onSlotScrolled(dx, dy)
                }
            }
        })
    }

    private fun setupSwipeRefresh() {
        val swipeLayout =
            requireView().findViewById<CustomSwipeRefreshLayout>(ViewIds.swipeRefreshLayout)
        swipeLayout.setOnRefreshListener {
            loadSlots()
        }
        // Places the refresh spinner between 10 dp and 85 dp from the top, with scaling enabled.
        swipeLayout.setProgressViewOffset(true, DisplayUtil.dpToPx(10), DisplayUtil.dpToPx(85))
    }

    /**
     * Finds the last Carousel item in the adapter. Its holder is refreshed only if it is currently
     * attached, because findViewHolderForAdapterPosition returns null for off-screen positions.
     */
    private fun updatePromotionVideoPosition() {
        try {
            var keypos = -1
            adapter.getItems().forEachIndexed { pos, item ->
                if (item is SlotItem.Carousel) {
                    keypos = pos
                }
            }
            if (keypos >= 0) {
                val holder = view?.findViewById<RecyclerView>(ViewIds.slotRecyclerView)
                    ?.findViewHolderForAdapterPosition(keypos)
                if (holder is CarouselSlotDelegate.ViewHolder) {
                    holder.refresh()
                }
            }
        } catch (e: Exception) {
            AppLog.error(e)
        }
    }

    private fun registerEventHandlers() {
        // The message's obj carries the scroll Y as an Int; messages with any other obj are
        // ignored.
        NotificationCenter.getInstance().addObserver("UPDATE_PROMOTION_VIDEO_POSITION", this, object : Handler() {
            override fun handleMessage(msg: Message) {
                if (msg.obj is Int) {
                    refreshPromotionVideoPosition(msg.obj as Int)
                }
            }
        })
        NotificationCenter.getInstance().addObserver(
            "META_INFO_API_NOTIFICATION_EVENT_UPDATE",
            this,
            object : Handler(){
                override fun handleMessage(msg: Message){
                    updateAdapterCount()
                }
            })
    }

    /**
     * Checks only the first slot of type USER_RECENT_PRODUCTS and logs the event when its product
     * list is not empty. Every slot is cast to VoSlot while searching.
     */
    private fun checkRecommendNewProduct(vo: VoMain) {
        vo.slotList.firstOrNull {
            (it as VoSlot).getType() == VoSlot.Type.USER_RECENT_PRODUCTS
        }?.let {
            if ((it as VoSlot).userRecentProducts.getList().isNotEmpty()) {
                Analytics.logEvent(
                    Analytics.EventName.HAS_RECOMMEND_NEW_PRODUCT
                )
            }
        }
    }

    /**
     * Maps the tab to its analytics screen name; any other HomeTab logs no screen.
     */
    private fun sendPageView() {
        when (homeType) {
            HomeTab.MAIN -> {
                Analytics.logScreen(
                    requireActivity(),
                    Analytics.ScreenName.MAIN_HOME
                )
            }
            HomeTab.COMIC -> {
                Analytics.logScreen(
                    requireActivity(),
                    Analytics.ScreenName.MANGA_HOME
                )
            }
            HomeTab.SMARTOON -> {
                Analytics.logScreen(
                    requireActivity(),
                    Analytics.ScreenName.SMARTOON_HOME
                )
            }
            HomeTab.RECENT -> {
                Analytics.logScreen(
                    requireActivity(),
                    Analytics.ScreenName.NEW_HOME_RECOMMEND
                )
            }
            else -> {
            }
        }
    }

    /**
     * Called from the META_INFO_API_NOTIFICATION_EVENT_UPDATE observer to push the current
     * notification count into the adapter.
     */
    private fun updateAdapterCount() {
        try {
            adapter.updateNotificationCount(mainTabActivity.getNotificationEventList().size)
        } catch (e: Exception) {
            AppLog.error(e)
        }
    }

    /**
     * Same lookup as updatePromotionVideoPosition, but for the last PromotionVideo item. It passes
     * the scroll Y to that item's holder when the holder is attached.
     */
    private fun refreshPromotionVideoPosition(scrollY: Int) {
        try {
            var keypos = -1
            adapter.getItems().forEachIndexed { pos, item ->
                if (item is SlotItem.PromotionVideo) {
                    keypos = pos
                }
            }
            if (keypos >= 0) {
                val holder = view?.findViewById<RecyclerView>(ViewIds.slotRecyclerView)
                    ?.findViewHolderForAdapterPosition(keypos)
                if (holder is PromotionVideoSlotDelegate.ViewHolder) {
                    holder.updatePosition(scrollY)
                }
            }
        } catch (e: Exception) {
            AppLog.error(e)
        }
    }

    companion object {
        private val HOME_TYPE = "TYPE"

        /**
         * Puts homeType in the arguments so onCreate can read it back, and also sets the field
         * directly.
         */
        fun newInstance(homeType: HomeTab): SlotFragment {
            val fragment = SlotFragment()
            val args = Bundle()
            args.putSerializable(HOME_TYPE, homeType)
            fragment.arguments = args
            fragment.homeType = homeType
            return fragment
        }
    }

    /**
     * Implemented by the parent fragment; onCreate casts parentFragment to it.
     */
    interface OnChildFragmentChangedListener {
        fun onSlotScrolled(dx: Int, dy: Int)
        fun onSlotLoadFailed()
        fun onSlotLoaded()
    }

    /**
     * Keeps one VoToros dock per TorosType for recommend items seen on screen. Each type also has
     * a set of JSON strings, so an item is added only once per response.
     */
    inner class TorosTracker {
        /**
         * Wait after scrolling stops before rows are checked. The default of 1000 ms is replaced
         * by the response's torosDelayMilliSec.
         */
        private var delayMilliSec: Long = 1000L
        /**
         * Single handler for the delayed checks, so removeCallbacksAndMessages(null) cancels any
         * check still pending.
         */
        private val handler = Handler()
        private val docks: HashMap<TorosViewHolder.TorosType, VoToros> = HashMap()
        private val duplicateCheckKeyListMap: HashMap<TorosViewHolder.TorosType, HashSet<String>> = HashMap()
        private var responseTime: Long = 0
        /**
         * Height of the action bar in pixels, treated as covering the top of the list when
         * visibility is judged.
         */
        private val actionBarSize =
            AppGlobalApplication.getInstance().applicationContext.resources.getDimension(R.dimen.action_bar_size)

        /**
         * Creates an entry for every TorosType, so lookups by type in docks and
         * duplicateCheckKeyListMap find a value.
         */
        init {
            TorosViewHolder.TorosType.values().forEach {
                docks[it] = VoToros()
                duplicateCheckKeyListMap[it] = HashSet()
            }
        }

        /**
         * Example: a first row with bottom 300, height 300 and action bar 112 gives 188 > 150, so
         * it counts. A last row with top 1600, height 500 in a list ending at 1800 gives 200 >
         * 250, which fails.
         */
        private fun checkVisibleRows() {
            try {
                val firstVisibleItem = layoutManager.findFirstVisibleItemPosition()
                val lastVisibleItem = layoutManager.findLastVisibleItemPosition()
                val recyclerView =
                    view?.findViewById<RecyclerView>(ViewIds.slotRecyclerView) ?: return
                (firstVisibleItem..lastVisibleItem).forEach { position ->
                    val holder = recyclerView.findViewHolderForAdapterPosition(position)
                    if (holder is TorosViewHolder) {
                        // Child index is the adapter position minus the first visible position, so
                        // children are taken to be in adapter order.
                        val view = recyclerView.getChildAt(position - firstVisibleItem)
                        // the first and last rows count only when more than half of them is on screen
                        val isVisible = when(position){
                            firstVisibleItem  -> {
                                (view.bottom - actionBarSize) > (view.height/2)
                            }
                            lastVisibleItem -> {
                                (recyclerView.bottom - view.top) > view.height / 2
                            }
                            else -> {
                                true
                            }
                        }
                        (if (isVisible) holder else null)?.apply {
                            addRecommendItem(getTorosType(), getRecommendItem())
                        }
                    }
                }
            } catch (e: Exception) {
                AppLog.error(e)
            }
        }

        fun addRecommendItem(torosType: TorosViewHolder.TorosType, vo: VoRecommend?) {
            // Items without a recommendId are not recorded.
            if (vo?.recommendId == null) return

            // The JSON text is both the duplicate key and the source of the copy stored in the
            // dock, so later changes to vo do not reach the dock.
            val vos = Gson().toJson(vo)

            // Proceeds only when the type has a set and the set lacks this JSON; the copy is then
            // added to the dock and the key to the set.
            duplicateCheckKeyListMap[torosType]?.let {
                if (!it.contains(vos)) it else null
            }?.let { duplicateCheckList ->
                docks[torosType]?.dataList?.apply {
                    add(JsonUtil.fromJson(vos, VoRecommend::class.java))
                }
                duplicateCheckList.add(vos)
            }
        }

        /**
         * Each call restarts the delay, so the check runs delayMilliSec after the last call.
         */
        fun scheduleVisibleRowCheck() {
            handler.removeCallbacksAndMessages(null)
            handler.postDelayed({
                checkVisibleRows()
            }, delayMilliSec)
        }

        fun notifyVisibleRows() {
            // Any check still waiting is dropped, since scrolling has started again.
            handler.removeCallbacksAndMessages(null)

            try {
                val firstVisibleItem = layoutManager.findFirstVisibleItemPosition()
                val lastVisibleItem = layoutManager.findLastVisibleItemPosition()
                (firstVisibleItem..lastVisibleItem).forEach { index ->
                    view?.findViewById<RecyclerView>(ViewIds.slotRecyclerView)
                        ?.findViewHolderForAdapterPosition(index)?.let {
                            if (it is TorosViewHolder) {
                                it.onScrollStarted()
                            }
                        }
                }
            } catch (e: Exception) {
                AppLog.error(e)
            }
        }

        /**
         * Uses the same more-than-half rule as checkVisibleRows for row 0; any other first
         * position, a missing child or an error gives false.
         */
        fun isFirstItemVisible(): Boolean {
            return try {
                if (layoutManager.findFirstVisibleItemPosition() != 0) {
                    return false
                } else {
                    val child =
                        view?.findViewById<RecyclerView>(ViewIds.slotRecyclerView)?.getChildAt(0)
                    child?.let {
                        (it.bottom - actionBarSize) > (it.height / 2)
                    } ?: false
                }
            } catch (e: Exception) {
                AppLog.error(e)
                false
            }
        }

        /**
         * Items collected under the previous response are sent first, then the duplicate sets are
         * cleared for the new one. On the first response responseTime is still 0, so nothing is
         * sent and the collected items stay for the next flush.
         */
        fun onNewResponse(responseTime: Long) {
            flushRecommendItems()
            duplicateCheckKeyListMap.values.forEach {
                it.clear()
            }
            this.responseTime = responseTime
        }

        fun onScrollStateChanged(newState: Int) {
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                scheduleVisibleRowCheck()
            } else {
                notifyVisibleRows()
            }
        }

        /**
         * Docks are sent only when they have items and a response time is known. Product logs
         * carry the time as seconds in a string, while banner logs carry no time. Both callbacks
         * are empty, so a failed send is not retried. Each non-empty dock, of any type, is cleared
         * afterwards.
         */
        fun flushRecommendItems() {
            docks.forEach { (torosType, vo) ->
                if (vo.dataList.isNotEmpty() && responseTime != 0L) {
                    when (torosType) {
                        TorosViewHolder.TorosType.PRODUCT -> {
                            vo.time = responseTime.toString()
                            ApiClient.getInstance().sendTorosProductLog(Gson().toJson(vo),
                                { },
                                { })
                        }
                        TorosViewHolder.TorosType.BANNER -> {
                            vo.time = null
                            ApiClient.getInstance().sendTorosBannerLog(Gson().toJson(vo),
                                { },
                                { })
                        }
                        else -> {
                        }
                    }
                    vo.clear()
                }
            }
        }

        fun updateCheckDelay(delayMilliSec: Long) {
            this.delayMilliSec = delayMilliSec
        }
    }

    /**
     * Parses the slot JSON on a background thread; onPostExecute then applies the result on the
     * main thread.
     */
    inner class LoadSlotTask : AsyncTask<JSONObject, Void, VoMain>() {
        override fun doInBackground(vararg params: JSONObject): VoMain {
            try {
                val date = DateUtils.parseDate(params[0].optString("response_time"))
                // Parsed on the background thread; the tracker is updated on the main thread. A
                // null date falls back to the current time, and the value is kept in seconds
                // (5,500 ms gives 5). On ParseException onNewResponse is skipped, so the old sets
                // and time stay.
                val time = (date ?: Date()).time / 1000L
                Handler(Looper.getMainLooper()).post {
                    torosTracker.onNewResponse(time)
                }
            } catch (e: ParseException) {
                AppLog.error(e)
                e.printStackTrace()
            }
            // Runs even when the date failed to parse, so the slots are still shown.
            return VoMain.create(params[0])
        }

        override fun onPostExecute(vo: VoMain) {
            // If the fragment is going away, the result is dropped and voMain is left unchanged.
            if (mainTabActivity.isFinishing || isRemoving || view == null) {
                return
            }
            try {
                checkRecommendNewProduct(vo)
                adapter.setData(vo, mainTabActivity.getNotificationEventList().size)
                torosTracker.updateCheckDelay(vo.torosDelayMilliSec)
                // Posted so the visibility check is scheduled on a later looper pass, after this
                // update has been handled.
                Handler().post {
                    torosTracker.scheduleVisibleRowCheck()
                }
            } catch (e: Exception) {
                showErrorMessage()
                AppLog.error(e)
            }
            // Set even when the adapter update threw, which makes getScrollOffset measure rows
            // from then on.
            voMain = vo
            refreshTab()
            stopRefreshing()

            Handler().post {
                listener?.onSlotLoaded()
            }
        }
    }
}
