/*
 * Shows a Lottie animation from a raw resource, looped and centred in a full-width box, as a
 * loading indicator. The composition is loaded and remembered, an animated progress state advances
 * through it, and the lambda hands that progress to LottieAnimation.
 */
package app.gelatin.components

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import app.ui.theme.R
import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.animateLottieCompositionAsState
import com.airbnb.lottie.compose.rememberLottieComposition

@Composable
fun GelatinProgressIndicator(
    modifier: Modifier = Modifier,
    progress: Dp = 40.dp
) {
    // The composition stays null until the raw resource has loaded, and nothing is drawn before
    // then.
    val composition by rememberLottieComposition(LottieCompositionSpec.RawRes(R.raw.gelatin_stand_up_squid))
    // Loops the animation indefinitely
    val progressState by animateLottieCompositionAsState(
        composition,
        iterations = Int.MAX_VALUE,
    )

    // The progress Dp is applied only as bottom padding, so the default 40.dp lifts the 88.dp
    // animation within the box.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .padding(bottom = progress),
        contentAlignment = Alignment.Center,
    ) {
        // Passing progress as a lambda defers the state read to drawing rather than recomposition.
        LottieAnimation(
            composition = composition,
            progress = { progressState },
            modifier = Modifier.size(88.dp),
        )
    }
}
