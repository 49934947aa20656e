package com.telnelor.fr.main.common.slot.fragment

import app.caltedex.CymeTor
import com.telnelor.fr.vogson.BaseBanner
import com.telnelor.fr.vogson.main.inner.slot.MainPicks
import com.telnelor.fr.vogson.main.inner.slot.MainTheme
import com.telnelor.fr.vogson.main.inner.slot.MainUserRecentProducts
import home.slot.HomeSlotType
import mainhome.WufUsageState

/**
 * Each subclass fixes itemType to its own HomeSlotType constant in its constructor, so itemType
 * always tells which variant an instance is. Several variants hold the same payload type; for
 * example, PicksTopSlotData, PicksSpecialTopSlotData, PicksSpecialSlotData and PickupSlotData all
 * wrap MainPicks, and only itemType and the class tell them apart. Slots that carry no data are
 * objects, so every use shares one instance. Because the class is sealed, a `when` over it can be
 * exhaustive, and a new variant must be handled wherever such a `when` is used. Data-class
 * equality compares only the constructor fields, which is safe because the class itself differs
 * between variants. A new slot kind needs a subclass passing a HomeSlotType constant not yet used
 * here.
 */
sealed class SlotData(val itemType: HomeSlotType) {

    /**
     * ウェルカムコインアラート
     *
     * @property cymeTor ウェルカムコイン
     */
    data class CymeTorAlertSlotData(val cymeTor: CymeTor) : SlotData(HomeSlotType.WELCOME_COIN_ALERT)

    /**
     * プレゼントアラート
     *
     * @property count プレゼント数
     */
    data class PresentAlertSlotData(val count: Int) : SlotData(HomeSlotType.PRESENT_ALERT)

    /**
     * Home クイック　メニュー
     */
    object HomeQuickMenuSlotData : SlotData(HomeSlotType.HOME_QUICK_MENU)

    /**
     * コミックBMメニュー
     */
    object ComicBmMenuSlotData : SlotData(HomeSlotType.COMIC_BM_MENU)

    /**
     * Pick(トップ)
     *
     * @property picks [MainPicks]
     */
    data class PicksTopSlotData(val picks: MainPicks) : SlotData(HomeSlotType.PICK_TOP)

    /**
     * バナー
     *
     * @property banner [BaseBanner]
     */
    data class BannerSlotData(val banner: BaseBanner) : SlotData(HomeSlotType.BANNER)

    /**
     * SNSシェア
     *
     */
    object SnsShareSlotData : SlotData(HomeSlotType.SNS_SHARE)

    /**
     * ユーザー最近読んだ作品（トップ)
     *
     * @property userRecentProducts [MainUserRecentProducts]
     */
    data class UserRecentProductsTopSlotData(val userRecentProducts: MainUserRecentProducts) : SlotData(HomeSlotType.USER_RECENT_PRODUCTS_TOP)

    /**
     * Theme(トップ)
     *
     * @property targetUserId ユーザーID
     * @property theme [MainTheme]
     */
    data class ThemeTopSlotData(val targetUserId: Int, val theme: MainTheme) : SlotData(HomeSlotType.THEME_TOP)

    /**
     * バナー(2枚)
     *
     * @property firstBanner [BaseBanner]
     * @property secondBanner [BaseBanner]
     */
    data class BannerTwoSlotData(
        val firstBanner: BaseBanner,
        val secondBanner: BaseBanner,
    ) : SlotData(HomeSlotType.BANNER_TWO)

    /**
     * Pick(スペシャル)(トップ)
     *
     * @property picks [MainPicks]
     */
    data class PicksSpecialTopSlotData(val picks: MainPicks) : SlotData(HomeSlotType.PICK_SPECIAL_TOP)

    /**
     * Pick(スペシャル)
     *
     * @property picks [MainPicks]
     */
    data class PicksSpecialSlotData(val picks: MainPicks) : SlotData(HomeSlotType.PICK_SPECIAL)

    /**
     * Pick
     *
     * @property picks [MainPicks]
     */
    data class PickupSlotData(val picks: MainPicks) : SlotData(HomeSlotType.PICK)

    /**
     * Theme(スワイプ)(トップ)
     *
     * @property targetUserId ユーザーID
     * @property theme [MainTheme]
     */
    data class ThemeSwipeTopSlotData(val targetUserId: Int, val theme: MainTheme) : SlotData(HomeSlotType.THEME_SWIPE_TOP)

    /**
     * Theme
     *
     * @property targetUserId ユーザーID
     * @property theme [MainTheme]
     */
    data class ThemeSlotData(val targetUserId: Int, val theme: MainTheme) : SlotData(HomeSlotType.THEME)

    /**
     * ユーザー最近読んだ作品
     *
     * @property userRecentProducts [MainUserRecentProducts]
     */
    data class UserRecentProductsSlotData(val userRecentProducts: MainUserRecentProducts) : SlotData(HomeSlotType.USER_RECENT_PRODUCTS)

    /**
     * プロモーション
     *
     * @property mainTargetType [WufUsageState]
     * @property promotions バナーリスト
     */
    data class PromotionSlotData(val mainTargetType: WufUsageState, val promotions: List<BaseBanner>) : SlotData(HomeSlotType.PROMOTION)

    /**
     * バナー(スロット下)
     *
     * @property banner [BaseBanner]
     */
    data class BannerBottomSlotData(val banner: BaseBanner) : SlotData(HomeSlotType.BANNER_BOTTOM)

    /**
     * Theme(スワイプ)
     *
     * @property targetUserId ユーザーID
     * @property theme [MainTheme]
     */
    data class ThemeSwipeSlotData(val targetUserId: Int, val theme: MainTheme) : SlotData(HomeSlotType.THEME_SWIPE)

    /**
     * Theme(最下部バナー)
     *
     * @property theme [MainTheme]
     */
    data class ThemeBottomBannerSlotData protected constructor(val theme: MainTheme) : SlotData(HomeSlotType.THEME_BOTTOM_BANNER)

    /**
     * Theme(トップバナー)
     *
     * @property theme [MainTheme]
     */
    data class ThemeTopBannerSlotData(val theme: MainTheme) : SlotData(HomeSlotType.THEME_TOP_BANNER)

    /**
     * Divider
     */
    object DividerSlotData : SlotData(HomeSlotType.DIVIDER)
}
