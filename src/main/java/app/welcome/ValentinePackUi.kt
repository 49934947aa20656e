/*
 * Maps a cycle number to one of three singleton Valentine card styles that differ only in badge
 * top and bottom drawables and title colour, with the remaining resources taken from the
 * ValentinePackUiPreset defaults. Compared with the Easter mapping, the order is shifted by one.
 */
package app.welcome

import app.res.DrawableIds
import app.res.StringIds

// 발렌타인 팩 UI는 cycle 값에 따라 3가지 중 1가지가 지정된다.
sealed class ValentinePackUi : PackUi() {
    object ValentineFirstPackUi : ValentinePackUi() {
        override val preset: PackItemUi = ValentinePackUiPreset(
            badgeTopDrawable = DrawableIds.valentine_pack_first_badge_top,
            badgeBottomDrawable = DrawableIds.valentine_pack_first_badge_bottom,
            titleColor = StringIds.valentine_pack_first_title,
        )
    }
    object ValentineSecondPackUi : ValentinePackUi() {
        override val preset: PackItemUi = ValentinePackUiPreset(
            badgeTopDrawable = DrawableIds.valentine_pack_second_badge_top,
            badgeBottomDrawable = DrawableIds.valentine_pack_second_badge_bottom,
            titleColor = StringIds.valentine_pack_second_title,
        )
    }
    object ValentineThirdPackUi : ValentinePackUi() {
        override val preset: PackItemUi = ValentinePackUiPreset(
            badgeTopDrawable = DrawableIds.valentine_pack_third_badge_top,
            badgeBottomDrawable = DrawableIds.valentine_pack_third_badge_bottom,
            titleColor = StringIds.valentine_pack_third_title,
        )
    }

    companion object {
        // NOTE : 차후 팩 종류가 추가될 경우 cycle에 해당 번호 추가되도록 처리
        fun create(cycle: Int): ValentinePackUi {
            // Remainder 1 gives First, 2 gives Second and 0 gives Third, so cycles 1, 2 and 3 run
            // from First to Third, and cycle 6 gives ValentineThirdPackUi.
            return when (cycle % 3) {
                0 -> {
                    ValentineThirdPackUi
                }
                1 -> {
                    ValentineFirstPackUi
                }
                2 -> {
                    ValentineSecondPackUi
                }
                else -> {
                    // Reached only for negative cycles, whose remainder is -1 or -2; it throws
                    // IllegalStateException.
                    error("Error occurred ValentinePackUi.get")
                }
            }
        }
    }
}
