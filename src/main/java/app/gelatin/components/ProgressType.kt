package app.gelatin.components

/**
 * Whether a GelatinThumbnail draws the wait-until-free progress badge: PROGRESSBAR draws it over
 * the bottom end; UNSPECIFIED draws none.
 */
enum class ProgressType {
    UNSPECIFIED,
    PROGRESSBAR,
}
