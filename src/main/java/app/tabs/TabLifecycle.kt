package app.tabs

/**
 * onTabPause, onTabResume, onSelected, onReselected and scrollToTop default to no-ops;
 * implementers must provide onShown. The tab callbacks carry their own names so they don't
 * collide with Fragment.onPause / onResume.
 */
interface TabLifecycle {
    fun onSelected() {}

    fun onShown()

    fun onReselected() {}

    fun scrollToTop() {}

    fun onTabPause() {}

    fun onTabResume() {}
}
