package app.ui

/**
 * Base type of UI component interfaces such as app.ui2.Clickable; it declares no members.
 */
interface UiComponent
