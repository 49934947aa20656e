/*
 * Reads the current configuration in Compose and returns its width, height and smallest width in
 * dp, its orientation and a window type bucket.
 */
package app.common.utils

import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.unit.dp

/**
 * 基于屏幕尺寸的仿谷歌规则，区分大中小布局
 */
@Composable
fun rememberWindowSize(): WindowSizeInfo {
    val configuration = LocalConfiguration.current

    //最小寬度
    val sw = configuration.smallestScreenWidthDp

    return WindowSizeInfo(
        configuration.screenWidthDp.dp,
        configuration.screenHeightDp.dp,
        sw.dp,
        configuration.orientation,
        when {
            // Uses the smallest width, which stays the same on rotation: 411 is Compact, 800 is
            // Medium and 960 is Expanded.
            sw < 600 -> WindowType.Compact
            sw < 960 -> WindowType.Medium
            else -> WindowType.Expanded
        }
    )
}
