/*
 * Hosts the bookshelf screen as a three-page pager (history, bookmarks, purchased) under a shared
 * custom action bar whose edit, select-all and delete controls act on whichever page is showing.
 * onCreateView builds the views in a fixed order, because the pager adapter needs the action bar
 * frames and the tab highlighting needs both the tabs and the pager. Page changes, tab clicks and
 * NotificationCenter events all flow back into currentTabIndex, the action bar reset and the
 * ticket banner refresh. Child lists are told to reload or reset by posting named events rather
 * than by direct calls.
 */
package com.telnelor.fr.kotlin.activity.main.bookshelf.fragment

import android.graphics.Typeface
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.telnelor.fr.R
import com.telnelor.fr.activity.main.BaseMainTabFragment
import com.telnelor.fr.application.AppGlobalApplication
import com.telnelor.fr.manager.IntentFactory
import analytics.NotificationCenter
import com.telnelor.fr.manager.UserManager
import com.telnelor.fr.util.DateUtils
import com.telnelor.fr.util.DisplayUtil
import bl.AppLog
import analytics.Analytics
import com.telnelor.fr.base.PageType
import ke.EditMode
import java.util.Calendar

/**
 * Tab position 0, 1 and 2 means history, bookmark and purchased throughout. The same index is used
 * for the pager pages, the tabs, the analytics screen names and the edit-button rules.
 */
class MainBookshelfFragment : BaseMainTabFragment() {

    /**
     * Held in the companion object, so all instances of this fragment share it. Closing the banner
     * in one view therefore hides it in every instance until the next onCreateView sets it back to
     * true.
     */
    companion object {
        private var showDalriVanNotification = true
    }

    /**
     * Read from UserManager when the fragment is constructed and written back in onPageSelected.
     * This lets the last chosen page survive recreation of the fragment.
     */
    private var currentTabIndex = UserManager.instance.getBookshelfTab()

    private lateinit var rootView: View
    private lateinit var viewPager: ViewPager
    private lateinit var viewPagerAdapter: BookshelfPagerAdapter
    private lateinit var dalriVanTicketNotificationLayout: View
    private lateinit var customActionBarFrame: View
    private lateinit var customActionBarEditButton: Button
    private lateinit var customActionBarEditModeFrame: View
    private lateinit var customActionBarEditModeSelectAllButton: Button
    private lateinit var editModeDeleteButton: Button
    private lateinit var tabLayout: TabLayout
    private lateinit var historyTab: TabLayout.Tab
    private lateinit var bookmarkTab: TabLayout.Tab
    private lateinit var purchasedTab: TabLayout.Tab
    /**
     * Number of products reported by the ticket-message event. The ticket banner shows only while
     * this is above 0, so it stays hidden until that event has arrived at least once.
     */
    private var productCount = 0
    /**
     * Order matters here. initCustomActionBar assigns customActionBarFrame and
     * customActionBarEditModeFrame, which the pager adapter's constructor reads; reading a
     * lateinit before it is assigned throws. initTabLayout runs before initViewPager so that page
     * callbacks find the tabs ready. highlightTab runs last because it returns early unless both
     * the tabs and the pager exist.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_main_bookshelf, container, false)
        rootView = view
        enableDalriVanTicketNotification()
        registerEventObservers()
        initCustomActionBar(view)
        initTabLayout(view)
        initViewPager(view)
        updateDalriVanTicketNotification(view)
        highlightTab(currentTabIndex)
        sendAutoReloadEventIfDue()
        return view
    }

    /**
     * Removes the same two keys that registerEventObservers adds, keyed by this instance. Each
     * onCreateView registers again, so registrations and removals stay paired across view
     * recreation.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        NotificationCenter.getInstance().removeObserver(
            "FRAGMENT_MAIN_BOOKSHELF_NOTIFICATION_EDIT_MODE_UI_RESET_DEFAULT", this
        )
        NotificationCenter.getInstance().removeObserver(
            "FRAGMENT_MAIN_BOOKSHELF_UPDATE_TIME_SAVING_TICKET_NOTIFICATION_MESSAGE", this
        )
    }

    /**
     * Asks the hosting activity to refresh when it says it can. Any exception is logged rather
     * than thrown.
     */
    override fun onTabShown() {
        super.onTabShown()

        try {
            if (activity.canRefresh()) {
                activity.refresh()
            }
        } catch (e: Exception) {
            AppLog.error(e)
        }
    }

