package button

/**
 * Defines what style a button type should be drawn in.
 */
enum class ButtonVariant {
    /**
     * The GelatinMedium button functions pass this as their shape argument.
     */
    FILLED, LINED, ROUND
}
