/*
 * Transition subtype holding optional float and int pairs, both null initially.
 */
package app.transition

class AnimatedTransition protected constructor() : Transition() {

    var floatRange: Pair<Float, Float>? = null
        private set

    var intRange: Pair<Int, Int>? = null
        private set
}
