/*
 * Draws a round checkbox on a Canvas as an outline ring, a filled circle and a check icon, with
 * colors taken from RoundCheckBoxColors for the enabled and checked state. The checked state lives
 * in a MutableState owned by the caller. When onClick is given, a toggle writes the new value into
 * that state first and then calls onClick, so the callback already sees the updated value. Without
 * onClick the box only displays the state and has no toggle semantics or ripple.
 */
package app.gelatin.components

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.requiredSize
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.selection.toggleable
import androidx.compose.material3.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.CompositingStrategy
import androidx.compose.ui.graphics.drawscope.Fill
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.times
import app.ui.theme.GelatinRadius

/**
 * Default stroke width of the outline ring, also subtracted from the fill radius to place that
 * ring.
 */
private val defaultSpacing = 1.dp

/**
 * Default radius of the filled circle, not its diameter.
 */
private val defaultSize = 10.dp

private val defaultStrokeWidth = 1.dp

/**
 * Fixed canvas size; the size parameter changes only what is drawn, not the layout bounds.
 */
private val defaultBoxSize = 24.dp

@Composable
fun GelatinRoundCheckBox(
    isChecked: MutableState<Boolean>,
    onClick: (() -> Unit)? = null,
    modifier: Modifier = Modifier,
    spacing: Dp = defaultSpacing,
    size: Dp = defaultSize,
    enabled: Boolean = true,
    colors: RoundCheckBoxColors = RoundCheckBoxDefaults.colors(),
    interactionSource: MutableInteractionSource = remember { MutableInteractionSource() },
) {
    val targetIsChecked = isChecked.value

    val boxColor by colors.roundCheckBoxColors(enabled, targetIsChecked)
    val checkColor = colors.roundCheckBoxBorderColor(isChecked.value).value
    // The ripple is unbounded, with a radius of twice the circle radius, so it reaches past the
    // 24.dp canvas.
    val onClickClickable = if (onClick != null) {
        Modifier.toggleable(
            value = isChecked.value,
            interactionSource = interactionSource,
            indication = ripple(bounded = false, radius = 2 * size),
            enabled = enabled,
            role = Role.Checkbox,
        ) { checked ->
            isChecked.value = checked
            onClick()
        }
    } else {
        Modifier
    }
    val checkPainter = painterResource(GelatinRadius.checkIcon)
    // Offscreen compositing renders the canvas into its own layer before it is blended with what
    // lies below.
    Canvas(
        modifier = modifier
            .then(onClickClickable)
            .wrapContentSize(Alignment.Center)
            .padding(defaultStrokeWidth)
            .requiredSize(defaultBoxSize)
            .graphicsLayer(compositingStrategy = CompositingStrategy.Offscreen)
    ) {
        // Outline ring, filled circle, then the check icon on top
        val calculateCheckPath = size.toPx() - spacing.toPx()
        // With the defaults, the ring is centred at 10dp - 1dp = 9dp, and its 1dp stroke spans
        // 8.5dp to 9.5dp.
        drawCircle(
            color = checkColor,
            radius = calculateCheckPath,
            style = Stroke(width = spacing.toPx()),
        )
        drawCircle(
            color = boxColor,
            radius = size.toPx(),
            style = Fill,
        )
        with(checkPainter) {
            // The icon is drawn at its intrinsic size from the canvas's top-left corner and is not
            // scaled to the circle.
            draw(intrinsicSize)
        }
    }
}
