/*
 * Shared no-op layout callback, used as a default text parameter.
 */
package app.ui.text

import androidx.compose.ui.text.TextLayoutResult

internal val EmptyTextCallback = { _: TextLayoutResult -> }
