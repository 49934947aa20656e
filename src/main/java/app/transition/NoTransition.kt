/*
 * Single shared Transition instance carrying no values or configuration at all.
 */
package app.transition

object NoTransition : Transition()
