/*
 * Runs a home tab whose top menu bar switches between three content areas (ALL, COMIC, SMARTOON),
 * each backed by its own SlotFragment, plus a SEARCH button that opens search instead of
 * switching. Menu2 maps every MenuType to a MenuItem that holds its views, fragment, icon lookup
 * and analytics lookup. Clicks go through selectMenuType, which animates a highlight view and sets
 * homeType only when that animation ends. currentItem and currentFragment are both derived from
 * homeType. Scroll callbacks feed updateMenuAppearance, and ActionBarInitAnimation reveals the
 * menu icons once slots first load.
 */
package com.telnelor.fr.kotlin.activity.main.home.fragment

import android.graphics.Rect
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import com.telnelor.fr.R
import com.telnelor.fr.activity.main.BaseMainTabFragment
import com.telnelor.fr.application.AppGlobalApplication
import com.telnelor.fr.kotlin.activity.intro.IntroActivity
import com.telnelor.fr.kotlin.activity.main.common.slot.fragment.SlotFragment
import com.telnelor.fr.manager.InvalidAppHandler
import analytics.PopupManager
import com.telnelor.fr.manager.UserManager
import com.telnelor.fr.util.DateUtils
import bl.AppLog
import com.telnelor.fr.view.ResizableCustomImageView
import analytics.Analytics
import animation.AnimationBuilder
import com.telnelor.fr.base.HomeTab
import ids.ViewIds
import listener.ClickAction

/**
 * 버전2 Home 메뉴 프래그먼트 클래스
 */
class MainHomeFragment : BaseMainTabFragment(), SlotFragment.OnChildFragmentChangedListener {

    /**
     * Set in createMenu during onActivityCreated. Every callback that reads it before then would
     * throw, because the property is lateinit.
     */
    private lateinit var menu: Menu2
    private lateinit var actionBarInitAnimation: ActionBarInitAnimation

    /**
     * The selected content menu, changed only inside selectMenuType's animation end callback. It
     * never becomes SEARCH, because that branch opens search and returns before any animation
     * starts.
     */
    private var homeType: MenuType = MenuType.ALL
    /**
     * Target width of fake_background when any type other than SMARTOON is selected. It is read
     * from resources when the fragment is constructed.
     */
    private val defaultWidth =
        AppGlobalApplication.getInstance().applicationContext.resources.getDimension(R.dimen.main_home_menu_background_default_width).toInt()
    private val smartoonWidth =
        AppGlobalApplication.getInstance().applicationContext.resources.getDimension(R.dimen.main_home_menu_background_smartoon_width).toInt()

    /**
     * SEARCH is the only type without a content container or fragment.
     */
    private enum class MenuType {
        ALL,
        COMIC,
        SMARTOON,
        SEARCH;
    }

    /**
     * The low bit means selected, and the value 10 means scrolled. 0b1010 is 10 and 0b1011 is 11,
     * so each code equals the decimal sum that of() builds.
     */
    private enum class MenuStatus(val code: Int) {
        NO_SELECTED_NO_SCROLLED(0b0),
        SELECTED_NO_SCROLLED(0b1),
        NO_SELECTED_SCROLLED(0b1010),
        SELECTED_SCROLLED(0b1011);

