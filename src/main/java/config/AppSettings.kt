package config

/**
 * Settings kept for the life of the process: the first visible row of each bookshelf tab, so a
 * tab reopens where it was left.
 */
class AppSettings private constructor() {
    var historyScrollPosition: Int = 0
    var waitUntilFreeScrollPosition: Int = 0
    var updateScrollPosition: Int = 0
    var bookmarkScrollPosition: Int = 0
    var purchaseScrollPosition: Int = 0

    companion object {
        private val instance = AppSettings()

        @JvmStatic
        fun getInstance(): AppSettings = instance
    }
}
