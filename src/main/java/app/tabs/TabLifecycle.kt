package app.tabs

/**
 * onPause and onResume default to no-ops; implementers must provide onSelected and onShown.
 */
interface TabLifecycle {
    fun onSelected()

    fun onShown()

    fun onPause() {}

    fun onResume() {}
}
