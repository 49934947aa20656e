package app.product.episode

/**
 * How far the audio book player got in an episode: the position in milliseconds and whether the
 * episode was played to its end.
 */
class PlaybackHistory(
    var audioBookCurrentPosition: Long = 0L,
    var isFinished: Boolean = false
)
