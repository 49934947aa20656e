package app.gelatin.components

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import app.ui.theme.GelatinPalette

/**
 * Covers a bottom sheet's content area with the loading indicator while [visible], for example
 * until the sheet's thumbnails have loaded.
 */
@Composable
fun GelatinBottomSheetLoadingOverlay(
    modifier: Modifier = Modifier,
    visible: Boolean,
) {
    AnimatedVisibility(
        visible = visible,
        modifier = modifier.background(GelatinPalette.white.color),
        content = BottomSheetLoadingSingletons.loadingContent,
    )
}

/**
 * Covers a bottom sheet's content area while [showOverlay]: the loading indicator when [loading],
 * otherwise the error block whose button calls [onClick].
 */
@Composable
fun GelatinBottomSheetButtonArea(
    modifier: Modifier = Modifier,
    showOverlay: Boolean,
    loading: Boolean,
    onClick: () -> Unit,
) {
    if (!showOverlay) return
    Box(
        modifier = modifier.background(GelatinPalette.white.color),
        contentAlignment = Alignment.Center,
    ) {
        if (loading) {
            GelatinProgressIndicator()
        } else {
            GelatinError(showButton = true, onClick = onClick)
        }
    }
}
