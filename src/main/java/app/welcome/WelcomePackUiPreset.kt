/*
 * Supplies the color and drawable ids for a welcome pack item by overriding PackItemUi's
 * properties. Only the title color and two badge drawables must be given; the dimmed and bottom
 * values default to shared ColorIds and DrawableIds entries.
 */
package app.welcome

import app.res.ColorIds
import app.res.DrawableIds

data class WelcomePackUiPreset(
    override val titleColor: Int,
    override val badgeTopDrawable: Int,
    override val badgeBottomDrawable: Int,
    override val dimmedTextColor: Int = ColorIds.dimmedText,
    override val dimmedBadgeTopDrawable: Int = DrawableIds.dimmedBadgeTop,
    override val dimmedBadgeBottomDrawable: Int = DrawableIds.dimmedBadgeBottom,
    override val bottomBackgroundDrawable: Int = DrawableIds.bottomBackground,
    override val dimmedBottomBackgroundDrawable: Int = DrawableIds.dimmedBottomBackground,
    override val bottomTextColor: Int = ColorIds.bottomText
) : PackItemUi()
