package viewer

/**
 * How the image viewer opens an episode: the default opening, none, or a move to the next or
 * previous episode from inside the viewer.
 */
enum class ImageViewerTransitionType {
    DEFAULT,
    NONE,
    NEXT,
    PREV,
}
