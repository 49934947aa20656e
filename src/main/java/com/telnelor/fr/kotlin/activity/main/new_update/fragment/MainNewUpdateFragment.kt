/*
 * Runs a tabbed home screen with three menu entries, RECOMMEND, ALL and SEARCH, each held in a
 * MenuItem that owns its icon views, an optional container and child fragment, a background
 * drawable and two lambdas that pick icon images and analytics events. After the view exists,
 * onActivityCreated builds the MenuHolder, binds clicks and attaches the RECOMMEND child. A tap
 * logs an event and animates the fakeBackground pointer toward the tapped icon; when the animation
 * ends, selectMenuType switches menuType, notifies the child fragments and shows the new container
 * while hiding the others. Scroll and load callbacks call updateScrollAppearance, which turns the
 * current item's alpha into background, icon and header state. menuType never becomes SEARCH,
 * because tapping SEARCH only opens the search screen.
 */
package com.telnelor.fr.kotlin.activity.main.new_update.fragment

import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.core.content.res.ResourcesCompat
import com.telnelor.fr.R
import com.telnelor.fr.base.BaseDialogFragment
import com.telnelor.fr.application.AppGlobalApplication
import com.telnelor.fr.main.common.slot.fragment.SlotFragment
import analytics.IntentNavigator
import bl.AppLog
import com.telnelor.fr.view.ResizableCustomImageView
import analytics.Analytics
import viewanimation.AnimationBuilder
import app.tabs.TabLifecycle
import com.telnelor.fr.base.HomeTab
import ids.ViewIds
import app.ui.AbstractClickListener

/**
 * Acts both as a tab (TabLifecycle) for its host and as the listener that its SlotFragment child
 * reports loading and scrolling to.
 */
class MainNewUpdateFragment : BaseDialogFragment(), TabLifecycle, SlotFragment.OnChildFragmentChangedListener {

    // メニュータイプ。
    var menuType: MenuType = MenuType.RECOMMEND
        /**
         * Only selectMenuType assigns this, and every call to getCurrentItem reads it.
         */
        private set

    // 推薦の再取得の保留。The old main activity held this flag; the host sets it.
    var isRecommendReloadPending = false

    // メニューのステータス。Scroll もしくは Selected の状態で変化する。
    private enum class MenuStatus(val value: Int) {
        NO_SELECTED_NO_SCROLLED(0),
        SELECTED_NO_SCROLLED(1),
        NO_SELECTED_SCROLLED(10),
        SELECTED_SCROLLED(11);

        companion object {
            /**
             * The selected flag gives the units digit and the scrolled flag gives the tens digit,
             * so selected=false and scrolled=true sum to 10 and map to NO_SELECTED_SCROLLED. The
             * four possible sums 0, 1, 10 and 11 all exist, so the fallback is never reached.
             */
            fun fromFlags(selected: Boolean, scrolled: Boolean): MenuStatus {
                val value = (if (selected) 1 else 0) + (if (scrolled) 10 else 0)
                return values().firstOrNull { it.value == value } ?: MenuStatus.NO_SELECTED_NO_SCROLLED
            }
        }
    }

