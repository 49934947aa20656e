/*
 * Immutable pairing of a named flag with its boolean value.
 */
package app.gatekeeper

data class GateKeeper(val name: String, val value: Boolean)
