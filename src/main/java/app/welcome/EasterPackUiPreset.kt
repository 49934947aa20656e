/*
 * Builds one Easter card's resource ids. Callers pass the title colour and the two normal badges.
 * Dimmed badges default to Easter-specific ids, while dimmed text, both bottom backgrounds and
 * bottom text default to ids shared with the Valentine preset.
 */
package app.welcome

import app.res.DrawableIds
import app.res.StringIds

data class EasterPackUiPreset(
    override val titleColor: Int,
    override val badgeTopDrawable: Int,
    override val badgeBottomDrawable: Int,
    override val dimmedTextColor: Int = StringIds.pack_dimmed_text,
    override val dimmedBadgeTopDrawable: Int = DrawableIds.easter_pack_dimmed_badge_top,
    override val dimmedBadgeBottomDrawable: Int = DrawableIds.easter_pack_dimmed_badge_bottom,
    override val bottomBackgroundDrawable: Int = DrawableIds.pack_bottom_background,
    override val dimmedBottomBackgroundDrawable: Int = DrawableIds.pack_dimmed_bottom_background,
    override val bottomTextColor: Int = StringIds.pack_bottom_text,
) : PackItemUi()
