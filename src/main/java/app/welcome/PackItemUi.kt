package app.welcome

/**
 * The colours and drawables one pack product card uses, for its normal and its dimmed (bought or
 * closed) look. Each pack's presets fill these in.
 */
abstract class PackItemUi {
    abstract val titleColor: Int
    abstract val badgeTopDrawable: Int
    abstract val badgeBottomDrawable: Int
    abstract val dimmedTextColor: Int
    abstract val dimmedBadgeTopDrawable: Int
    abstract val dimmedBadgeBottomDrawable: Int
    abstract val bottomBackgroundDrawable: Int
    abstract val dimmedBottomBackgroundDrawable: Int
    abstract val bottomTextColor: Int
}
