/*
 * Maps a cycle number to one of three singleton Easter card styles, each differing only in its
 * badge top and bottom drawables and title colour, with every other resource left to the
 * EasterPackUiPreset defaults. PackUiFactory.create passes its index here as the cycle.
 */
package app.welcome

import app.res.DrawableIds
import app.res.StringIds

// 이스터 팩 UI는 cycle 값에 따라 3가지 중 1가지가 지정된다.
sealed class EasterPackUi : PackUi() {
    /**
     * Each preset is built once, when its object is first accessed, and the same instance is
     * shared by every caller.
     */
    object EasterFirstPackUi : EasterPackUi() {
        override val preset: PackItemUi = EasterPackUiPreset(
            badgeTopDrawable = DrawableIds.easter_pack_first_badge_top,
            badgeBottomDrawable = DrawableIds.easter_pack_first_badge_bottom,
            titleColor = StringIds.easter_pack_first_title,
        )
    }
    object EasterSecondPackUi : EasterPackUi() {
        override val preset: PackItemUi = EasterPackUiPreset(
            badgeTopDrawable = DrawableIds.easter_pack_second_badge_top,
            badgeBottomDrawable = DrawableIds.easter_pack_second_badge_bottom,
            titleColor = StringIds.easter_pack_second_title,
        )
    }
    object EasterThirdPackUi : EasterPackUi() {
        override val preset: PackItemUi = EasterPackUiPreset(
            badgeTopDrawable = DrawableIds.easter_pack_third_badge_top,
            badgeBottomDrawable = DrawableIds.easter_pack_third_badge_bottom,
            titleColor = StringIds.easter_pack_third_title,
        )
    }

    companion object {
        // NOTE : 차후 팩 종류가 추가될 경우 cycle에 해당 번호 추가되도록 처리
        fun create(cycle: Int): EasterPackUi {
            // Remainder 0, 1 and 2 selects First, Second and Third, so cycle 4 gives
            // EasterSecondPackUi. Negative cycles yield -1 or -2 and reach the error branch, which
            // throws IllegalStateException.
            return when (cycle % 3) {
                0 -> {
                    EasterFirstPackUi
                }
                1 -> {
                    EasterSecondPackUi
                }
                2 -> {
                    EasterThirdPackUi
                }
                else -> {
                    error("Error occurred EasterPackUi.get")
                }
            }
        }
    }
}