    /**
     * Always asks the history list to reload. It then logs the screen for the page last stored in
     * currentTabIndex and checks whether the scheduled auto-reload time has passed.
     */
    override fun onTabSelected() {
        super.onTabSelected()

        try {
            NotificationCenter.getInstance().postEvent("FRAGMENT_MAIN_BOOKSHELF_HISTORY_LIST_NOTIFICATION_EVENT_LIST_RELOAD")
            // Values outside 0..2 log nothing.
            when (currentTabIndex) {
                0 -> {
                    Analytics.logScreenView(requireActivity(), Analytics.ScreenName.BOOKSHELF_READ)
                }
                1 -> {
                    Analytics.logScreenView(requireActivity(), Analytics.ScreenName.BOOKSHELF_BOOKMARK)
                }
                2 -> {
                    Analytics.logScreenView(requireActivity(), Analytics.ScreenName.BOOKSHELF_PAID)
                }
            }
            sendAutoReloadEventIfDue()
        } catch (e: Exception) {
            AppLog.error(e)
        }
    }

    /**
     * Leaving this tab scrolls every child list back to the top and expands its app bar, so the
     * bookshelf opens at the top next time.
     */
    override fun onTabUnselected() {
        super.onTabUnselected()

        try {
            // Guards against this being called before onCreateView has built the adapter.
            if (!::viewPagerAdapter.isInitialized) {
                return
            }

            // recyclerViewOrNull is null until the child has a list view; the child is skipped in
            // that case.
            if (viewPagerAdapter.historyFragment.recyclerViewOrNull != null) {
                viewPagerAdapter.historyFragment.recyclerViewOrNull?.scrollToPosition(0)
                viewPagerAdapter.historyFragment.expandAppBar()
            }

            if (viewPagerAdapter.bookmarkFragment.recyclerViewOrNull != null) {
                viewPagerAdapter.bookmarkFragment.recyclerViewOrNull?.scrollToPosition(0)
                viewPagerAdapter.bookmarkFragment.expandAppBar()
            }

            if (viewPagerAdapter.purchasedFragment.recyclerViewOrNull != null) {
                viewPagerAdapter.purchasedFragment.recyclerViewOrNull?.scrollToPosition(0)
                viewPagerAdapter.purchasedFragment.expandAppBar()
            }
        } catch (e: Exception) {
            AppLog.error(e)
        }
    }

