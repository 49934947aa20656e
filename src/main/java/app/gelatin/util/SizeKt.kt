package app.gelatin.util

import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit

/**
 * Composable because density comes from LocalDensity; call only during composition.
 */
@Composable
fun Dp.toPx(): Float = with(LocalDensity.current) { toPx() }

/**
 * The receiver is read as pixels and converted at the current density.
 */
@Composable
fun Float.toSp(): TextUnit = with(LocalDensity.current) { toSp() }

/**
 * The receiver is read as dp and converted to sp at the current density.
 */
@Composable
fun Dp.toSp(): TextUnit = with(LocalDensity.current) { toSp() }

/**
 * [dp] converted to sp at the current density (the same as [Dp.toSp]), for sizes that take text units.
 */
@Composable
fun dpToSp(dp: Dp): TextUnit = dp.toSp()
