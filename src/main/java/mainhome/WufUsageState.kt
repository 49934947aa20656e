/*
 * Usage states, each with an integer code; UNKNOWN is -1.
 */
package mainhome

enum class WufUsageState(val code: Int) {
    UNKNOWN(-1),
    NORMAL(0),
    WUF_NOT_USED(1),
}