        companion object {
            fun of(selected: Boolean, scrolled: Boolean): MenuStatus {
                // Example: selected=true and scrolled=true give 1+10=11, which is 0b1011, so the
                // result is SELECTED_SCROLLED. All four possible sums match a constant, so the
                // fallback is not reached.
                var code = (if (selected) 1 else 0) + (if (scrolled) 10 else 0)
                return MenuStatus.values().firstOrNull { it.code == code } ?: NO_SELECTED_NO_SCROLLED
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? =
        inflater.inflate(R.layout.v2_activity_main_home, container, false)

    /**
     * Order matters here. setupBackground creates actionBarInitAnimation, and createMenu must run
     * before the click setup and select() because both read the lateinit menu. Menu2 itself
     * dereferences view!!, so it can only be built after onCreateView.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        setupBackground()
        createMenu()
        setupMenuClickListeners()
        // homeType starts as ALL, so this puts the ALL SlotFragment into all_content on first
        // creation.
        menu.currentItem.select()
        PopupManager.getInstance().setCurrentActivity(hostActivity)

        // Each layout change of the comic icon re-runs the current selection, so the highlight is
        // animated again from freshly measured screen positions. When ALL is selected, nothing
        // happens.
        view!!.findViewById<ImageView>(ViewIds.menu_comic).addOnLayoutChangeListener { _, _, _, _, _, _, _, _, _ ->
            onHomeLayoutChanged()
        }

        trackServiceHome()
    }

    /**
     * After a guard passes, shows the current item's content, starts the icon reveal sequence and
     * makes the menu bar visible. A failure to show the bar is logged and does not stop the other
     * steps.
     */
    override fun onSlotsLoaded() {
        if (!hostActivity.isFinishing && !w0() && view != null) {
            menu.currentItem.showFragment()
            actionBarInitAnimation.start()
            try {
                view!!.findViewById<FrameLayout>(ViewIds.home_menu_layout).visibility = View.VISIBLE
            } catch (e: Exception) {
                AppLog.logException(e)
            }
        } else {
            AppLog.logException(Exception("Activity is Finishing"))
        }
    }

    /**
     * Same as onSlotsLoaded, but it leaves home_menu_layout alone. Calling start() again here only
     * replays steps that are still queued, because each step is removed from the queue when it
     * runs.
     */
    override fun onSlotsRefreshed() {
        if (!hostActivity.isFinishing && !w0() && view != null) {
            menu.currentItem.showFragment()
            actionBarInitAnimation.start()
        } else {
            AppLog.logException(Exception("Activity is Finishing"))
        }
    }

    /**
     * dx and dy are ignored. The appearance is recomputed from the current item's own scroll
     * offset.
     */
    override fun onScrolled(dx: Int, dy: Int) {
        updateMenuAppearance()
    }

    override fun onTabShown() {
        try {
            menu.currentFragment?.onTabShown()
        } catch (e: Exception) {
            AppLog.logException(e)
        }
    }

    override fun onTabSelected() {
        try {
            menu.currentFragment?.onTabSelected()
        } catch (e: Exception) {
            AppLog.logException(e)
        }
    }

    /**
     * If the current content sits at offset 0, the menu resets to ALL and the ALL fragment is
     * notified directly. menu.currentFragment would still point at the old item for 300 ms,
     * because homeType changes only when the animation ends.
     */
    override fun onTabUnselected() {
        try {
            if (menu.currentItem.scrollOffset() == 0) {
                selectMenuType(MenuType.ALL)
                menu.itemOf(MenuType.ALL).fragment?.onTabUnselected()
            } else {
                menu.currentFragment?.onTabUnselected()
            }
        } catch (e: Exception) {
            AppLog.logException(e)
        }
    }

    /**
     * Logs only while the walk-through process is active.
     */
    private fun trackServiceHome() {
        if (IntroActivity.isWalkThroughProcess()) {
            Analytics.logEventWithParams(Analytics.EventName.WALK_THROUGH_PROCESS,
                mapOf(
                    Analytics.ParamKey.PARAMS to "service_home"
                )
            )
        }
    }

    /**
     * Posted to the calling thread's looper. On a later loop pass, this forces the replace
     * committed in MenuItem.select to run, so the child fragment is attached without waiting.
     * Failures are logged.
     */
    private fun postExecutePendingTransactions() {
        Handler().post {
            try {
                this.activity?.supportFragmentManager?.executePendingTransactions()
            } catch(e: Exception) {
                AppLog.logException(e)
            }
        }
    }

    /**
     * 화면맨 뒤에 있는 배경 레이아웃을 초기화합니다.
     */
    private fun setupBackground() {
        // The background starts fully transparent, and updateMenuAppearance raises its alpha with
        // scroll. The empty click listener makes the layout consume taps so they do not reach
        // views beneath it.
        view?.findViewById<FrameLayout>(ViewIds.home_background)!!.background.alpha = 0
            view?.findViewById<FrameLayout>(ViewIds.home_background)!!.setOnClickListener{ }

        // Initialize action bar init animation
        actionBarInitAnimation = ActionBarInitAnimation()
    }

    /**
     * 상단 메뉴바를 초기화합니다.
     */
    private fun createMenu() {
        this.menu = Menu2()
    }

    /**
     * Each item's tap logs an event chosen by the item currently shown and the tapped type.
     * Example: tapping SMARTOON while on COMIC logs CLK_SMARTOON_HOME_BTN_IN_MANGA_HOME, and
     * tapping SMARTOON while on SMARTOON yields null, so nothing is logged.
     */
    private fun setupMenuClickListeners() {
        menu.menuItems.forEach { (menuType, item) ->
            item.iconLayoutView.setOnClickListener(object : ClickAction() {
                override fun onClicked(v: View) {

                    // FGA home event
                    try {
                        menu.currentItem.getFgaEvent(menuType)?.let{ e ->
                            Analytics.logEvent(e)
                        }
                    } catch(e: Exception) {
                        AppLog.logException(e)
                    }

                    selectMenuType(menuType)

                }
            })
        }
    }

    /**
     * 만화 탭 선택합니다.
     */
    fun selectComic() {
        // Deferred to a later message on the calling thread's looper, so the selection runs after
        // work already queued there.
        Handler().post { selectComicNow() }
    }

    /**
     * 스마툰 탭 선택합니다.
     */
    fun selectSmartoon() {
        Handler().post { selectSmartoonNow() }
    }

    private fun selectComicNow() = selectMenuType(MenuType.COMIC)

    private fun selectSmartoonNow() = selectMenuType(MenuType.SMARTOON)

    /**
     * Only a non-ALL selection is replayed. The replay animates from the current item's left edge
     * to that same edge while refreshing alpha and width.
     */
    private fun onHomeLayoutChanged() {
        try {
            homeType.also {
                if (it != MenuType.ALL) {
                    selectMenuType(it)
                }
            }
        } catch(e: Exception) {
            AppLog.logException(e)
        }
    }

    /**
     * SEARCH only opens search and leaves homeType and the highlight untouched. The other types
     * animate fake_background from the current item's left edge to the target's left edge and
     * resize it to the target width.
     */
    private fun selectMenuType(menuType: MenuType) {
        if (menuType == MenuType.SEARCH) {
            InvalidAppHandler.openSearch(context)
        } else {
            // Tapping ALL again while already on ALL notifies its fragment that it was unselected.
            if (menuType == MenuType.ALL && menuType == homeType) {
                menu.currentFragment?.onTabUnselected()
            }

            // The alpha runs 0→1 when leaving ALL for COMIC, 1→1 for COMIC→SMARTOON, and 1→0 for
            // SMARTOON→ALL.
            val fromTextColor = if (homeType != MenuType.ALL) 1.0f else 0.0f // 各メニューアイテムのアルファ値計算
            val toTextColor = if (menuType != MenuType.ALL) 1.0f else 0.0f // 各メニューアイテムのアルファ値計算(アルファ値は0.0f~1.0f)
            //콘텐츠전체 ALL - 만화 COMIC - 스마툰 SMARTOON

            try {
                    // 애니메이션
                    AnimationBuilder()
                        .translateX(menu.currentItem.screenLeft(), menu.itemOf(menuType).screenLeft())
                        .alpha(fromTextColor, toTextColor)
                        .width(view!!.findViewById(ViewIds.fake_background), if (menuType == MenuType.SMARTOON) smartoonWidth else defaultWidth)
                        .duration(300)
                        .onEnd {
                            // homeType changes only here, at animation end. For the 300 ms before
                            // it, currentItem and currentFragment still refer to the previous
                            // menu.
                            homeType = menuType
                            // homeType was set just above, so currentFragment and currentItem now
                            // refer to the newly chosen menu.
                            menu.currentFragment?.onTabShown()
                            menu.currentItem.apply{
                                // Appearance is refreshed only when the new item is already
                                // scrolled. At offset 0 the previous bar state stays until the
                                // next scroll or until the refresh posted by showFragment.
                                if (scrollOffset() > 0) {
                                    updateMenuAppearance()
                                }
                                select()
                            }
                        }
                        .start(view!!.findViewById(ViewIds.fake_background))
            } catch(e: Exception) {
                AppLog.logException(e)
            }

        }
    }

    /**
     * 스크롤이벤트로 변경된 값을 메뉴바에 반영합니다.
     */
    private fun updateMenuAppearance() {
        // Maps the current item's scroll offset onto the bar. Example: offset 40 gives background
        // alpha 40, icon alpha max(40,150)=150, highlight alpha 255-40=215 and a visible logo.
        // Offset 180 counts as scrolled (over 100) and gives alpha 180 for the background, icons
        // and highlight, and hides the logo. Offset 0 shows the icons and highlight fully opaque.
        try {
            val alpha = 255.coerceAtMost(menu.currentItem.scrollOffset())
            val scrolled = alpha > 100
            // Background
            view!!.findViewById<FrameLayout>(ViewIds.home_background).background.alpha = alpha
            // Buttons
            menu.allItems.forEach {
                // Only the current item gets a SELECTED status. The image each item returns for
                // that status is defined in Menu2.
                it.iconImageView.setImageResource(it.getImageResource(MenuStatus.of(it == menu.currentItem, scrolled)))
                it.iconImageView.imageAlpha =
                    if (alpha == 0) 255 else alpha.coerceAtLeast(150)
            }
            // Fake selected button
            view!!.findViewById<ImageView>(ViewIds.fake_background).apply {
                setImageResource(if (scrolled) R.drawable.service_home_segment_focus_bg_scrolled else R.drawable.service_home_segment_focus_bg_no_scrolled)
                imageAlpha = if (alpha != 0) (if (scrolled) alpha else 255 - alpha) else 255
            }
            // Logo
            view!!.findViewById<ResizableCustomImageView>(ViewIds.logo).apply {
                visibility =
                    if (scrolled) View.INVISIBLE else View.VISIBLE
            }
        } catch (e: Exception) {
            AppLog.logException(e)
        }
    }

    /**
     * A queue of three animation steps in which each step's end callback reveals an icon and calls
     * runNext, so the steps play strictly one after another. Steps are removed as they run, so
     * each instance plays the sequence at most once.
     */
    private inner class ActionBarInitAnimation() {

        /**
         * Stays 0 unless start() runs on a day that differs from the stored animation time. In
         * that case every step lasts 300 ms.
         */
        private var delay = 0L
        private val steps: ArrayList<() -> Unit> = ArrayList()

        init {

            // Fades in the ALL icon, then makes it visible and starts the next step.
            steps.add {
                    AnimationBuilder()
                        .alpha(0f, 1f)
                        .duration(delay)
                        .chain()
                        .then {
                            menu.itemOf(MenuType.ALL).iconImageView.visibility = View.VISIBLE
                            runNext()
                        }
                        .start(menu.itemOf(MenuType.ALL).iconImageView)
            }

            // Moves fake_menu_comic from the ALL icon's left edge to the COMIC icon's left edge
            // while fading it in, then reveals the real COMIC icon.
            steps.add {
                    AnimationBuilder()
                        .translateX(menu.itemOf(MenuType.ALL).screenLeft(), menu.itemOf(MenuType.COMIC).screenLeft())
                        .alpha(0f, 1f)
                        .duration(delay)
                        .chain()
                        .then {
                            menu.itemOf(MenuType.COMIC).iconImageView.visibility = View.VISIBLE
                            runNext()
                        }
                        .start(view!!.findViewById(ViewIds.fake_menu_comic))
            }

            // Same as the COMIC step, moving fake_menu_smartoon from COMIC's left edge to
            // SMARTOON's.
            steps.add {
                AnimationBuilder()
                    .translateX(menu.itemOf(MenuType.COMIC).screenLeft(), menu.itemOf(MenuType.SMARTOON).screenLeft())
                    .alpha(0f, 1f)
                    .duration(delay)
                    .chain()
                    .then {
                        menu.itemOf(MenuType.SMARTOON).iconImageView.visibility = View.VISIBLE
                        runNext()
                    }
                    .start(view!!.findViewById(ViewIds.fake_menu_smartoon))

            }

        }

        /**
         * Takes the head step off the queue before running it, so a step can never run twice. An
         * empty queue makes this a no-op.
         */
        fun runNext() {
            if (!steps.isEmpty())
                steps.removeAt(0).invoke()
        }

        fun start() {
            if (!steps.isEmpty()) {
                // Example: if the stored time is from another day, delay becomes 300 and the three
                // steps take about 900 ms in total, and today's time is stored. Later starts on
                // the same day animate with duration 0.
                if (!DateUtils.isSameDay(UserManager.getInstance().getActionBarAnimationTime(), System.currentTimeMillis())) {
                    delay = 300
                    UserManager.getInstance().setActionBarAnimationTime(System.currentTimeMillis())
                }
            }
            runNext()
        }

    }

    /**
     * Built once per onActivityCreated, looking up views through view!!. It creates a new
     * SlotFragment for each of ALL, COMIC and SMARTOON.
     */
    private inner class Menu2() {

        /**
         * Filled with all four MenuType values. COMIC and SMARTOON use the same view as both tap
         * target and icon, and SEARCH has no container or fragment.
         */
        private val itemByType = HashMap<MenuType, MenuItem>().also {
            val v = view!!
            MenuType.values().forEach { type ->
                it[type] = (when(type) {
                    MenuType.ALL ->
                        MenuItem(
                            v.findViewById(ViewIds.menu_all_area),
                            v.findViewById(ViewIds.menu_all),
                            v.findViewById(ViewIds.all_content),
                            SlotFragment.newInstance(HomeTab.MAIN),
                            {menuStatus -> when(menuStatus) {
                                MenuStatus.NO_SELECTED_NO_SCROLLED, MenuStatus.SELECTED_NO_SCROLLED -> R.drawable.common_ico_logo_m
                                MenuStatus.NO_SELECTED_SCROLLED, MenuStatus.SELECTED_SCROLLED -> R.drawable.common_ico_logo_s
                            }},
                            {menuType -> when(menuType) {
                                MenuType.ALL       -> Analytics.EventName.CLK_MAIN_HOME_BTN_IN_MAIN_HOME
                                MenuType.COMIC     -> Analytics.EventName.CLK_MANGA_HOME_BTN_IN_MAIN_HOME
                                MenuType.SMARTOON  -> Analytics.EventName.CLK_SMARTOON_HOME_BTN_IN_MAIN_HOME
                                MenuType.SEARCH    -> Analytics.EventName.CLK_SEARCH_BTN_IN_MAIN_HOME
                            }}
                        )
                    MenuType.COMIC ->
                        MenuItem(
                            v.findViewById(ViewIds.menu_comic),
                            v.findViewById(ViewIds.menu_comic),
                            v.findViewById(ViewIds.comic_content),
                            SlotFragment.newInstance(HomeTab.COMIC),
                            {menuStatus -> when(menuStatus) {
                                MenuStatus.NO_SELECTED_NO_SCROLLED, MenuStatus.SELECTED_NO_SCROLLED -> R.drawable.gnb_manga_white
                                MenuStatus.NO_SELECTED_SCROLLED -> R.drawable.gnb_manga_gray
                                MenuStatus.SELECTED_SCROLLED -> R.drawable.gnb_manga_black
                            }},
                            {menuType -> when(menuType) {
                                MenuType.ALL       -> Analytics.EventName.CLK_MAIN_HOME_BTN_IN_MANGA_HOME
                                MenuType.COMIC     -> Analytics.EventName.CLK_MANGA_HOME_BTN_IN_MANGA_HOME
                                MenuType.SMARTOON  -> Analytics.EventName.CLK_SMARTOON_HOME_BTN_IN_MANGA_HOME
                                MenuType.SEARCH    -> Analytics.EventName.CLK_SEARCH_BTN_IN_MANGA_HOME
                            }}
                        )
                    MenuType.SMARTOON ->
                        MenuItem(
                            v.findViewById(ViewIds.menu_smartoon),
                            v.findViewById(ViewIds.menu_smartoon),
                            v.findViewById(ViewIds.smartoon_content),
                            SlotFragment.newInstance(HomeTab.SMARTOON),
                            {menuStatus -> when(menuStatus) {
                                MenuStatus.NO_SELECTED_NO_SCROLLED, MenuStatus.SELECTED_NO_SCROLLED -> R.drawable.gnb_smartoon_white
                                MenuStatus.NO_SELECTED_SCROLLED -> R.drawable.gnb_smartoon_gray
                                MenuStatus.SELECTED_SCROLLED -> R.drawable.gnb_smartoon_black
                            }},
                            {menuType -> when(menuType) {
                                MenuType.ALL       -> Analytics.EventName.CLK_MAIN_HOME_BTN_IN_SMARTOON_HOME
                                MenuType.SMARTOON  -> null
                                MenuType.COMIC     -> Analytics.EventName.CLK_MANGA_HOME_BTN_IN_SMARTOON_HOME
                                MenuType.SEARCH    -> Analytics.EventName.CLK_SEARCH_BTN_IN_SMARTOON_HOME
                            }}
                        )
                    MenuType.SEARCH ->
                        MenuItem(
                            v.findViewById(ViewIds.menu_search_area),
                            v.findViewById(ViewIds.menu_search),
                            null,
                            null,
                            {menuStatus -> when(menuStatus) {
                                MenuStatus.NO_SELECTED_NO_SCROLLED, MenuStatus.SELECTED_NO_SCROLLED -> R.drawable.common_ico_search_white
                                MenuStatus.NO_SELECTED_SCROLLED, MenuStatus.SELECTED_SCROLLED -> R.drawable.common_ico_search_black
                            }},
                            {null}
                        )
                })
            }
        }

        /**
         * The same HashMap instance as itemByType, not a copy.
         */
        val menuItems: HashMap<MenuType, MenuItem> = itemByType

        /**
         * The filter keeps every entry. This list is built once at construction, in HashMap
         * iteration order rather than enum order.
         */
        val allItems: Collection<MenuItem> = itemByType
            .filter { (type, item) -> true }
            .map { (type, item) -> item }

        /**
         * Re-evaluated on every access, so it follows homeType as soon as that changes.
         */
        val currentItem: MenuItem
            get() = itemOf(homeType)

        val currentFragment
            get(): SlotFragment? {
                return currentItem.fragment
            }

        /**
         * Every MenuType was inserted in the init block, so the !! cannot fail for any enum value.
         */
        fun itemOf(menuType: MenuType) = itemByType[menuType]!!

    }

    private inner class MenuItem(
        val iconLayoutView: View,
        val iconImageView: ImageView,
        val contentView: View?,
        val fragment: SlotFragment?,
        val getImageResource: (MenuStatus)->Int,
        val getFgaEvent: (MenuType)->Analytics.EventName?
    ) {
        /**
         * Does nothing for SEARCH. The first time, it commits a replace into the empty container,
         * which is applied asynchronously and then forced by the posted execute. This branch does
         * not call showFragment; that happens in onSlotsLoaded and onSlotsRefreshed.
         */
        fun select() {
            if (contentView == null) return
            if (fragment == null) return
            if (childFragmentManager.findFragmentById(contentView.id) == null) {
                childFragmentManager.beginTransaction()
                    .replace(contentView.id, fragment)
                    .commit()
                postExecutePendingTransactions()
            } else {
                showFragment()
            }
        }

        /**
         * Makes this item's container visible at once, while hiding the others is posted for
         * later. The notification goes to menu.currentFragment, which matches this item when it is
         * called from the animation end or the slot callbacks.
         */
        fun showFragment() {
            contentView ?: return
            contentView.visibility = View.VISIBLE
            if (menu.currentFragment?.q0() == true) {
                menu.currentFragment?.onTabSelected()
            }
            Handler().post { hideOthersAndRefresh() }
        }

        /**
         * Items without a content view (SEARCH) are skipped. INVISIBLE keeps the hidden containers
         * in layout, so their size and position stay fixed.
         */
        private fun hideOthersAndRefresh() {
            menu.allItems
                .filter { it -> it.contentView?.let{ it != contentView} ?: false }
                .forEach { it -> it.contentView!!.visibility = View.INVISIBLE }
            updateMenuAppearance()
        }

        /**
         * The left edge in screen pixels, taken from the icon's visible rectangle.
         */
        fun screenLeft(): Float {
            val loc = Rect()
            iconImageView.getGlobalVisibleRect(loc)
            return loc.left.toFloat()
        }

        /**
         * 255 when there is no fragment, which makes SEARCH count as fully scrolled. That means
         * onTabUnselected would never reset to ALL from it.
         */
        fun scrollOffset(): Int {
            return fragment?.getScrollOffset() ?: 255
        }

    }

    companion object

}
