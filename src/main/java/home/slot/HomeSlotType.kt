/*
 * Lists the kinds of home-screen slot. SlotAdapter uses each entry's ordinal as the RecyclerView
 * view type and maps it back with values(), so the entry order matters.
 */
package home.slot

/**
 * ホーム画面で表示されるアイテムの種類を定義するenumクラス
 */
enum class HomeSlotType {
    PROMOTION,
    WELCOME_COIN_ALERT,
    PRESENT_ALERT,
    HOME_QUICK_MENU,
    COMIC_BM_MENU,
    BANNER,
    BANNER_BOTTOM,
    BANNER_TWO,
    PICK_SPECIAL_TOP,
    PICK_SPECIAL,
    PICK_TOP,
    PICK,
    THEME_TOP,
    THEME,
    THEME_TOP_BANNER,
    THEME_BOTTOM_BANNER,
    THEME_SWIPE_TOP,
    THEME_SWIPE,
    USER_RECENT_PRODUCTS_TOP,
    USER_RECENT_PRODUCTS,
    SNS_SHARE,
    DIVIDER,
}
