/*
 * Callback that reports which page position became selected.
 */
package app.talsaria.ui

interface PageSelectionListener {
    fun onPageSelected(position: Int)
}
