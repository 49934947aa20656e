/*
 * Holds progress bar state: its use flag, fraction and charged-time text.
 */
package app.gelatin.components

data class WaitUntilFreeProgressInfo(
    val isProgressBarUse: Boolean = false,
    val progress: Float = 0f,
    val chargedTime: String = ""
)
