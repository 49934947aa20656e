/*
 * Holds a value for one delivery: the first getContentIfNotHandled call returns it, every later
 * call null.
 */
package app.common.utils

open class Event<out T>(private val content: T) {
    private var handled = false
    fun getContentIfNotHandled(): T? {
        return if (handled) {
            null
        } else {
            handled = true
            content
        }
    }
}
