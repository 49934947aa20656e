/*
 * Renders a screen that lists product notices under a top bar with a close action, one row per
 * notice with a divider after each. Each row shows a label image and a message, and both are
 * chosen from the notice type and event type. A formatted time line is added only when the notice
 * has a display time.
 */
package app.product

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import app.common.utils.DateUtils
import app.gelatin.components.GelatinBasicTopAppBar
import app.gelatin.components.GelatinAppBarIcons
import app.product.episode.NoticeEventType
import app.product.episode.NoticeType
import app.res.ColorIds
import app.res.DrawableIds
import app.res.StringRes
import app.ui.text.GelatinTextString
import app.ui.theme.DrawableRes
import app.ui.theme.GelatinPalette
import app.ui.theme.TextStyles
import com.telnelor.fr.vo.product.ProductNotice

@Composable
fun ProductNoticeScreen(productNotices: List<ProductNotice>, onCloseButtonClick: () -> Unit) {

    // The Scaffold's content padding is passed down so the list is not drawn beneath the top bar.
    Scaffold(topBar = { GelatinBasicTopAppBar(title = stringResource(StringRes.productNoticeTitle), actions = { GelatinAppBarIcons.CloseIcon(onClick = onCloseButtonClick) }) }) {
        ProductNoticeContents(productNotices, Modifier.padding(it))
    }
}

@Composable
private fun ProductNoticeContents(productNotices: List<ProductNotice>, modifier: Modifier = Modifier) {
    LazyColumn(modifier = modifier) {
        // Each notice, including the last, is followed by a divider.
        items(productNotices) { notice ->
            ProductNoticeItem(notice)
            HorizontalDivider(color = GelatinPalette.outline.color)
        }
    }
}

@Composable
private fun ProductNoticeItem(productNotice: ProductNotice, modifier: Modifier = Modifier) {
    Row(
        modifier = modifier
            .padding(dimensionResource(ColorIds.noticeItemPadding))
            .fillMaxWidth()
    ) {
        Image(
            painter = painterResource(noticeTypeLabelRes(productNotice.type, productNotice.eventType)),
            contentDescription = null,
            modifier = Modifier.padding(vertical = dimensionResource(ColorIds.noticeIconVerticalPadding))
        )
        Column(
            modifier = Modifier.padding(start = dimensionResource(ColorIds.noticeTextStartPadding)),
            horizontalAlignment = Alignment.Start
        ) {
            GelatinTextString(
                text = productNotice.message,
                color = noticeBackgroundColor(productNotice.type, productNotice.eventType),
                style = TextStyles.smallBold
            )

            // When displayAt is null, the time line is left out entirely and no space is reserved
            // for it.
            productNotice.displayAt?.let {
                GelatinTextString(
                    text = DateUtils.formatTime(it), modifier = Modifier.padding(
                        top = dimensionResource(
                            ColorIds.noticeDateTopPadding
                        )
                    ), color = GelatinPalette.warning.color,
                    style = TextStyles.smallBold
                )
            }
        }
    }
}

/**
 * Maps the notice type to a drawable id. NORMAL and AD get fixed labels, while EVENT picks the T1
 * label only when the event type is T1. A null or any other event type falls back to the generic
 * event label, so EVENT with null gives noticeLabelEvent.
 */
private fun noticeTypeLabelRes(noticeType: NoticeType, noticeEventType: NoticeEventType?): Int = when (noticeType) {
    NoticeType.NORMAL -> DrawableRes.noticeLabelNormal
    NoticeType.EVENT -> when (noticeEventType == NoticeEventType.T1) {
        true -> DrawableRes.noticeLabelEventT1
        false -> DrawableRes.noticeLabelEvent
    }
    NoticeType.AD -> DrawableIds.noticeLabelAd
}

/**
 * Supplies the message text color. EVENT with T1 gives primary, and EVENT with any other or null
 * event type gives primaryContainer. NORMAL and AD both fall to subtle through the else branch.
 */
private fun noticeBackgroundColor(noticeType: NoticeType, noticeEventType: NoticeEventType?): Color = when (noticeType) {
    NoticeType.EVENT -> when (noticeEventType == NoticeEventType.T1) {
        true -> GelatinPalette.primary.color
        false -> GelatinPalette.primaryContainer.color
    }
    else -> GelatinPalette.subtle.color
}
