/*
 * Maps a cycle number to one of three singleton Welcome card styles, which differ in the badge top
 * and bottom drawables and title colour passed to WelcomePackUiPreset. Its order runs backwards
 * compared with the Easter and Valentine mappings.
 */
package app.welcome

import app.res.DrawableIds
import app.res.StringIds

// 웰컴 팩 UI는 cycle 값에 따라 3가지 중 1가지가 지정된다.
sealed class WelcomePackUi : PackUi() {
    object WelcomeFirstPackUi : WelcomePackUi() {
        override val preset: PackItemUi = WelcomePackUiPreset(
            badgeTopDrawable = DrawableIds.welcome_pack_first_badge_top,
            badgeBottomDrawable = DrawableIds.welcome_pack_first_badge_bottom,
            titleColor = StringIds.welcome_pack_first_title,
        )
    }
    object WelcomeSecondPackUi : WelcomePackUi() {
        override val preset: PackItemUi = WelcomePackUiPreset(
            badgeTopDrawable = DrawableIds.welcome_pack_second_badge_top,
            badgeBottomDrawable = DrawableIds.welcome_pack_second_badge_bottom,
            titleColor = StringIds.welcome_pack_second_title,
        )
    }
    object WelcomeThirdPackUi : WelcomePackUi() {
        override val preset: PackItemUi = WelcomePackUiPreset(
            badgeTopDrawable = DrawableIds.welcome_pack_third_badge_top,
            badgeBottomDrawable = DrawableIds.welcome_pack_third_badge_bottom,
            titleColor = StringIds.welcome_pack_third_title,
        )
    }

    companion object {
        // NOTE : 차후 팩 종류가 추가될 경우 cycle에 해당 번호 추가되도록 처리
        fun create(cycle: Int): WelcomePackUi {
            // Remainder 0 gives Third, 1 gives Second and 2 gives First, so cycle 1 gives
            // WelcomeSecondPackUi and cycle 5 gives WelcomeFirstPackUi.
            return when (cycle % 3) {
                0 -> {
                    WelcomeThirdPackUi
                }
                1 -> {
                    WelcomeSecondPackUi
                }
                2 -> {
                    WelcomeFirstPackUi
                }
                else -> {
                    // Only negative cycles land here, because their remainder is -1 or -2, and
                    // error throws IllegalStateException.
                    error("Error occurred WelcomePackUi.get")
                }
            }
        }
    }
}
