/*
 * Fixes each bottom tab's tag, fragment container, tab layout, and selected and unselected icon
 * and text colour resources. The tag names both the TabLayout tab and the fragment looked up by
 * findFragmentByTag, so tags must stay unique across entries. Tab positions come from the order in
 * which BottomTabManager adds the tabs, not from declaration order.
 */
package app.tabs

import app.res.ColorIds
import app.res.DrawableIds
import app.res.LayoutIds
import app.res.ResourceIds

/**
 * All entries share the same two text colours; only icons, layouts and containers differ.
 */
enum class TabType(
    val tag: String,
    val fragmentContainerViewId: Int,
    val layoutResourceId: Int,
    val tabSelectedIconDrawableId: Int,
    val tabSelectedTextColorId: Int,
    val tabUnSelectedIconDrawableId: Int,
    val tabUnSelectedTextColorId: Int
) {
    /**
     * HOME and MYPAGE are exempt from the first-selection check in BottomTabManager.
     */
    HOME(
        tag = "HOME",
        fragmentContainerViewId = ResourceIds.homeContainer,
        layoutResourceId = LayoutIds.homeTabLayout,
        tabSelectedIconDrawableId = DrawableIds.homeTabSelectedIcon,
        tabSelectedTextColorId = ColorIds.tabSelectedTextColor,
        tabUnSelectedIconDrawableId = DrawableIds.homeTabUnselectedIcon,
        tabUnSelectedTextColorId = ColorIds.tabUnselectedTextColor
    ),
    /**
     * Its click event carries the user target id, and it has a badge setter.
     */
    COMINGSOON(
        tag = "COMINGSOON",
        fragmentContainerViewId = ResourceIds.comingSoonContainer,
        layoutResourceId = LayoutIds.comingSoonTabLayout,
        tabSelectedIconDrawableId = DrawableIds.comingSoonTabSelectedIcon,
        tabSelectedTextColorId = ColorIds.tabSelectedTextColor,
        tabUnSelectedIconDrawableId = DrawableIds.comingSoonTabUnselectedIcon,
        tabUnSelectedTextColorId = ColorIds.tabUnselectedTextColor
    ),
    RANKING(
        tag = "RANKING",
        fragmentContainerViewId = ResourceIds.rankingContainer,
        layoutResourceId = LayoutIds.rankingTabLayout,
        tabSelectedIconDrawableId = DrawableIds.rankingTabSelectedIcon,
        tabSelectedTextColorId = ColorIds.tabSelectedTextColor,
        tabUnSelectedIconDrawableId = DrawableIds.rankingTabUnselectedIcon,
        tabUnSelectedTextColorId = ColorIds.tabUnselectedTextColor
    ),
    /**
     * Selected by selectBookshelfTab with SCHEME, so that path logs no click.
     */
    BOOKSHELF(
        tag = "BOOKSHELF",
        fragmentContainerViewId = ResourceIds.bookshelfContainer,
        layoutResourceId = LayoutIds.bookshelfTabLayout,
        tabSelectedIconDrawableId = DrawableIds.bookshelfTabSelectedIcon,
        tabSelectedTextColorId = ColorIds.tabSelectedTextColor,
        tabUnSelectedIconDrawableId = DrawableIds.bookshelfTabUnselectedIcon,
        tabUnSelectedTextColorId = ColorIds.tabUnselectedTextColor
    ),
    /**
     * Has a badge setter and is reselected by refreshMyPage.
     */
    MYPAGE(
        tag = "MYPAGE",
        fragmentContainerViewId = ResourceIds.mypageContainer,
        layoutResourceId = LayoutIds.mypageTabLayout,
        tabSelectedIconDrawableId = DrawableIds.mypageTabSelectedIcon,
        tabSelectedTextColorId = ColorIds.tabSelectedTextColor,
        tabUnSelectedIconDrawableId = DrawableIds.mypageTabUnselectedIcon,
        tabUnSelectedTextColorId = ColorIds.tabUnselectedTextColor
    );
}
