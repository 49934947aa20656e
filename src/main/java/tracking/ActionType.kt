/*
 * Enumerates the tracked action kinds, each carrying the string used as its value.
 */
package tracking

enum class ActionType(val value: String) {
    CLICK("CLICK"),
    LAND("LAND"),
    READ("READ")
}
