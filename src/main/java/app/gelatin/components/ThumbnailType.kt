package app.gelatin.components

/**
 * How a GelatinThumbnail marks its product: ICON draws the Smartoon badge at the top start;
 * UNSPECIFIED draws none.
 */
enum class ThumbnailType {
    UNSPECIFIED,
    ICON,
}
