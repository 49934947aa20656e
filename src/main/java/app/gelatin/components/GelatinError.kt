/*
 * Shows a centered error block: a 48 dp image, a bold centered message, then either a 160 by 40 dp
 * round button that calls onClick or a short spacer. The caller's modifier is applied before
 * fillMaxWidth, so the column always spans the available width.
 */
package app.gelatin.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.ui.text.GelatinTextString
import app.ui.theme.GelatinPalette
import app.ui.theme.GelatinRadius
import app.ui.theme.TextStyles
import button.ButtonVariant
import button.GelatinMedium40Button

@Composable
fun GelatinError(
    modifier: Modifier = Modifier,
    message: String = "Une erreur inconnue s'est produite.\nVeuillez réessayer.",
    showButton: Boolean = false,
    onClick: () -> Unit = {},
) {
    Column(
        modifier = modifier.fillMaxWidth(),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The painter comes from GelatinRadius.radiusD, which is used here as a drawable resource
        // id.
        Image(
            painter = painterResource(GelatinRadius.radiusD),
            contentDescription = "Error Image",
            modifier = Modifier.size(48.dp)
        )
        Spacer(modifier = Modifier.height(12.dp))
        GelatinTextString(
            text = message,
            color = GelatinPalette.highlight.color,
            textAlign = TextAlign.Center,
            style = TextStyles.bodyBold
        )
        // The bottom spacing differs by branch: with the button it is 24 dp plus the 40 dp button,
        // and without it only 10 dp.
        if (showButton) {
            Spacer(modifier = Modifier.height(24.dp))
            GelatinMedium40Button(
                modifier = Modifier
                    .width(160.dp)
                    .height(40.dp),
                variant = ButtonVariant.ROUND,
                text = "Retour",
                onClick = onClick
            )
        } else Spacer(modifier = Modifier.height(10.dp))
    }
}