    /**
     * Both handlers are created with Handler(), so they are tied to the looper of the thread that
     * calls onCreateView. Posted events are handled on that looper.
     */
    private fun registerEventObservers() {
        NotificationCenter.getInstance().addObserver(
            "FRAGMENT_MAIN_BOOKSHELF_NOTIFICATION_EDIT_MODE_UI_RESET_DEFAULT",
            this,
            object : Handler() {
                // Puts the action bar back into its normal state: the label reads edit and the
                // edit frame is hidden. It also re-checks the ticket banner. rootView is the view
                // kept from onCreateView.
                override fun handleMessage(msg: Message) {
                    // UI初期化
                    try {
                        AppLog.debug("!!!!! Called Observer Event : FRAGMENT_MAIN_BOOKSHELF_NOTIFICATION_EDIT_MODE_UI_RESET_DEFAULT !!!!!")
                        // Ignores the event while there is no activity or the activity is
                        // finishing.
                        if (activity == null || activity.isFinishing) return

                        initCustomActionBar(rootView)
                        updateDalriVanTicketNotification(rootView)
                    } catch (e: Exception) {
                        AppLog.error(e)
                    }
                }
            }
        )
        NotificationCenter.getInstance().addObserver(
            "FRAGMENT_MAIN_BOOKSHELF_UPDATE_TIME_SAVING_TICKET_NOTIFICATION_MESSAGE",
            this,
            object : Handler() {
                override fun handleMessage(msg: Message) {
                    try {
                        AppLog.debug("!!!!! Called Observer Event : FRAGMENT_MAIN_BOOKSHELF_UPDATE_TIME_SAVING_TICKET_NOTIFICATION_MESSAGE !!!!!")
                        if (activity == null || activity.isFinishing) return

                        // 購読商品数を取得
                        @Suppress("UNCHECKED_CAST")
                        val extra = msg.obj as? HashMap<String, String>
                        // A missing extra map or missing key counts as "0". A non-numeric value
                        // throws NumberFormatException, which the catch below logs; productCount
                        // then keeps its old value.
                        productCount = Integer.parseInt(extra?.get("product_count") ?: "0")

                        // view is null once the view is destroyed;
                        // updateDalriVanTicketNotification returns early in that case.
                        updateDalriVanTicketNotification(view)
                    } catch (e: Exception) {
                        AppLog.error(e)
                    }
                }
            }
        )
    }

    /**
     * Runs on every onCreateView, so closing the banner only lasts until the view is created
     * again.
     */
    private fun enableDalriVanTicketNotification() {
        showDalriVanNotification = true
    }

    /**
     * Runs again on every page change and on the reset event. Each run puts the label back to
     * edit, attaches new listeners and, through initEditModeFrame, hides the edit frame. As a
     * result, switching pages always leaves edit mode in the UI.
     */
    private fun initCustomActionBar(v: View?) {
        if (v == null) return

        customActionBarFrame = v.findViewById(R.id.custom_action_bar_frame)

        customActionBarEditButton = v.findViewById(R.id.custom_action_bar_edit_button)
        customActionBarEditButton.text = getString(R.string.main_bookshelf_fragment_normal_menu_layout_edit)
        // The button's label text serves as the edit-mode state. Text equal to the edit string
        // enters edit mode; text equal to the cancel string leaves it.
        customActionBarEditButton.setOnClickListener { button ->
            button.isClickable = false

            // The pager is not assigned yet, so clicking is turned back on at once and the click
            // is ignored.
            if (!::viewPager.isInitialized) {
                button.isClickable = true
                return@setOnClickListener
            }

            // Page 2 has no branch. The edit button is made invisible on that page by
            // setEditButtonVisibility.
            when (viewPager.currentItem) {
                // Entering edit mode posts an event only to the history list. Cancelling from
                // either page posts the same plain reload event.
                0 -> {
                    // 履歴編集
                    if (customActionBarEditButton.text.toString() ==
                            getString(R.string.main_bookshelf_fragment_normal_menu_layout_edit)) {

                        customActionBarEditButton.text = getString(R.string.main_bookshelf_fragment_edit_menu_layout_cancel)
                        showEditModeFrame()

                        NotificationCenter.getInstance().postEvent(
                            "FRAGMENT_MAIN_BOOKSHELF_HISTORY_LIST_NOTIFICATION_EVENT_LIST_EDIT_MODE_RELOAD"
                        )
                    } else if(customActionBarEditButton.text.toString() ==
                            getString(R.string.main_bookshelf_fragment_edit_menu_layout_cancel)) {

                        customActionBarEditButton.text = getString(R.string.main_bookshelf_fragment_normal_menu_layout_edit)
                        hideEditModeFrame()

                        NotificationCenter.getInstance().postEvent(
                            "FRAGMENT_MAIN_BOOKSHELF_HISTORY_LIST_NOTIFICATION_EVENT_LIST_RELOAD"
                        )
                    }
                }
                // Same toggle as page 0, but entering edit mode posts the bookmark-specific
                // edit-mode reload event.
                1 -> {
                    // ブックマーク編集
                    if (customActionBarEditButton.text.toString() ==
                        getString(R.string.main_bookshelf_fragment_normal_menu_layout_edit)) {

                        customActionBarEditButton.text = getString(R.string.main_bookshelf_fragment_edit_menu_layout_cancel)
                        showEditModeFrame()

                        NotificationCenter.getInstance().postEvent(
                            "FRAGMENT_MAIN_BOOKSHELF_HISTORY_LIST_NOTIFICATION_EVENT_LIST_EDIT_MODE_RELOAD_FOR_BOOKMARK"
                        )
                    } else if(customActionBarEditButton.text.toString() ==
                        getString(R.string.main_bookshelf_fragment_edit_menu_layout_cancel)) {

                        customActionBarEditButton.text = getString(R.string.main_bookshelf_fragment_normal_menu_layout_edit)
                        hideEditModeFrame()

                        NotificationCenter.getInstance().postEvent(
                            "FRAGMENT_MAIN_BOOKSHELF_HISTORY_LIST_NOTIFICATION_EVENT_LIST_RELOAD"
                        )
                    }
                }
            }

            // Clicks are turned off at the start of the handler and back on 500 ms later, so a
            // quick double tap runs the toggle only once.
            Handler().postDelayed({ button.isClickable = true }, 500)
        }

        // Runs last, after the edit button is set up. It also assigns
        // customActionBarEditModeFrame, which the pager adapter needs later.
        initEditModeFrame(v)
    }

