/*
 * Builds one Valentine card's resource ids. Callers pass the title colour and the normal badges.
 * Dimmed badges default to Valentine-specific ids, and dimmed text, both bottom backgrounds and
 * bottom text default to the same ids the Easter preset uses.
 */
package app.welcome

import app.res.DrawableIds
import app.res.StringIds

data class ValentinePackUiPreset(
    override val titleColor: Int,
    override val badgeTopDrawable: Int,
    override val badgeBottomDrawable: Int,
    override val dimmedTextColor: Int = StringIds.pack_dimmed_text,
    override val dimmedBadgeTopDrawable: Int = DrawableIds.valentine_pack_dimmed_badge_top,
    override val dimmedBadgeBottomDrawable: Int = DrawableIds.valentine_pack_dimmed_badge_bottom,
    override val bottomBackgroundDrawable: Int = DrawableIds.pack_bottom_background,
    override val dimmedBottomBackgroundDrawable: Int = DrawableIds.pack_dimmed_bottom_background,
    override val bottomTextColor: Int = StringIds.pack_bottom_text,
) : PackItemUi()
