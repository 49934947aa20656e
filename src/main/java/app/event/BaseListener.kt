package app.event

/**
 * Base type of listener interfaces such as Listener and Listener.Callback; it declares no members.
 */
interface BaseListener
