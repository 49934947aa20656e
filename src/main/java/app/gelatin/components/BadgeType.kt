package app.gelatin.components

/**
 * The wait-until-free badge a GelatinThumbnail draws at its bottom end: ICON the icon badge, TEXT
 * the text badge, UNSPECIFIED none.
 */
enum class BadgeType {
    UNSPECIFIED,
    ICON,
    TEXT,
}
