/*
 * Flattens a Main response and two alert UI states into one ordered list of SlotData rows for a
 * given HomeTab. buildItems is the only public entry point, and it appends the sections in a fixed
 * order: promotions, at most one alert, tab-specific extras, per-slot rows, bottom banners and a
 * closing share row. The alert section must be built before the extras, because whether it came
 * out empty decides one divider. No state is kept between calls, and each call returns a new list.
 */
package com.telnelor.fr.main.common.slot.fragment

import app.banner.BannerPosition
import app.banner.SlideMode
import com.telnelor.fr.vogson.main.inner.MainSlotType
import com.telnelor.fr.base.HomeTab
import com.telnelor.fr.vogson.BaseBanner
import com.telnelor.fr.vogson.BaseProduct
import com.telnelor.fr.vogson.main.Main
import com.telnelor.fr.vogson.main.inner.MainSlot
import com.telnelor.fr.vogson.main.inner.slot.MainPicks
import com.telnelor.fr.vogson.main.inner.slot.MainTheme
import com.telnelor.fr.vogson.main.inner.slot.MainUserRecentProducts
import home.slot.PresentAlertUiState
import home.slot.CymeTorAlertUiState
import mainhome.WufUsageState

class HomeItemBuilder {

    /**
     * All promotions go into a single row tagged with the user type, and an empty promotion list
     * adds no row at all.
     */
    private fun buildPromotionItems(
        promotions: List<BaseBanner>,
        mainTargetType: WufUsageState,
    ): List<SlotData.PromotionSlotData> = if (promotions.isEmpty()) {
        emptyList()
    } else {
        listOf(SlotData.PromotionSlotData(mainTargetType, promotions))
    }

    private fun buildAlertItems(
        homeType: HomeTab,
        cymeTorAlertUiState: CymeTorAlertUiState,
        presentAlertUiState: PresentAlertUiState,
    ): List<SlotData> {
        // Alerts appear only on the MAIN tab, and this method adds at most one alert row.
        if (homeType != HomeTab.MAIN) return emptyList()
        return mutableListOf<SlotData>().apply {
            // 웰컴코인은 사용자가 닫기 전까지 보여주고, 그렇지 않으면 선물 알림을 보여준다.
            val cymeTor = cymeTorAlertUiState.notReceivedCymeTor
            // The present alert also needs a positive count, so a count of 0 gives no row even
            // when the user has not closed it.
            if (cymeTorAlertUiState.isUserClosed.not() && cymeTor != null) {
                add(SlotData.CymeTorAlertSlotData(cymeTor))
            } else if (presentAlertUiState.isUserClosed.not() && presentAlertUiState.presentCount > 0) {
                add(SlotData.PresentAlertSlotData(presentAlertUiState.presentCount))
            }
        }
    }

    private fun buildExtraItems(
        homeType: HomeTab,
        mainTargetType: WufUsageState,
        isAlertSlotNotExist: Boolean,
    ): List<SlotData> = mutableListOf<SlotData>().apply {
        // On MAIN, a NORMAL user always gets the quick menu and a divider whatever the alert
        // state. Other user types get only a divider, and only when no alert row was added. Tabs
        // other than MAIN and COMIC get nothing here.
        when (homeType) {
            HomeTab.MAIN -> {
                if (mainTargetType == WufUsageState.NORMAL) {
                    add(SlotData.HomeQuickMenuSlotData)
                    add(SlotData.DividerSlotData)
                } else if (isAlertSlotNotExist) {
                    add(SlotData.DividerSlotData)
                }
            }

            HomeTab.COMIC -> {
                add(SlotData.ComicBmMenuSlotData)
                add(SlotData.DividerSlotData)
            }

            else -> {}
        }
    }

    private fun buildSlotItems(slots: List<MainSlot>, targetUserId: Int): List<SlotData> =
        mutableListOf<SlotData>().apply {
            // Slots are expanded in response order. A slot whose matching payload is null, or
            // whose type is not listed here, contributes no rows.
            slots.forEach { slot ->
                when (slot.slotType) {
                    MainSlotType.THEME -> {
                        slot.theme?.let { addAll(buildThemeItems(targetUserId, it)) }
                    }

                    MainSlotType.BANNERS -> {
                        slot.banners?.let { addAll(buildBannerSlotItems(it)) }
                    }

                    MainSlotType.PICKS_SPECIAL -> {
                        slot.picksSpecial?.let { addAll(buildPickSpecialItems(it)) }
                    }

                    MainSlotType.PICKS -> {
                        slot.picks?.let { addAll(buildPickItems(it)) }
                    }

                    MainSlotType.USER_RECENT_PRODUCTS -> {
                        slot.userRecentProducts?.let { addAll(buildRecentProductItems(it)) }
                    }

                    else -> {}
                }
            }
        }

