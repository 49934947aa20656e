/*
 * Draws a list section label, with an optional gift-ticket banner above it. The banner block is a
 * 16dp spacer followed by the bottom additional view. It appears only when index is 0, the banner
 * flag is set and there is no campaign info; in every other case only the label text is drawn.
 */
package com.telnelor.fr.main.bookshelf.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.bookshelf4.showBottomAdditionalView
import app.ui.theme.GelatinPalette

internal class ItemLabelContent(
    private val index: Int,
    private val showGiftTicketBanner: Boolean,
    private val hasCampaignInfo: Boolean,
    private val onBannerClick: () -> Unit,
    private val itemLabel: String,
) {
    /**
     * invoke is declared without the operator modifier, so callers must call it by name rather
     * than with call syntax.
     */
    @Composable
    fun invoke(itemScope: LazyItemScope) {
      // The banner is shown only above the first item
      if (index == 0 && showGiftTicketBanner && hasCampaignInfo.not()) {
        Spacer(
          modifier = Modifier.fillMaxWidth().height(16.dp).background(GelatinPalette.itemBackground().color()),
        )
        // The banner's icon click is routed to onBannerClick, with giftTicketInfo passed as false.
        showBottomAdditionalView(
          giftTicketInfo = false,
          iconClick = onBannerClick,
        )
      }
      // The label gets 16dp of padding at start, top and end but only 4dp below it.
      Text(
        text = itemLabel,
        modifier = Modifier.fillMaxWidth().padding(
          start = 16.dp,
          top = 16.dp,
          end = 16.dp,
          bottom = 4.dp,
        ),
        color = GelatinPalette.sectionLabel().color(),
        textAlign = TextAlign.b(),
      )
    }
}