    // メニューの情報
    private inner class MenuItem(private val iconLayoutView: View,
                                  private val iconImageView: ImageView,
                                  private val container: View?,
                                  private val fragment: BaseDialogFragment?,
                                  backgroundRes: Int,
                                  private val getImageResource: (MenuStatus) -> Int,
                                  private val getFgaEvent: (MenuType) -> Analytics.EventName?) {
        private var background: Drawable? = null

        /**
         * The drawable is loaded only for a positive resource id. SEARCH passes 0 and keeps null,
         * so updateScrollAppearance leaves the menuBackground drawable unchanged for it. ALL
         * passes a color resource, which ResourcesCompat returns as a color drawable.
         */
        init {
            if (backgroundRes > 0) {
                background = ResourcesCompat.getDrawable(resources, backgroundRes, null)
            }
        }

        // コンテナに Fragment が未設定ならセットし、コンテナを表示する。
        fun attachFragment() {
            val container = container ?: return
            val fragment = fragment ?: return
            // The child is replaced only when its container is empty, so choosing an item again
            // reuses the fragment that is already attached.
            if (childFragmentManager.findFragmentById(container.id) == null) {
                childFragmentManager.beginTransaction().replace(container.id, fragment).commit()

                // 保留中のトランザクションは post で後から実行する。
                Handler().post { commitFragment() }
            }
            // The container is shown on every call, whether or not a fragment was just attached.
            showContainer()
        }

        /**
         * Flushes the activity's pending transactions on a later main-loop turn; any exception is
         * logged and swallowed.
         */
        private fun commitFragment() {
            try {
                requireActivity().supportFragmentManager.executePendingTransactions()
            } catch (e: Exception) {
                AppLog.logException(e)
            }
        }

        fun getBackground() = background

        fun getFragment() = fragment

        fun getContainer() = container

        /**
         * Reads the SlotFragment scroll offset. Any other fragment, and SEARCH with no fragment,
         * reports 255, which updateScrollAppearance treats as fully opaque and scrolled.
         */
        fun getAlpha(): Int = (fragment as? SlotFragment)?.getScrollOffset() ?: 255

        fun getFgaEventProvider(): (MenuType) -> Analytics.EventName? = getFgaEvent

        fun getImageResourceProvider(): (MenuStatus) -> Int = getImageResource

        fun getIconImage(): ImageView {
            return iconImageView
        }

        /**
         * Gives the icon's left edge in window coordinates, which the pointer animations use as
         * start and end translations.
         */
        fun getIconX(): Float {
            val loc = Rect()
            getIconImage().getGlobalVisibleRect(loc)
            return loc.left.toFloat()
        }

        fun getIconLayout(): View = iconLayoutView

        /**
         * Hiding the other containers is posted, so it and the appearance refresh run after the
         * current call returns.
         */
        fun showContainer() {
            val container = container ?: return
            container.visibility = View.VISIBLE
            Handler().post {
                hideOtherIcons()
            }
        }

        /**
         * FragmentContainer が表示されたら、他のFragmentContainer を非表示にする。
         */
        private fun hideOtherIcons() {
            // SEARCH has no container and is skipped. INVISIBLE keeps the hidden containers in the
            // layout.
            for (menuItem in menu.itemValues) {
                val resultContainer = menuItem.getContainer() ?: continue
                if (resultContainer != container) {
                    resultContainer.visibility = View.INVISIBLE
                }
            }
            updateScrollAppearance()
        }
    }

    // メニュー
    private inner class MenuHolder {

        /**
         * The map is filled once. items and itemValues expose this same map and its live values
         * view.
         */
        private val itemMap = HashMap<MenuType, MenuItem>()
        val items: HashMap<MenuType, MenuItem>
        val itemValues: Collection<MenuItem>

        init {
            // Builds one MenuItem per MenuType using requireView(), so this must run after
            // onCreateView. RECOMMEND and ALL pass the same view as both icon layout and icon
            // image.
            MenuType.values().forEach {
                val item = when (it) {
                    MenuType.RECOMMEND -> MenuItem(requireView().findViewById(ViewIds.menuRecommend),
                            requireView().findViewById(ViewIds.menuRecommend),
                            view?.findViewById(ViewIds.recommendContainer),
                            SlotFragment.newInstance(HomeTab.RECENT),
                            R.drawable.action_bar_border_included,
                            { menuStatus ->
                                // 推薦メニューのアイコン
                                when (menuStatus) {
                                    MenuStatus.NO_SELECTED_NO_SCROLLED, MenuStatus.SELECTED_NO_SCROLLED -> R.drawable.gnb_featured_white
                                    MenuStatus.SELECTED_SCROLLED -> R.drawable.gnb_featured_black
                                    MenuStatus.NO_SELECTED_SCROLLED -> R.drawable.gnb_featured_gray
                                }
                            },
                            { menuType ->
                                // 各メニュータップ時のAnalytics
                                when (menuType) {
                                    MenuType.RECOMMEND -> Analytics.EventName.CLK_RECOMMEND_BTN_IN_NEW_HOME_RECOMMEND
                                    MenuType.ALL -> Analytics.EventName.CLK_ALL_BTN_IN_NEW_HOME_RECOMMEND
                                    MenuType.SEARCH -> Analytics.EventName.CLK_SEARCH_BTN_IN_NEW_HOME_RECOMMEND
                                }
                            })
                    // The analytics lambda is chosen by the item that is current when a tap
                    // happens, and it is called with the tapped type.
                    MenuType.ALL -> MenuItem(requireView().findViewById(ViewIds.menuAll),
                            requireView().findViewById(ViewIds.menuAll),
                            view?.findViewById(ViewIds.allContainer),
                            NewUpdateListFragment(),
                            R.color.app_main_custom_action_bar_background_color,
                            { menuStatus ->
                                // すべてメニューのアイコン
                                when (menuStatus) {
                                    MenuStatus.NO_SELECTED_NO_SCROLLED, MenuStatus.SELECTED_NO_SCROLLED -> R.drawable.gnb_all_white
                                    MenuStatus.SELECTED_SCROLLED -> R.drawable.gnb_all_black
                                    MenuStatus.NO_SELECTED_SCROLLED -> R.drawable.gnb_all_gray
                                }
                            },
                            { menuType ->
                                // 各メニュータップ時のAnalytics
                                when (menuType) {
                                    MenuType.RECOMMEND -> Analytics.EventName.CLK_RECOMMEND_BTN_IN_NEW_HOME_ALL
                                    MenuType.ALL -> Analytics.EventName.CLK_ALL_BTN_IN_NEW_HOME_ALL
                                    MenuType.SEARCH -> Analytics.EventName.CLK_SEARCH_BTN_IN_NEW_HOME_ALL
                                }
                            })
                    // SEARCH has separate tap area and icon views, no container, no fragment and
                    // no background, and its analytics lambda returns null for any type.
                    MenuType.SEARCH -> MenuItem(requireView().findViewById(ViewIds.menuSearchArea),
                            requireView().findViewById(ViewIds.menuSearch),
                            null, null, 0,
                            // 検索メニューのアイコン
                            { menuStatus -> when (menuStatus) {
                                MenuStatus.NO_SELECTED_NO_SCROLLED, MenuStatus.SELECTED_NO_SCROLLED -> R.drawable.common_ico_search_white
                                MenuStatus.SELECTED_SCROLLED, MenuStatus.NO_SELECTED_SCROLLED -> R.drawable.common_ico_search_black
                            }
                            }, { null })
                }
                itemMap[it] = item
            }
            items = itemMap
            itemValues = items.values
        }

        fun getCurrentItem(): MenuItem {
            return getItem(menuType)
        }

        fun getItem(menuType: MenuType): MenuItem {
            // The !! holds for every MenuType, since init adds one entry per enum value.
            return itemMap[menuType]!!
        }

        fun getCurrentFragment(): BaseDialogFragment? {
            return getCurrentItem().getFragment()
        }
    }