    private fun buildBannerSlotItems(banners: List<BaseBanner>): List<SlotData> =
        mutableListOf<SlotData>().apply {
            // Only 1 or 2 banners produce a banner row. With 0 or 3 or more banners the `when`
            // adds nothing, yet the divider below is still added.
            when (banners.size) {
                1 -> add(SlotData.BannerSlotData(banners.first()))
                2 -> add(SlotData.BannerTwoSlotData(banners[0], banners[1]))
            }
            add(SlotData.DividerSlotData)
        }

    /**
     * Each picks slot becomes three rows: a top row, a body row and a divider. The special-picks
     * and recent-products builders below follow the same pattern.
     */
    private fun buildPickItems(pick: MainPicks): List<SlotData> =
        mutableListOf<SlotData>().apply {
            add(SlotData.PicksTopSlotData(pick))
            add(SlotData.PickupSlotData(pick))
            add(SlotData.DividerSlotData)
        }

    private fun buildPickSpecialItems(pickSpecial: MainPicks): List<SlotData> =
        mutableListOf<SlotData>().apply {
            add(SlotData.PicksSpecialTopSlotData(pickSpecial))
            add(SlotData.PicksSpecialSlotData(pickSpecial))
            add(SlotData.DividerSlotData)
        }

    private fun buildRecentProductItems(userRecentProducts: MainUserRecentProducts): List<SlotData> =
        mutableListOf<SlotData>().apply {
            add(SlotData.UserRecentProductsTopSlotData(userRecentProducts))
            add(SlotData.UserRecentProductsSlotData(userRecentProducts))
            add(SlotData.DividerSlotData)
        }

    /**
     * A theme always yields its header row. It adds a top banner row only for TOP position and a
     * body row only when it has products. Its divider is left out when isNoNeedBottomDivider is
     * set.
     */
    private fun buildThemeItems(targetUserId: Int, mainTheme: MainTheme): List<SlotData> =
        mutableListOf<SlotData>().apply {
            add(buildThemeItem(targetUserId, mainTheme))
            addAll(buildTopThemeItems(mainTheme))
            addAll(buildProductItems(mainTheme.products, targetUserId, mainTheme))
            if (!mainTheme.isNoNeedBottomDivider) {
                add(SlotData.DividerSlotData)
            }
        }

    /**
     * The two swipe modes pick the swipe header. buildProductItems uses the same split, so a
     * theme's header and body are always of matching kinds.
     */
    private fun buildThemeItem(targetUserId: Int, theme: MainTheme): SlotData = when (theme.slotType) {
        SlideMode.LARGE_THUMBNAIL_SWIPE,
        SlideMode.MEDIUM_THUMBNAIL_SWIPE,
            -> SlotData.ThemeSwipeTopSlotData(targetUserId, theme)

        else -> SlotData.ThemeTopSlotData(targetUserId, theme)
    }

    private fun buildTopThemeItems(theme: MainTheme): List<SlotData.ThemeTopBannerSlotData> =
        if (theme.bannerPositionType == BannerPosition.TOP) {
            listOf(SlotData.ThemeTopBannerSlotData(theme))
        } else {
            emptyList()
        }

    private fun buildProductItems(
        products: List<BaseProduct>,
        targetUserId: Int,
        theme: MainTheme,
    ): List<SlotData> = if (products.isEmpty()) {
        emptyList()
    } else {
        when (theme.slotType) {
            SlideMode.LARGE_THUMBNAIL_SWIPE,
            SlideMode.MEDIUM_THUMBNAIL_SWIPE,
            -> listOf(SlotData.ThemeSwipeSlotData(targetUserId, theme))
            else -> listOf(SlotData.ThemeSlotData(targetUserId, theme))
        }
    }

    /**
     * The share row ends the list on every tab except RECENT.
     */
    private fun buildHomeTypeItems(homeType: HomeTab): List<SlotData.SnsShareSlotData> =
        if (homeType == HomeTab.RECENT) {
            emptyList()
        } else {
            listOf(SlotData.SnsShareSlotData)
        }

    /**
     * Each bottom banner becomes its own row, in the order the banners arrive.
     */
    private fun buildBannerItems(banners: List<BaseBanner>): List<SlotData.BannerBottomSlotData> =
        banners.map { banner ->
            SlotData.BannerBottomSlotData(banner)
        }

    fun buildItems(
        main: Main,
        homeType: HomeTab,
        cymeTorAlertUiState: CymeTorAlertUiState,
        presentAlertUiState: PresentAlertUiState,
    ): List<SlotData> = mutableListOf<SlotData>().apply {
        addAll(buildPromotionItems(main.promotions, main.targetUserType))

        // The alert rows are kept in a variable because their emptiness is passed on to
        // buildExtraItems.
        val alertItems = buildAlertItems(homeType, cymeTorAlertUiState, presentAlertUiState)
        addAll(alertItems)

        // Example: a non-NORMAL user on MAIN who has closed both alerts has an empty alertItems,
        // so a single divider is placed here right after the promotions.
        addAll(buildExtraItems(homeType, main.targetUserType, alertItems.isEmpty()))

        addAll(buildSlotItems(main.slots, main.targetUserId))

        addAll(buildBannerItems(main.bottomBanners))

        addAll(buildHomeTypeItems(homeType))
    }

}