    /**
     * The tabs use custom layouts; their titles are styled later by highlightTab through
     * R.id.title.
     */
    private fun initTabLayout(view: View) {
        tabLayout = view.findViewById(R.id.tab_layout_bookshelf)
        this.historyTab = tabLayout.newTab().setText("")
        historyTab.setCustomView(R.layout.bookshelf_tab_history)
        this.bookmarkTab = tabLayout.newTab().setText("")
        bookmarkTab.setCustomView(R.layout.bookshelf_tab_bookmark)
        this.purchasedTab = tabLayout.newTab().setText("")
        purchasedTab.setCustomView(R.layout.bookshelf_tab_purchased)
        // Clearing first keeps exactly the three tabs at positions 0, 1 and 2, in the same order
        // as the pager pages.
        tabLayout.removeAllTabs()
        tabLayout.addTab(historyTab, 0)
        tabLayout.addTab(bookmarkTab, 1)
        tabLayout.addTab(purchasedTab, 2)
        // The listener is attached only after the tabs are added. Any selection made while adding
        // the tabs therefore never reaches it, and currentTabIndex keeps its stored value.
        tabLayout.clearOnTabSelectedListeners()
        tabLayout.addOnTabSelectedListener(object: TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                if (tab == null) return

                // currentTabIndex is recorded even when the pager is not ready yet, so
                // initViewPager later opens on that page.
                currentTabIndex = tab.position
                // Setting viewPager.currentItem triggers onPageSelected, which selects this same
                // tab again. The tab is already selected, so this does not loop.
                if (!::viewPager.isInitialized) return

                viewPager.currentItem = tab.position
                highlightTab(tab.position)
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {
            }
        })
    }

    /**
     * The adapter uses childFragmentManager, so the three page fragments belong to this fragment
     * rather than to the activity.
     */
    private fun initViewPager(view: View) {
        val fragmentManager = childFragmentManager

        viewPagerAdapter = BookshelfPagerAdapter(fragmentManager)
        viewPager = view.findViewById(R.id.view_pager_bookshelf)
        // With three pages, a limit of 3 keeps every page fragment alive while you swipe between
        // them.
        viewPager.offscreenPageLimit = 3
        viewPager.pageMargin = DisplayUtil.dpToPx(20)
        viewPager.clearOnPageChangeListeners()
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

            override fun onPageSelected(position: Int) {
                // 現在のタブを保持
                currentTabIndex = position
                // Saves the page so that the next construction of this fragment starts on it.
                UserManager.instance.bookshelfTab = currentTabIndex
                if (::tabLayout.isInitialized) {
                    // Keeps the tab strip in step with swipes. Selecting the tab also
                    // re-highlights it through the tab listener.
                    tabLayout.getTabAt(position)?.select()
                }

                // Resets the action bar on every page change, which cancels any edit mode that was
                // showing.
                initCustomActionBar(view)

                if (!::viewPagerAdapter.isInitialized) return
                // Posting with a 0 ms delay sends the reset event after this callback returns,
                // rather than in the middle of the page change.
                Handler().postDelayed({
                    NotificationCenter.getInstance().postEvent(
                        "FRAGMENT_MAIN_BOOKSHELF_NOTIFICATION_EVENT_VIEW_PAGER_CHANGE_RESET"
                    )
                }, 0)
                // A reload is posted when a page other than the one now selected was left outside
                // NORMAL edit mode. Page 0 checks the bookmark fragment, page 1 checks the history
                // fragment and page 2 checks both. Each case also logs its screen view.
                when (position) {
                    0 -> {
                        // 履歴
                        if (viewPagerAdapter.bookmarkFragment.editMode == EditMode.NORMAL) {
                            // 通常時はリロードしない
                        } else {
                            Handler().postDelayed({
                                NotificationCenter.getInstance().postEvent(
                                    "FRAGMENT_MAIN_BOOKSHELF_HISTORY_LIST_NOTIFICATION_EVENT_LIST_RELOAD"
                                )
                            }, 0)
                        }
                        // トラッキング
                        Analytics.logScreenView(requireActivity(), Analytics.ScreenName.BOOKSHELF_READ)
                    }
                    1 -> {
                        // ブックマーク
                        if (viewPagerAdapter.historyFragment.editMode == EditMode.NORMAL) {
                            // 通常時はリロードしない
                        } else {
                            Handler().postDelayed({
                                NotificationCenter.getInstance().postEvent(
                                    "FRAGMENT_MAIN_BOOKSHELF_HISTORY_LIST_NOTIFICATION_EVENT_LIST_RELOAD"
                                )
                            }, 0)
                        }
                        // トラッキング
                        Analytics.logScreenView(requireActivity(), Analytics.ScreenName.BOOKSHELF_BOOKMARK)
                    }
                    2 -> {
                        // 購読済
                        if (viewPagerAdapter.historyFragment.editMode == EditMode.NORMAL &&
                            viewPagerAdapter.bookmarkFragment.editMode == EditMode.NORMAL
                        ) {
                            // 通常時はリロードしない
                        } else {
                            Handler().postDelayed({
                                NotificationCenter.getInstance().postEvent(
                                    "FRAGMENT_MAIN_BOOKSHELF_HISTORY_LIST_NOTIFICATION_EVENT_LIST_RELOAD"
                                )
                            }, 0)
                        }
                        // トラッキング
                        Analytics.logScreenView(requireActivity(), Analytics.ScreenName.BOOKSHELF_PAID)
                    }
                }
                // Runs after the when block, so page 2 ends with the edit button invisible and
                // pages 0 and 1 with it visible.
                setEditButtonVisibility(currentTabIndex)
                updateDalriVanTicketNotification(view)
            }
            override fun onPageScrollStateChanged(state: Int) {}
        })

        // Adapter set before currentItem. A page can only be selected once an adapter is present.
        viewPager.adapter = viewPagerAdapter
        // If currentTabIndex is not 0, this changes the page and fires onPageSelected, which logs
        // the screen. Selecting 0 does not change the starting page, so no callback fires and the
        // screen view is logged directly below.
        viewPager.currentItem = currentTabIndex
        if (currentTabIndex == 0) {
            Analytics.logScreenView(requireActivity(), Analytics.ScreenName.BOOKSHELF_READ)
        }
    }

    /**
     * Hides the edit frame each time it runs; showEditModeFrame is the only place in this class
     * that makes it visible.
     */
    private fun initEditModeFrame(v: View?) {
        if (v == null) return

        customActionBarEditModeFrame = v.findViewById(R.id.custom_action_bar_edit_mode_frame)
        customActionBarEditModeFrame.visibility = View.GONE

        customActionBarEditModeSelectAllButton = v.findViewById(R.id.custom_action_bar_edit_mode_select_all_button)
        customActionBarEditModeSelectAllButton.text = activity.getString(R.string.main_bookshelf_fragment_edit_menu_layout_all_select)
        // Toggles between selecting all and unselecting all, based on whether the visible page's
        // adapter has any selected items. The adapter's editMode carries the request to the list.
        customActionBarEditModeSelectAllButton.setOnClickListener {
            try {
                // 現在のタブを取得
                if (!::viewPager.isInitialized || !::viewPagerAdapter.isInitialized) return@setOnClickListener

                val currentFragment: BaseBookshelfProductListFragment?
                currentFragment = when (viewPager.currentItem) {
                    0 -> {
                        viewPagerAdapter.historyFragment
                    }
                    1 -> {
                        viewPagerAdapter.bookmarkFragment
                    }
                    2 -> {
                        viewPagerAdapter.purchasedFragment
                    }
                    else -> {
                        return@setOnClickListener
                    }
                }

                if (currentFragment == null) {
                    return@setOnClickListener
                }

                // Nothing is selected, so this is a select-all. The label changes to cancel only
                // when the list has items, so an empty list keeps showing select-all.
                if (currentFragment.adapter.getSelectedItems().isEmpty()) {
                    // 全選択
                    currentFragment.adapter.editMode = EditMode.SELECT_ALL_EDIT

                    if (currentFragment.adapter.items.isNotEmpty()) {
                        customActionBarEditModeSelectAllButton.text =
                            requireContext().getString(R.string.main_bookshelf_fragment_edit_menu_layout_all_cancel)
                    }

                    currentFragment.reloadList()
                } else {
                    // 選択解除
                    currentFragment.adapter.editMode = EditMode.UNSELECT_ALL_EDIT
                    customActionBarEditModeSelectAllButton.text =
                        requireContext().getString(R.string.main_bookshelf_fragment_edit_menu_layout_all_select)

                    currentFragment.reloadList()
                }
                // Runs after either branch, following reloadList.
                currentFragment.adapter.refresh()
            } catch (e: Exception) {
                AppLog.error(e)
            }
        }

        // The delete button starts with light gray text in a normal typeface.
        editModeDeleteButton = v.findViewById(R.id.custom_action_bar_edit_mode_delete_button)
        editModeDeleteButton.text = activity.getString(R.string.main_bookshelf_fragment_edit_menu_layout_delete)
        editModeDeleteButton.setTextColor(ContextCompat.getColor(activity, R.color.app_font_color_light_gray_99))
        editModeDeleteButton.setTypeface(null, Typeface.NORMAL)
        // Routes the tap to the page fragment now showing. That fragment owns the confirmation
        // dialog and the deletion.
        editModeDeleteButton.setOnClickListener {
            // 現在のタブを取得
            if (!::viewPager.isInitialized || !::viewPagerAdapter.isInitialized) return@setOnClickListener

            val currentFragment: BaseBookshelfProductListFragment?
            currentFragment = when (viewPager.currentItem) {
                0 -> {
                    viewPagerAdapter.historyFragment
                }
                1 -> {
                    viewPagerAdapter.bookmarkFragment
                }
                2 -> {
                    viewPagerAdapter.purchasedFragment
                }
                else -> {
                    return@setOnClickListener
                }
            }

            if (currentFragment == null) {
                return@setOnClickListener
            }

            currentFragment.showDeleteConfirmDialog()
        }
    }

    /**
     * Every title is bold. Only the title at index is black; the rest are light gray. With three
     * tabs, the loop visits 0, 1 and 2; with no tabs, the range 0..-1 is empty.
     */
    private fun highlightTab(index: Int) {
        if (!::tabLayout.isInitialized || !::viewPager.isInitialized) return

        val tabCount = tabLayout.tabCount - 1
        for (i in 0..tabCount) {
            val tab = tabLayout.getTabAt(i)?.customView
            val title = tab?.findViewById(R.id.title) as TextView?
            title?.setTypeface(null, Typeface.BOLD)
            if (index == i) {
                title?.setTextColor(ContextCompat.getColor(
                    AppGlobalApplication.instance.applicationContext, R.color.app_font_color_black))
            } else {
                title?.setTextColor(ContextCompat.getColor(
                    AppGlobalApplication.instance.applicationContext, R.color.app_font_color_light_gray_80))
            }
        }
    }

    /**
     * Finds the next fixed reload boundary (06:00 or 18:00) after the last update hour. If that
     * boundary has passed, it posts the auto-reload event. A date that cannot be parsed is logged
     * and skipped.
     */
    private fun sendAutoReloadEventIfDue() {
        try {
            val calendar = Calendar.getInstance()
            val lastUpdateDate = DateUtils.parse(UserManager.instance.lastUpdateDate)
            if (lastUpdateDate == null) {
                AppLog.error(Exception("lastUpdateDate is null ${UserManager.instance.lastUpdateDate}"))
                return
            }

            // Minutes and seconds are cleared, so only the hour of the last update counts.
            calendar.time = lastUpdateDate
            calendar.set(Calendar.MINUTE, 0)
            calendar.set(Calendar.SECOND, 0)
            // Examples: last update at 14:37 becomes 14:00, which is in 6..17, giving 18:00 the
            // same day. Last update at 03:20 gives 06:00 the same day. Last update at 21:10 rolls
            // to the next day at 06:00.
            when(calendar.get(Calendar.HOUR_OF_DAY)) {
                in 0..5 -> {
                    // 00:00～05:00 -> 06:00
                    calendar.set(Calendar.HOUR_OF_DAY, 6)
                }
                in 6..17 -> {
                    // 06:00～17:00 -> 18:00
                    calendar.set(Calendar.HOUR_OF_DAY, 18)
                }
                else -> {
                    // 18:00～23:00 -> 翌6:00
                    calendar.add(Calendar.DAY_OF_MONTH, 1)
                    calendar.set(Calendar.HOUR_OF_DAY, 6)
                }
            }

            // Compared in epoch milliseconds. Equal counts as due.
            if (DateUtils.now() >= calendar.timeInMillis) {
                NotificationCenter.getInstance().postEvent(
                    "FRAGMENT_MAIN_BOOKSHELF_NOTIFICATION_EVENT_AUTO_RELOAD"
                )
            }
        } catch (e: Exception) {
            AppLog.error(e)
        }
    }

    /**
     * Editing is offered on history and bookmarks only. INVISIBLE rather than GONE keeps the
     * button's space in the action bar layout.
     */
    private fun setEditButtonVisibility(index: Int) {
        if (!::customActionBarEditButton.isInitialized) return

        if (index == 2) {
            customActionBarEditButton.visibility = View.INVISIBLE
        } else {
            customActionBarEditButton.visibility = View.VISIBLE
        }
    }

    private fun showEditModeFrame() {
        if (!::customActionBarEditModeFrame.isInitialized) return
        customActionBarEditModeFrame.visibility = View.VISIBLE
    }
    private fun hideEditModeFrame() {
        if (!::customActionBarEditModeFrame.isInitialized) return
        customActionBarEditModeFrame.visibility = View.GONE
    }
    /**
     * Looks the layout up again on every call, because it may be passed either rootView or the
     * view given to initViewPager. A null view, as after the view is destroyed, returns at once.
     */
    private fun updateDalriVanTicketNotification(v: View?) {
        if (v == null) return

        dalriVanTicketNotificationLayout = v.findViewById(R.id.time_saving_ticket_notification_layout)
        // An empty listener makes the banner clickable, so taps on its blank area do not reach the
        // views behind it.
        dalriVanTicketNotificationLayout.setOnClickListener {}

        // The banner shows only on the history page, while the shared flag is on and while the
        // user has at least one ticket.
        if (currentTabIndex != 0 || !showDalriVanNotification || UserManager.instance.dalriVanTicketCount <= 0) {
            dalriVanTicketNotificationLayout.visibility = View.GONE
            return
        }

        if (::viewPagerAdapter.isInitialized) {
            // It also needs the history list in NORMAL mode and productCount above 0. Otherwise
            // execution falls through to the GONE below.
            if (viewPagerAdapter.historyFragment.editMode == EditMode.NORMAL && productCount > 0) {
                dalriVanTicketNotificationLayout.visibility = View.VISIBLE
                val messageTextView = dalriVanTicketNotificationLayout.findViewById<TextView>(
                    R.id.time_saving_ticket_notification_message
                )
                val string = getString(R.string.main_bookshelf_fragment_time_saving_notification_message)
                // The ticket count fills the format placeholder of the message resource.
                val messageBody = String.format(string, UserManager.instance.dalriVanTicketCount)
                messageTextView.text = messageBody

                // Opens the ticket screen through IntentFactory. Clicks are turned off for 500 ms
                // to avoid opening the screen twice.
                dalriVanTicketNotificationLayout.findViewById<View>(R.id.time_saving_ticket_notification_ticket_info_frame)
                    .setOnClickListener { button ->
                        button.isClickable = false

                        val intent = IntentFactory.createIntent(context)
                        intent.putExtra(IntentFactory.EXTRA_SCREEN, PageType.TIME_SAVING_TICKET.value)
                        context?.startActivity(intent)

                        Handler().postDelayed({ button.isClickable = true }, 500)
                    }

                dalriVanTicketNotificationLayout.findViewById<View>(R.id.time_saving_ticket_notification_close)
                    .setOnClickListener {
                        // Clears the shared companion flag, so later calls keep the banner hidden
                        // until enableDalriVanTicketNotification runs again.
                        showDalriVanNotification = false
                        dalriVanTicketNotificationLayout.visibility = View.GONE
                    }
                return
            }
        }
        // Reached when the adapter is not built yet or the edit-mode or product-count condition
        // fails.
        dalriVanTicketNotificationLayout.visibility = View.GONE
    }

    /**
     * Only the fragment of the current page is moved to the resumed state; the others stay
     * started.
     */
    inner class BookshelfPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
        /**
         * The three page fragments are created once, together with the adapter, and receive the
         * action bar frames of this view. That is why the adapter must be built after
         * initCustomActionBar.
         */
        val historyFragment = HistoryFragment(customActionBarFrame, customActionBarEditModeFrame)
        val bookmarkFragment = BookmarkFragment(customActionBarFrame, customActionBarEditModeFrame)
        val purchasedFragment = PurchasedFragment(customActionBarFrame, customActionBarEditModeFrame)

        /**
         * Returns the held instances for positions 0..2. Any other position falls back to the
         * history fragment.
         */
        override fun getItem(position: Int): Fragment {
            return when (position) {
                0 -> historyFragment
                1 -> bookmarkFragment
                2 -> purchasedFragment
                else -> historyFragment
            }
        }

        // Tab数
        override fun getCount(): Int = 3
    }
}
