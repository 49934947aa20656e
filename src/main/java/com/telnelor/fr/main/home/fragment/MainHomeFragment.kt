/*
 * Builds a home screen whose top menu has four entries: ALL, COMIC and SMARTOON each own a
 * SlotFragment placed in a child container, and SEARCH opens the search screen. onActivityCreated
 * sets up the views, builds the Menu, wires the click handlers and shows the selected tab's
 * fragment. A click logs an analytics event chosen by the currently selected item, then calls
 * selectMenu, which animates a fake background highlight toward the tapped icon and switches the
 * selection in the animation's start callback. Scroll offsets from the selected SlotFragment drive
 * updateMenuAppearance, which sets the action bar alpha and the icon drawables. A main-looper
 * Handler defers selections and transaction flushes until later messages.
 */
package com.telnelor.fr.main.home.fragment

import android.graphics.Rect
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import analytics.AnalyticsTracker
import analytics.Analytics
import analytics.IntentNavigator
import analytics.PopupManager
import analytics.UserPreferences
import com.telnelor.fr.application.AppGlobalApplication
import com.telnelor.fr.base.HomeTab
import com.telnelor.fr.main.common.slot.fragment.SlotFragment
import com.telnelor.fr.util.autoClearedValue
import databinding.V2ActivityMainHomeBinding
import app.model2.HomeSection
import res.DimenIds
import app.res.DrawableIds
import app.res.ResourceIds
import app.tabs.TabLifecycle
import app.ui.AbstractClickListener
import bl.AppLog
import app.common.utils.DateUtils
import viewanimation.AnimationBuilder

