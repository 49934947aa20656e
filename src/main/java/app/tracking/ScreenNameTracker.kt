package app.tracking

/**
 * Keeps the name of the screen last shown, which the analytics log stream puts on each event's
 * start point. Empty until the first screen is tracked.
 */
class ScreenNameTracker {
    @Volatile
    private var currentScreenName: String = ""

    fun updateScreenName(screenName: String) {
        currentScreenName = screenName
    }

    fun getCurrentScreenName(): String = currentScreenName
}
