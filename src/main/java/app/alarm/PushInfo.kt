/*
 * Bundles a notification's launch intent, texts and large-icon URL.
 */
package app.alarm

import android.content.Intent

internal data class PushInfo(
    val intent: Intent,
    val title: String,
    val message: String,
    val messageForTicker: String,
    val largeIconUrl: String,
)
