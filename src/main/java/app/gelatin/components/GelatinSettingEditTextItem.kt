/*
 * Shows a tappable settings row with a title and an optional subtitle, and opens an editing dialog
 * when the row is tapped. The row keeps a remembered showDialog flag: a click sets it, the dialog
 * is composed while it is true, and both dialog buttons clear it through onDismiss. The dialog
 * holds its own text state, starting from defaultValue, and passes the edited string to onConfirm
 * before it closes.
 */
package app.gelatin.components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.background
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.TextButton
import androidx.compose.material3.TextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import app.ui.text.GelatinTextString
import app.ui.theme.DimenRes
import app.ui.theme.GelatinPalette
import app.ui.theme.TextStyles
import androidx.compose.ui.res.dimensionResource

@Composable
fun GelatinSettingEditTextItem(
    modifier: Modifier = Modifier,
    title: String = "",
    subtitle: String = "",
    enabled: Boolean = true,
    defaultValue: String = "",
    onConfirm: (String) -> Unit = {}
) {
    // The flag survives recomposition but is lost if the row leaves composition, so the dialog
    // then starts closed.
    var showDialog by remember { mutableStateOf(false) }
    val verticalPadding = dimensionResource(DimenRes.settingItemVerticalPadding)
    val horizontalPadding = dimensionResource(DimenRes.settingItemHorizontalPadding)
    val subtitleTopPadding = dimensionResource(DimenRes.settingItemSubtitleTopPadding)

    // The modifier chain runs in order, so the background fills the whole row including the
    // horizontal padding. With enabled false the click is ignored and the dialog can never open.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .heightIn(min = 50.dp)
            .background(GelatinPalette.whiteDim.color)
            .clickable(enabled = enabled) { showDialog = true }
            .padding(horizontal = horizontalPadding),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // weight(1f) gives the column the row's remaining width, which lets the two-line subtitle
        // limit and ellipsis apply.
        Column(
            modifier = Modifier.padding(vertical = verticalPadding).weight(1f),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // A disabled row shows both texts in the warning color rather than greyed out.
            GelatinTextString(
                text = title,
                color = if (enabled) GelatinPalette.secondary.color else GelatinPalette.warning.color,
                style = TextStyles.bodyLargeBold,
            )
            // An empty subtitle is not composed at all, so no empty top-padding gap is left under
            // the title.
            if (subtitle.isNotEmpty()) {
                GelatinTextString(
                    text = subtitle,
                    modifier = Modifier.padding(top = subtitleTopPadding),
                    color = if (enabled) GelatinPalette.highlight.color else GelatinPalette.warning.color,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 2,
                    style = TextStyles.smallBold,
                )
            }
        }
    }

    // The dialog exists only while the flag is true, so closing it discards its text state.
    if (showDialog) {
        TargetUserIdAlertDialog(
            defaultValue = defaultValue,
            onConfirm = onConfirm,
            onDismiss = { showDialog = false }
        )
    }
}

@Composable
fun TargetUserIdAlertDialog(
    defaultValue: String,
    onConfirm: (String) -> Unit = {},
    onDismiss: () -> Unit
) {
    // The state is created each time the dialog opens, so every opening starts from the current
    // defaultValue and a cancelled edit is not kept. The Number keyboard type only picks the soft
    // keyboard, and any text that reaches onValueChange is stored.
    val text = remember { mutableStateOf(defaultValue) }
    val containerColor = GelatinPalette.whiteDim.color
    // The confirm button calls onConfirm before onDismiss. Back presses and taps outside the
    // dialog run only onDismiss, so they close it without confirming.
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            TextButton(onClick = {
                onConfirm(text.value)
                onDismiss()
            }) {
                SettingEditTextItemSingletons.confirmButtonLambda(this)
            }
        },
        dismissButton = {
            TextButton(onClick = onDismiss) {
                SettingEditTextItemSingletons.dismissButtonLambda(this)
            }
        },
        text = {
            TextField(
                value = text.value,
                onValueChange = { text.value = it },
                placeholder = SettingEditTextItemSingletons.enterUserIdLabelLambda,
                keyboardOptions = KeyboardOptions(
                    keyboardType = KeyboardType.Number,
                ),
            )
        },
        containerColor = containerColor,
    )
}
