/*
 * Plain enum whose declaration order gives NONE ordinal 0 and FADE 1.
 */
package app.transition

enum class TransitionType {
    NONE,
    FADE,
}