    /**
     * Set by initMenu in onActivityCreated. Reaching menu earlier, for example through a callback,
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var menu: MenuHolder

    private fun initMenu() {
        menu = MenuHolder()
    }

    /**
     * ボタンイベントを設定する。
     */
    private fun bindMenuClicks() {
        menu.items.forEach {
            val menuType = it.key
            val menuItem = it.value
            menuItem.getIconLayout().setOnClickListener(object : AbstractClickListener() {
                override fun onViewClick(v: View) {
                    try {
                        // The event comes from the current item's provider and takes the tapped
                        // type. For example, tapping RECOMMEND while ALL is current logs
                        // CLK_RECOMMEND_BTN_IN_NEW_HOME_ALL. Logging failures are swallowed so the
                        // pointer still moves.
                        val event = menu.getCurrentItem().getFgaEventProvider().invoke(menuType)
                        if (event != null) Analytics.logEventWithParams(event)
                    } catch (ignored: Exception) {
                        AppLog.logException(ignored)
                    }
                    moveBackgroundTo(menuType)
                }
            })
        }
    }

    private fun onLayoutChanged(v:View, left:Int, top:Int, right:Int, bottom:Int, oldLeft:Int, oldTop:Int, oldRight:Int, oldBottom:Int) {
        try {
            // Runs when the recommend icon's layout changes. While ALL is current, it re-runs
            // moveBackgroundTo(ALL) to realign and resize the pointer, and the animation's end
            // callback selects ALL again.
            if (menuType != MenuType.RECOMMEND) {
                moveBackgroundTo(menuType)
            }
        } catch (ignored: Exception) {
            AppLog.logException(ignored)
        }
    }

    /**
     *　現在のメニュー位置にポインタを再配置する。
     */
    private fun positionRecommendBackground() {
        try {
            val builder = AnimationBuilder()
            // Start and end are the same x, so the pointer jumps to the current icon without
            // visible movement or resizing.
            val animator = builder.withTranslation(menu.getCurrentItem().getIconX(), menu.getCurrentItem().getIconX())
            animator.applyTo(requireView().findViewById(ViewIds.fakeBackground))
        } catch (ignored: Exception) {
            AppLog.logException(ignored)
        }
    }