class MainHomeFragment : Hilt_MainHomeFragment(), TabLifecycle,
    SlotFragment.OnChildFragmentChangedListener {
    private var binding by autoClearedValue<V2ActivityMainHomeBinding>()
    /**
     * The only record of the current tab. Menu.selectedItem and selectedSlotFragment read it on
     * every access. It is assigned only in selectMenu's start callback.
     */
    private var selectedMenuType = MenuType.ALL
    /**
     * Read once, at construction, from the application's resources. It is the resize target for
     * the highlight for every tab except SMARTOON.
     */
    private val firstMenuDimension =
        AppGlobalApplication.getInstance().applicationContext.resources
            .getDimension(DimenIds.fakeBackgroundSize).toInt()
    private val secondMenuDimension =
        AppGlobalApplication.getInstance().applicationContext.resources
            .getDimension(DimenIds.fakeBackgroundSizeSmartoon).toInt()

    /**
     * Assigned in onActivityCreated. Any access before then throws, which is why several callers
     * wrap it in try/catch.
     */
    private lateinit var menu: Menu
    /**
     * Runs posted work on the main thread at a later message. onDestroyView clears its queue.
     */
    private val handler = Handler(Looper.getMainLooper())
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View =
        V2ActivityMainHomeBinding.inflate(inflater, container, false).also { binding = it }.root

    override fun onDestroyView() {
        // Drops queued selections and transaction flushes so none of them runs after the view is
        // gone.
        handler.removeCallbacksAndMessages(null)
        super.onDestroyView()
    }

    /**
     * Each value keys one Menu item. SEARCH never becomes selectedMenuType, because selectMenu
     * sends it to the search screen instead.
     */
    private enum class MenuType {
        ALL,
        COMIC,
        SMARTOON,
        SEARCH,
    }

    /**
     * The value packs two flags into decimal digits: the ones digit means selected and the tens
     * digit means scrolled.
     */
    private enum class MenuStatus(
        val value: Int,
    ) {
        NO_SELECTED_NO_SCROLLED(0),
        SELECTED_NO_SCROLLED(1),
        NO_SELECTED_SCROLLED(10),
        SELECTED_SCROLLED(11),
        ;

        companion object {
            fun fromFlags(isSelected: Boolean, isScrolled: Boolean): MenuStatus {
                // For example, selected and scrolled gives 1 + 10 = 11, which is
                // SELECTED_SCROLLED. Scrolled but not selected gives 10.
                val code = (if (isSelected) 1 else 0) + (if (isScrolled) 10 else 0)
                // All four codes exist, so the fallback only keeps the function total.
                return entries.firstOrNull { it.value == code } ?: NO_SELECTED_NO_SCROLLED
            }
        }
    }

    private fun selectComic() {
        selectMenu(MenuType.COMIC)
    }

    /**
     * Called when menuComic is laid out again. For a COMIC or SMARTOON selection it re-runs
     * selectMenu on the same type, which translates the highlight from the icon's new left edge to
     * itself with alpha 1 to 1. For ALL it does nothing.
     */
    private fun onLayoutChanged(
        view: View?,
        left: Int,
        top: Int,
        right: Int,
        bottom: Int,
        oldLeft: Int,
        oldTop: Int,
        oldRight: Int,
        oldBottom: Int,
    ) {
        try {
            val menuType = if (selectedMenuType == MenuType.ALL) null else selectedMenuType
            menuType?.let { selectMenu(it) }
        } catch (e: Exception) {
            AppLog.recordThrowable(e)
        }
    }

    /**
     * Public entry point. Posting defers the selection to a later main-thread message instead of
     * running it inside the caller.
     */
    fun scheduleSelectComic() {
        handler.post { selectComic() }
    }

    private fun selectSmartoon() {
        selectMenu(MenuType.SMARTOON)
    }

    fun scheduleSelectSmartoon() {
        handler.post { selectSmartoon() }
    }

    /**
     * SEARCH only navigates. Any other type builds one highlight animation, and the real switch
     * happens in the animation's start callback.
     */
    private fun selectMenu(which: MenuType) {
        if (which == MenuType.SEARCH) {
            IntentNavigator.openSearch(requireContext())
        } else {
            // Tapping ALL while ALL is already selected also resumes its slot fragment. The
            // animation still runs after that.
            if (which == MenuType.ALL && which == selectedMenuType) {
                menu.selectedSlotFragment?.onResume()
            }
            // The highlight is shown for COMIC and SMARTOON and hidden for ALL. ALL to COMIC fades
            // 0 to 1, COMIC to ALL fades 1 to 0, and COMIC to SMARTOON stays at 1.
            val from = if (selectedMenuType != MenuType.ALL) 1f else 0f
            val to = if (which == MenuType.ALL) 0f else 1f
            try {
                // Read while selectedMenuType still names the old item, so the slide starts at the
                // old icon.
                val x = menu.selectedItem.globalLeft
                val targetItem = menu.getItem(which)
                val builder = AnimationBuilder()
                    .withTranslation(x, targetItem.globalLeft)
                    .withAlpha(from, to)
                    .withResize(
                        binding.fakeBackground,
                        if (which == MenuType.SMARTOON) secondMenuDimension else firstMenuDimension
                    )
                    .withDuration(300L)
                    .withOnStart {
                        // Must run before selectedMenuType changes, because selectedSlotFragment
                        // is resolved from it.
                        menu.selectedSlotFragment?.onPause()
                        selectedMenuType = which
                        val selectedItem = menu.selectedItem
                        // Appearance is recomputed only when the new item reports a positive
                        // scroll alpha. At 0, the previous look is kept.
                        if (selectedItem.visibleAlpha > 0) {
                            updateMenuAppearance()
                        }
                        // On a first visit this adds the fragment. Otherwise it goes through
                        // hide(), which shows this fragment and hides the others.
                        selectedItem.show()
                    }
                builder.applyTo(binding.fakeBackground)
            } catch (e: Exception) {
                AppLog.recordThrowable(e)
            }
        }
    }

    private fun scheduleExecutePendingTransactions() {
        handler.post { executePendingTransactions() }
    }

    /**
     * Flushes the activity's fragment manager, not childFragmentManager. Errors are logged.
     */
    private fun executePendingTransactions() {
        try {
            activity?.supportFragmentManager?.executePendingTransactions()
        } catch (e: Exception) {
            AppLog.recordThrowable(e)
        }
    }

    private fun initViews() {
        binding.actionBar.apply {
            // The action bar starts fully transparent, and updateMenuAppearance raises its alpha
            // as content scrolls.
            background.alpha = 0
            setOnClickListener { onBackgroundClicked(it) }
        }
        // Created before the menu exists. Its steps read menu only when they run.
        actionBarInitAnimation = ActionBarInitAnimation()
    }

    // Consumes taps on the bar so they don't reach the views underneath.
    private fun onBackgroundClicked(view: View?) {}

    /**
     * All styling derives from the selected item's visibleAlpha and selectedMenuType, so it is
     * called after each scroll, show and start of a selection.
     */
    private fun updateMenuAppearance() {
        try {
            // Capped at 255 because the value comes from a scroll offset. Items without a fragment
            // report 255.
            val visibleAlpha = menu.selectedItem.visibleAlpha.coerceAtMost(255)
            // For example, 80 counts as not scrolled and 120 counts as scrolled.
            val isScrolled = visibleAlpha > 100
            binding.actionBar.background.alpha = visibleAlpha

            for ((key, item) in menu.getItemMap().entries) {
                val imageView = item.iconImageView
                // Identity comparison works here because enum constants are singletons.
                val isSelected = key === selectedMenuType
                val status = MenuStatus.fromFlags(isSelected, isScrolled)
                imageView.setImageResource(item.imageResource.invoke(status))
                // Once alpha is nonzero, icons are never dimmer than 150: 80 becomes 150 and 200
                // stays 200. An alpha of 0 gives 255.
                imageView.imageAlpha = if (visibleAlpha != 0) visibleAlpha.coerceAtLeast(150) else 255
            }

            binding.fakeBackground
                .let { view ->
                    view.setImageResource(if (isScrolled) DrawableIds.fakeBackgroundScrolled else DrawableIds.fakeBackground)
                    // Unscrolled, the plain background fades out as alpha rises (80 gives 175).
                    // Scrolled, the scrolled drawable fades in (200 gives 200). Alpha 0 shows the
                    // plain background fully.
                    view.imageAlpha =
                        if (visibleAlpha != 0) if (isScrolled) visibleAlpha else 255 - visibleAlpha else 255
                }
            // INVISIBLE keeps the view's layout space, so the views around it don't move when the
            // scroll threshold is crossed.
            binding.unscrolledView.visibility = if (isScrolled) View.INVISIBLE else View.VISIBLE
        } catch (e: Exception) {
            AppLog.recordThrowable(e)
        }
    }

    /**
     * Must run after the binding is set, because Menu's init reads binding views.
     */
    private fun createMenu() {
        menu = Menu()
    }

    /**
     * Started from both onSlotsLoaded and onReady.
     */
    private lateinit var actionBarInitAnimation: ActionBarInitAnimation

    /**
     * Holds one MenuItem per MenuType and resolves the selected one from the fragment's
     * selectedMenuType.
     */
    private inner class Menu {
        private val itemMap: HashMap<MenuType, MenuItem> = hashMapOf()

        fun getItemMap() = itemMap
        /**
         * A live view of the map's values. hide() iterates it to find the other tabs' fragments.
         */
        val items = itemMap.values
        /**
         * The !! throws for a missing type. init fills every MenuType, so this holds once
         * construction finishes.
         */
        fun getItem(menuType: MenuType) = itemMap[menuType]!!
        val selectedItem get() = getItem(selectedMenuType)
        val selectedSlotFragment get() = selectedItem.slotFragment

        init {
            // Each item gets a click target, an icon view, an optional fragment and tab, a
            // drawable chooser keyed by MenuStatus, and an event chooser keyed by the tapped type.
            for (type in MenuType.values()) {
                itemMap[type] = when (type) {
                    // ALL uses a separate area view as its click target, and its icon varies only
                    // with scroll state, not selection.
                    MenuType.ALL -> MenuItem(
                        binding.menuAllArea,
                        binding.menuAll,
                        SlotFragment.newInstance(HomeTab.MAIN),
                        HomeTab.MAIN,
                        { status ->
                            when (status) {
                                MenuStatus.NO_SELECTED_NO_SCROLLED,
                                MenuStatus.SELECTED_NO_SCROLLED,
                                    -> DrawableIds.menuAll

                                MenuStatus.SELECTED_SCROLLED,
                                MenuStatus.NO_SELECTED_SCROLLED,
                                    -> DrawableIds.menuAllScrolled
                            }
                        },
                        {
                            // This lambda is invoked on the currently selected item with the
                            // tapped type, so these events are the "in main home" variants.
                            when (it) {
                                MenuType.ALL -> Analytics.EventName.CLK_MAIN_HOME_BTN_IN_MAIN_HOME
                                MenuType.COMIC -> Analytics.EventName.CLK_MANGA_HOME_BTN_IN_MAIN_HOME
                                MenuType.SMARTOON -> Analytics.EventName.CLK_SMARTOON_HOME_BTN_IN_MAIN_HOME
                                MenuType.SEARCH -> Analytics.EventName.CLK_SEARCH_BTN_IN_MAIN_HOME
                            }
                        }
                    )

                    // COMIC uses the same view as click target and icon, and it has a distinct
                    // selected-and-scrolled drawable.
                    MenuType.COMIC -> MenuItem(
                        binding.menuComic,
                        binding.menuComic,
                        SlotFragment.newInstance(HomeTab.COMIC),
                        HomeTab.COMIC,
                        {
                            when (it) {
                                MenuStatus.NO_SELECTED_NO_SCROLLED,
                                MenuStatus.SELECTED_NO_SCROLLED,
                                    -> DrawableIds.menuComic

                                MenuStatus.SELECTED_SCROLLED -> DrawableIds.menuComicSelectedScrolled
                                MenuStatus.NO_SELECTED_SCROLLED -> DrawableIds.menuComicScrolled
                            }
                        },
                        {
                            when (it) {
                                MenuType.ALL -> Analytics.EventName.CLK_MAIN_HOME_BTN_IN_MANGA_HOME
                                MenuType.COMIC -> Analytics.EventName.CLK_MANGA_HOME_BTN_IN_MANGA_HOME
                                MenuType.SMARTOON -> Analytics.EventName.CLK_SMARTOON_HOME_BTN_IN_MANGA_HOME
                                MenuType.SEARCH -> Analytics.EventName.CLK_SEARCH_BTN_IN_MANGA_HOME
                            }
                        }
                    )

                    MenuType.SMARTOON -> MenuItem(
                        binding.menuSmartoon,
                        binding.menuSmartoon,
                        SlotFragment.newInstance(HomeTab.SMARTOON),
                        HomeTab.SMARTOON,
                        {
                            when (it) {
                                MenuStatus.NO_SELECTED_NO_SCROLLED,
                                MenuStatus.SELECTED_NO_SCROLLED,
                                    -> DrawableIds.menuSmartoon

                                MenuStatus.SELECTED_SCROLLED -> DrawableIds.menuSmartoonSelectedScrolled
                                MenuStatus.NO_SELECTED_SCROLLED -> DrawableIds.menuSmartoonScrolled
                            }
                        },
                        {
                            when (it) {
                                MenuType.ALL -> Analytics.EventName.CLK_MAIN_HOME_BTN_IN_SMARTOON_HOME
                                MenuType.COMIC -> Analytics.EventName.CLK_MANGA_HOME_BTN_IN_SMARTOON_HOME
                                // Tapping SMARTOON while SMARTOON is selected logs nothing.
                                MenuType.SMARTOON -> null
                                MenuType.SEARCH -> Analytics.EventName.CLK_SEARCH_BTN_IN_SMARTOON_HOME
                            }
                        }
                    )

                    // SEARCH has no fragment or tab. show and hide return at once, and
                    // visibleAlpha reports 255.
                    MenuType.SEARCH -> MenuItem(
                        binding.menuSearchArea,
                        binding.menuSearch,
                        null,
                        null,
                        {
                            when (it) {
                                MenuStatus.NO_SELECTED_NO_SCROLLED,
                                MenuStatus.SELECTED_NO_SCROLLED,
                                    -> DrawableIds.menuSearch

                                MenuStatus.SELECTED_SCROLLED,
                                MenuStatus.NO_SELECTED_SCROLLED,
                                    -> DrawableIds.menuSearchScrolled
                            }
                        },
                        { null }
                    )
                }
            }
        }
    }

    /**
     * Owns one tab's views and fragment. Fragments are found in childFragmentManager by the tab's
     * name, used as the tag.
     */
    private inner class MenuItem(
        val iconLayoutView: View,
        val iconImageView: ImageView,
        private val fragment: SlotFragment?,
        private val homeType: HomeTab?,
        val imageResource: ((MenuStatus) -> Int),
        val fgaEvent: ((MenuType) -> Analytics.EventName?)
    ) {

        val slotFragment get() = fragment

        /**
         * The icon's left edge in screen coordinates, taken from its visible rectangle. It serves
         * as the highlight's translation endpoint.
         */
        val globalLeft: Float
            get() {
                val rect = Rect()
                iconImageView.getGlobalVisibleRect(rect)
                return rect.left.toFloat()
            }

        /**
         * The fragment's scroll offset doubles as the action bar alpha. Items without a fragment
         * report 255.
         */
        val visibleAlpha get() = fragment?.getScrollOffset() ?: 255

        /**
         * The first call adds the fragment under its tag, allowing state loss. Later calls
         * delegate to hide().
         */
        fun show() {
            val fragment = fragment ?: return
            val fragmentTag = homeType?.name
            val fragmentInContainer = childFragmentManager.findFragmentByTag(fragmentTag)
            if (fragmentInContainer == null) {
                childFragmentManager
                    .beginTransaction()
                    .add(
                        ResourceIds.slotFragmentContainer,
                        fragment,
                        fragmentTag,
                    ).commitAllowingStateLoss()
            } else {
                // Despite its name, hide() shows this item's fragment and hides the others.
                hide()
            }
        }

        fun hide() {
            fragment ?: return
            val fragmentTag = homeType?.name
            // Returns when no fragment with this tag has been added yet, for example while the add
            // is still pending, so nothing else is hidden.
            val fragmentInContainer = childFragmentManager.findFragmentByTag(fragmentTag) as? SlotFragment ?: return
            childFragmentManager.beginTransaction()
                .show(fragmentInContainer)
                .commit()
            // onShown is forwarded only once the fragment is attached.
            if (fragmentInContainer.isAdded) fragmentInContainer.onShown()
            // Hides every other tab's fragment found by tag, each in its own commit.
            menu.items
                .filter { it.homeType?.name != fragmentInContainer.tag }
                .forEach { childFragmentManager.findFragmentByTag(it.homeType?.name)
                    ?.let { fragment -> childFragmentManager.beginTransaction().hide(fragment).commit() }
            }
            updateMenuAppearance()
            // The flush runs on a later message, after these commits have been queued.
            scheduleExecutePendingTransactions()
        }
    }

    /**
     * Each scroll report from the selected slot recomputes the bar's look from its new offset.
     */
    override fun onScrolled(foundViewIndex: Int, foundViewPosition: Int) {
        updateMenuAppearance()
    }

    override fun onSlotsLoaded() {
        val activity = getActivity()
        // Skips the work while the activity is finishing or the view is gone. The condition is
        // logged as a throwable.
        if (activity == null || activity.isFinishing || isRemoving || view == null) {
            AppLog.recordThrowable(Exception("Activity is Finishing"))
            return
        }
        // Shows the selected fragment and hides the rest, then refreshes the appearance.
        menu.selectedItem.hide()
        // Once the step list is empty, start does nothing.
        actionBarInitAnimation.start()
        try { binding.contentView.visibility = View.VISIBLE } catch (e: Exception) { AppLog.recordThrowable(e) }
    }

    override fun onPause() {
        super.onPause()
        try {
            menu.selectedSlotFragment?.onPause()
        } catch (e: Exception) {
            AppLog.recordThrowable(e)
        }
    }

    /**
     * A selected item with zero scroll alpha sends the screen back to ALL. ALL's fragment is
     * resumed directly, because selectMenu changes the selection only when its animation starts.
     */
    override fun onResume() {
        super.onResume()
        try {
            if (menu.selectedItem.visibleAlpha == 0) {
                val itemAll = menu.getItem(MenuType.ALL)
                selectMenu(MenuType.ALL)
                itemAll.slotFragment?.onResume()
            } else {
                menu.selectedSlotFragment?.onResume()
            }
        } catch (e: Exception) {
            AppLog.recordThrowable(e)
        }
    }

    /**
     * Order matters: views first, then the Menu (which needs the binding), then handlers (which
     * need the Menu), then the first show.
     */
    override fun onActivityCreated(bundle: Bundle?) {
        super.onActivityCreated(bundle)
        initViews()
        createMenu()
        initEventHandlers()
        menu.selectedItem.show()
        PopupManager.getInstance().setActivity(activity)
        binding.menuComic.addOnLayoutChangeListener { view, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom ->
            onLayoutChanged(
                view,
                left,
                top,
                right,
                bottom,
                oldLeft,
                oldTop,
                oldRight,
                oldBottom
            )
        }
    }

    private fun initEventHandlers() {
        for ((k, v) in menu.getItemMap().entries) {
            v.iconLayoutView.setOnClickListener(
                object : AbstractClickListener() {
                    override fun onViewClick(view: View) {
                        try {
                            // The event comes from the selected item's chooser, applied to the
                            // tapped type. For example, tapping SEARCH on COMIC logs
                            // CLK_SEARCH_BTN_IN_MANGA_HOME. A logging failure does not stop the
                            // selection below.
                            menu.selectedItem.fgaEvent.invoke(k)
                                ?.let { Analytics.logEventWithParams(it) }
                        } catch (e: Exception) {
                            AppLog.recordThrowable(e)
                        }
                        selectMenu(k)
                    }
                }
            )
        }
    }

    /**
     * Same guard and reveal as onSlotsLoaded, but it does not change contentView's visibility.
     */
    override fun onReady() {
        val activity = getActivity()
        if (activity == null || activity.isFinishing || isRemoving || view == null) {
            AppLog.recordThrowable(Exception("Activity is Finishing"))
            return
        }
        menu.selectedItem.hide()

        actionBarInitAnimation.start()
    }

    private fun sendHomeEvent() {
        AnalyticsTracker.trackScreen(HomeSection.SERVICE_HOME.value)
    }

    override fun onStart() {
        super.onStart()
        sendHomeEvent()
    }

    /**
     * Forwards the event to the selected slot fragment, then records the screen view, as onStart
     * does.
     */
    override fun onShown() {
        try {
            menu.selectedSlotFragment?.onShown()
        } catch (e: Exception) {
            AppLog.recordThrowable(e)
        }
        sendHomeEvent()
    }

    /**
     * A queue of three steps run one after another: each step's end callback makes the real icon
     * visible and starts the next. ALL fades in, then fake COMIC and SMARTOON views slide from the
     * previous icon to their own while fading in.
     */
    private inner class ActionBarInitAnimation {
        private val animations = ArrayList<() -> Unit>().apply {
            add {
                AnimationBuilder()
                    .withAlpha(0f, 1f)
                    .withDuration(duration)
                    .withoutFillAfter()
                    .withOnEnd { menu.getItem(MenuType.ALL).iconImageView.visibility = View.VISIBLE; runNextAnimation() }
                    .applyTo(menu.getItem(MenuType.ALL).iconImageView)
            }

            add {
                AnimationBuilder()
                    .withTranslation(menu.getItem(MenuType.ALL).globalLeft, menu.getItem(MenuType.COMIC).globalLeft)
                    .withAlpha(0f, 1f)
                    .withDuration(duration)
                    .withoutFillAfter()
                    .withOnEnd { menu.getItem(MenuType.COMIC).iconImageView.visibility = View.VISIBLE; runNextAnimation() }
                    .applyTo(binding.fakeMenuComic)
            }

            add {
                AnimationBuilder()
                    .withTranslation(menu.getItem(MenuType.COMIC).globalLeft, menu.getItem(MenuType.SMARTOON).globalLeft)
                    .withAlpha(0f, 1f)
                    .withDuration(duration)
                    .withoutFillAfter()
                    .withOnEnd { menu.getItem(MenuType.SMARTOON).iconImageView.visibility = View.VISIBLE; runNextAnimation() }
                    .applyTo(binding.fakeMenuSmartoon)
            }
        }

        /**
         * Zero unless start finds the stored date is not today. Steps read it when they run, so it
         * must be set before the first one.
         */
        var duration = 0L
            private set

        fun runNextAnimation() {
            if (animations.isEmpty()) return
            // Removing before invoking means each step runs at most once.
            animations.removeAt(0).invoke()
        }

        fun start() {
            if (animations.isNotEmpty()) {
                // If the stored date is yesterday, the duration becomes 300 and the date is reset
                // to now. A later start on the same day leaves 0, so the steps finish at once.
                if (!DateUtils.isSameDay(UserPreferences.getInstance().userServiceHomeAnimationDate, System.currentTimeMillis())) {
                    duration = 300
                    UserPreferences.getInstance().userServiceHomeAnimationDate = System.currentTimeMillis()
                }
            }
            runNextAnimation()
        }
    }

    companion object
}
