/*
 * Transition subtype holding an optional float and int value, both null initially.
 */
package app.transition

class FixedTransition protected constructor() : Transition() {

    var floatValue: Float? = null
        private set

    var intValue: Int? = null
        private set
}