    /**
     * 現在のメニュー位置にポインタを配置し、画像を表示する。
     */
    private fun revealBackground() {
        try {
            val builder = AnimationBuilder()
            // Same jump as positionRecommendBackground, and it also makes the header image
            // visible.
            val animator = builder.withTranslation(menu.getCurrentItem().getIconX(), menu.getCurrentItem().getIconX())
            animator.applyTo(requireView().findViewById(ViewIds.fakeBackground))
            (requireView().findViewById(ViewIds.headerImage) as ResizableCustomImageView).visibility = View.VISIBLE
        } catch (ignored: Exception) {
            AppLog.logException(ignored)
        }
    }


    // フラグメント切り替え
    private fun selectMenuType(menuType: MenuType) {
        // 切り替え後のフラグメントは isAdded の場合のみ選択を通知する。
        (menu.getCurrentFragment() as? TabLifecycle)?.onTabPause()
        // Order matters. The old child is paused before menuType changes, and the new child gets
        // onShown only if it is already added, so a child attached for the first time below gets
        // no onShown here.
        this.menuType = menuType
        val fragment = menu.getCurrentFragment()
        if (fragment != null && fragment.isAdded) {
            (fragment as? TabLifecycle)?.onShown()
        }
        val item = menu.getCurrentItem()
        try {
            // Appearance is refreshed here only for a positive alpha. The showContainer call
            // inside attachFragment refreshes it again later through hideOtherIcons.
            if (item.getAlpha() > 0) {
                updateScrollAppearance()
            }
            item.attachFragment()
            reloadRecommendIfNeeded()
        } catch (e: Exception) {
            AppLog.logException(e)
        }
    }

    /**
     * The host sets isRecommendReloadPending, and the reload runs only while RECOMMEND is current.
     * The flag is cleared after the reload, so a pending reload waits until RECOMMEND is selected.
     */
    fun reloadRecommendIfNeeded() {
        // 推薦の再取得が保留されていれば再取得する。
        if (isRecommendReloadPending && menuType == MenuType.RECOMMEND) {
            refreshRecommend()
            isRecommendReloadPending = false
        }
    }

    private fun refreshRecommend() {
        // Does nothing when the RECOMMEND child is not a SlotFragment.
        val recommendFragment = menu.getItem(MenuType.RECOMMEND).getFragment() as? SlotFragment
        recommendFragment?.loadSlots()
    }

    private fun moveBackgroundTo(newMenuType: MenuType) {
        // 現在の menuType から次の menuType にポインタを移動する。
        if (newMenuType == MenuType.SEARCH) {
            IntentNavigator.openSearch(requireContext())
            return
        }
        val builder = AnimationBuilder()
        // Resizes the pointer to recommendWidth for RECOMMEND and allWidth for ALL.
        val animator = builder.withResize(requireView().findViewById(ViewIds.fakeBackground), if (newMenuType == MenuType.RECOMMEND) recommendWidth else allWidth)
        // Animates from the current icon's x to the target icon's x over 300. menuType changes
        // only in the end callback, so getCurrentItem still returns the old item while the
        // animation runs.
        val animator2 = animator.withTranslation(menu.getCurrentItem().getIconX(), menu.getItem(newMenuType).getIconX()).withDuration(300).withOnEnd {
            selectMenuType(newMenuType)
        }
        animator2.applyTo(requireView().findViewById(ViewIds.fakeBackground))
    }

    private fun updateScrollAppearance() {
        // 背景色・メニューのアイコンを更新する。
        try {
            val background = menu.getCurrentItem().getBackground()
            if (background != null) {
                (requireView().findViewById(ViewIds.menuBackground) as FrameLayout).background = background
            }
            // Worked values: an offset of 180 gives alpha 180 and scrolled. An offset of 60 gives
            // alpha 60 and not scrolled. An offset of 300 is capped at 255. The threshold for
            // scrolled is above 100.
            val value: Int = menu.getCurrentItem().getAlpha()
            val alphaValue = Math.min(value, 255)
            val isScrolled = value > 100
            (requireView().findViewById(ViewIds.menuBackground) as FrameLayout).background.alpha = alphaValue
            menu.items.forEach {
                val iconImage = it.value.getIconImage()
                val stateValue = MenuStatus.fromFlags(it.key == menuType, isScrolled)
                // Each icon gets its image from its own provider, using whether it is the current
                // type and the shared scroll flag.
                iconImage.setImageResource(it.value.getImageResourceProvider().invoke(stateValue))
                // アイコンの alpha は 0 のとき 255、それ以外は 150 以上にする。
                iconImage.imageAlpha = if (alphaValue==0) 255 else Math.max(alphaValue, 150)
            }

            // スクロール状態に応じてフォーカス背景を切り替える。
            val selectView = requireView().findViewById(ViewIds.fakeBackground) as ImageView
            // With alpha 60 the pointer gets the no-scrolled image at 255-60=195. With alpha 180
            // it gets the scrolled image at 180. Alpha 0 always gives 255.
            selectView.setImageResource(
                    if (isScrolled) R.drawable.service_home_segment_focus_bg_scrolled else R.drawable.service_home_segment_focus_bg_no_scrolled)
            // 255 は不透明、0 は透明。
            selectView.imageAlpha = if (alphaValue == 0) 255 else (if (isScrolled) alphaValue else 255 - alphaValue)

            // スクロール時は画像を非表示にする
            val headerImage = requireView().findViewById(ViewIds.headerImage) as ResizableCustomImageView
            // The header hides once the offset passes 100 and shows again below that.
            headerImage.visibility = if (isScrolled) View.INVISIBLE else View.VISIBLE
        } catch (e: Exception) {
            AppLog.logException(e)
        }
    }

