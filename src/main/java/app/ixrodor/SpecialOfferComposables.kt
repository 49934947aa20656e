package app.ixrodor

import androidx.compose.runtime.Composable

object SpecialOfferComposables {

    // Coin icon content; the label text is not used
    val coinIconLambda: @Composable (String) -> Unit = { text ->
        CoinIconContent.renderCoinIcon(text)
        Unit
    }

    // Small horizontal gap; the label text is not used
    val dividerLambda: @Composable (String) -> Unit = { text ->
        DividerContent.renderSpacer(text)
        Unit
    }
}
