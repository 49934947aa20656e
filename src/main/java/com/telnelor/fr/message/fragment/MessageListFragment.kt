/*
 * Shows a dialog fragment that lists app notifications from MessageListViewModel and filters them
 * by feed type through three buttons. onViewCreated sets up the buttons, pull-to-refresh and the
 * RecyclerView, starts collecting the view model's flows, and then asks it to load. Each emitted
 * list becomes ItemData rows, which are marked with the checked feed ids from UserPreferences and
 * submitted to the adapter; after that, a scroll to the top is posted on the main handler. A
 * filter click goes only to the view model, and the buttons are restyled when its type flow emits.
 */
package com.telnelor.fr.message.fragment

import android.graphics.Typeface
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.widget.Button
import androidx.core.content.ContextCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.telnelor.fr.application.AppGlobalApplication
import com.telnelor.fr.base.BaseDialogFragment
import com.telnelor.fr.base.ItemData
import com.telnelor.fr.base.ListItemType
import com.telnelor.fr.databinding.ActivityAppNotificationBinding
import com.telnelor.fr.message.domain.AppNotification
import com.telnelor.fr.util.autoClearedValue
import app.feed.type.FeedType
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import message.list.MessageListViewModel
import message.list.MessageListViewModelFactory
import message.list.NotificationListAdapter
import analytics.UserPreferences
import app.res.StringIds

class MessageListFragment : BaseDialogFragment() {
    private var binding: ActivityAppNotificationBinding by autoClearedValue()