    private fun setupBackground() {
        (requireView().findViewById(ViewIds.menuBackground) as FrameLayout).let {
            // The bar starts fully transparent until updateScrollAppearance sets its alpha.
            it.background.alpha = 0
            // The listener makes the bar clickable, so taps on it end in the empty handler.
            it.setOnClickListener { view -> onBackgroundClick(view) }
        }
    }

    private fun onBackgroundClick(view: View) {
        // クリックを受け止めるだけで何もしない。
    }

    /**
     * Both widths are read once, when the fragment is constructed, from application resources,
     * with pixel dimensions truncated to Int.
     */
    private val allWidth: Int = (AppGlobalApplication.getInstance().applicationContext.resources.getDimension(R.dimen.main_home_menu_background_all_update_width)).toInt()
    private val recommendWidth: Int = (AppGlobalApplication.getInstance().applicationContext.resources.getDimension(R.dimen.main_home_menu_background_recommend_width)).toInt()

    companion object NewUpdateFragmentCompanion {}

    enum class MenuType {
        RECOMMEND, ALL, SEARCH
    }

    // region Fragment Events
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // setupBackground must run before the menu exists, and initMenu must run before
        // bindMenuClicks and the attach, which read menu.
        setupBackground()
        initMenu()
        bindMenuClicks()
        // menuType defaults to RECOMMEND, so its SlotFragment is attached first.
        menu.getCurrentItem().attachFragment()
        requireView().findViewById<ImageView>(ViewIds.menuRecommend).addOnLayoutChangeListener { v, left, top, right, bottom,
                                                                                           oldLeft, oldTop, oldRight, oldBottom ->
            onLayoutChanged(v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View {

        // The layout is inflated without attaching it to the container, as fragments require.
        return inflater.inflate(R.layout.v2_activity_home_new_update, container, false)
    }

    /**
     * Called when the child's slots finish loading. The pointer and header reveal is posted to a
     * later turn, while the current container is shown at once.
     */
    override fun onSlotsLoaded() {
        Handler().post {
            revealBackground()
        }
        menu.getCurrentItem().showContainer()
    }

    /**
     * The offsets are ignored, and the appearance is recomputed from the current child's scroll
     * offset.
     */
    override fun onScrolled(dx: Int, dy: Int) {
        updateScrollAppearance()
    }

    /**
     * Forwards reselection to the current child when it implements TabLifecycle, and logs any
     * exception.
     */
    override fun onReselected() {
        try {
            (menu.getCurrentFragment() as? TabLifecycle)?.onReselected()
        } catch (e: Exception) {
            AppLog.logException(e)
        }
    }

    /**
     * Posts the pointer jump to the current icon and shows the current container.
     */
    override fun onReady() {
        Handler().post {
            positionRecommendBackground()
        }
        menu.getCurrentItem().showContainer()
    }

    /**
     * Passes the pause to the current child only.
     */
    override fun onTabPause() {
        try {
            (menu.getCurrentFragment() as? TabLifecycle)?.onTabPause()
        } catch (e: Exception) {
            AppLog.logException(e)
        }
    }

    /**
     * Runs a pending RECOMMEND reload first, then tells the current child it is shown.
     */
    override fun onSelected() {
        reloadRecommendIfNeeded()

        try {
            (menu.getCurrentFragment() as? TabLifecycle)?.onShown()
        } catch (e: Exception) {
            AppLog.logException(e)
        }
    }

    /**
     * Does nothing for this fragment. Children are notified through onSelected and selectMenuType
     * instead.
     */
    override fun onShown() {

    }

    // endregion
}