    private val listViewModel: MessageListViewModel by viewModels {
        // The view model is scoped to this fragment, and its factory receives the fragment and its
        // arguments bundle.
        MessageListViewModelFactory(this, arguments)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val binding = ActivityAppNotificationBinding.inflate(inflater, container, false)
        binding.lifecycleOwner = viewLifecycleOwner
        this.binding = binding


        return this.binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops any pending scroll posted by scrollToTopDeferred, so scrollToTop cannot reach the
        // binding after the view is gone.
        handler.removeCallbacksAndMessages(null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Seeds filterType from the view model before the type flow has emitted anything.
        filterType = listViewModel.messageListType
        showLoadingDialog()
        setupFilterButtons()
        setupRefresh()
        setupRecyclerView()

        // The collectors are registered before loadAppNotifications is called, and they run once
        // the view lifecycle reaches STARTED.
        observeListTypeState()
        observeAppNotification()
        listViewModel.loadAppNotifications()
    }


    private fun setupRefresh() {
        binding.refreshLayout.setOnRefreshListener { this.refreshList() }
    }

    private fun refreshList() {
        dismissAll()
        // The pull spinner is hidden at once, and a fade from alpha 0.3 to 1.0 over 300 ms serves
        // as the visible reaction while the reload runs.
        binding.refreshLayout.apply { isRefreshing = false }
        val anim = AlphaAnimation(0.3f, 1.0f)
        anim.duration = 300
        binding.refreshLayout.animation = anim
        listViewModel.loadAppNotifications()
    }

    private fun observeAppNotification() {
        viewLifecycleOwner.lifecycleScope.launch {
            // repeatOnLifecycle cancels the collection when the view drops below STARTED and
            // restarts it when the view is started again.
            viewLifecycleOwner.lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
                listViewModel.isLoadingFlow.collect {
                    // Only false loading states call showProgress; true emissions are ignored
                    // here.
                    if (!it) {
                        showProgress()
                    }
                }
            }
        }
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
                listViewModel.appNotifications.collect {
                    bindNotifications(it)
                    // showProgress is called after every bound list as well as from the loading
                    // flow.
                    showProgress()
                }
            }
        }
    }

    private fun observeListTypeState() {
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
                listViewModel.messageListTypeFlow.collect {
                    filterType = it
                    updateFilterButtons()
                }
            }
        }
    }

    /**
     * Locks on the fragment instance, so two calls cannot build and submit lists at the same time.
     */
    @Synchronized
    private fun bindNotifications(list: List<AppNotification>) {
        val itemDataList: MutableList<ItemData> = ArrayList(list.size)

        for (notify in list) {
            // Each notification becomes one COMM_LIST_ITEM row that carries the notification as
            // its tag.
            val itemData = ItemData(ListItemType.COMM_LIST_ITEM)
            itemData.tag = notify

            itemDataList.add(itemData)
        }
        // ids of the message feeds already checked, stored as a comma-separated string
        val checkedMessageFeedIdMap = HashMap<Long, Boolean>()
        val checkedMessageFeedIdString = UserPreferences.getInstance().checkedMessageFeedIdList
        // For example, "12,,7" splits into "12", "" and "7"; the blank piece is skipped, and the
        // map becomes {12=true, 7=true}.
        val checkedMessageFeedIdList = checkedMessageFeedIdString.split(",")

        for (checkedMessageFeedIdStringItem in checkedMessageFeedIdList) {
            if (checkedMessageFeedIdStringItem.trim().isNotEmpty()) {
                checkedMessageFeedIdMap[checkedMessageFeedIdStringItem.toLong()] =
                    true
            }
        }

        // The checked ids reach the adapter before submitList, so the new rows are bound with
        // them.
        recyclerViewAdapter.setCheckedMessageFeedIds(checkedMessageFeedIdMap)


        // An empty list is replaced by a single empty-state row, so the list never shows blank.
        val data = if (itemDataList.isEmpty())
            listOf(ItemData(ListItemType.COMM_ERROR_FOR_DATA_EMPTY))
        else itemDataList
         // The callback runs once the adapter has committed the list, and the scroll is then
         // posted rather than done inline.
         recyclerViewAdapter.submitList(data) {
             scrollToTopDeferred()
         }
    }

    /**
     * Runs on the main looper; all of its pending posts are cleared in onDestroyView.
     */
    private val handler = Handler(Looper.getMainLooper())
    private lateinit var recyclerViewAdapter: NotificationListAdapter

    private fun scrollToTopDeferred() {
        handler.post {
            scrollToTop()
        }
    }

    private fun scrollToTop() {
        binding.recyclerList.scrollToPosition(0)
    }

    /**
     * Defaults to ALL until onViewCreated reads the view model's type.
     */
    private var filterType: FeedType = FeedType.ALL

    /**
     * Restyles every mapped button: the one matching filterType becomes bold with the selected
     * color, and all others become normal with the unselected color.
     */
    private fun updateFilterButtons() {
        for (entry in filterButtons.entries) {
            if (this.filterType == entry.key) {
                entry.value.setTypeface(null, Typeface.BOLD)
                entry.value.setTextColor(
                        ContextCompat.getColor(
                                AppGlobalApplication.getInstance(),
                                StringIds.filterSelectedTextColor
                        )
                )
            } else {
                entry.value.setTypeface(null, Typeface.NORMAL)
                entry.value.setTextColor(
                        ContextCompat.getColor(
                                AppGlobalApplication.getInstance(),
                                StringIds.filterUnselectedTextColor
                        )
                )
            }
        }
    }

    /**
     * Maps each feed type to its button in the current view; setupFilterButtons fills it.
     */
    private val filterButtons: MutableMap<FeedType, Button> = HashMap()

    private fun setupFilterButtons() {
        // Clearing first makes a recreated view replace the buttons of the previous view.
        filterButtons.clear()
        filterButtons[FeedType.ALL] = binding.listFilterMenuAllButton
        filterButtons[FeedType.NEWS] = binding.listFilterMenuNewsButton
        filterButtons[FeedType.PRESENT] = binding.listFilterMenuPresentButton
        for (entry in filterButtons.entries) {
            // The click does not restyle anything itself; styling happens only when the view
            // model's type flow emits.
            entry.value.setOnClickListener { view: View -> onFilterButtonClick(entry, view) }
        }
    }


    private fun onFilterButtonClick(entry: Map.Entry<FeedType, Button?>, view: View) {
        // Forwards the entry's feed type to the view model, and observeListTypeState then applies
        // it.
        listViewModel.setMessageListType(entry.key)
    }


    private fun setupRecyclerView() {
        recyclerViewAdapter = NotificationListAdapter();
        binding.recyclerList.apply {
            setHasFixedSize(false)
            // With no item animator, list updates appear at once, without change animations.
            itemAnimator = null
            adapter = recyclerViewAdapter
        }
    }
}
