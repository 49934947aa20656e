/*
 * Renders one bookshelf product row from a paging list. It builds thumbnail, kicker, title,
 * subtitle and detail models from the item and hands them to basicListItem, together with click,
 * long-click and visibility callbacks. On the purchase tab three inputs change: the progress style
 * is a default one, the subtitle shows the purchase time, and the free count is zero. Selection
 * state comes from a shared list read with the same position as the paging items, so the two lists
 * must stay aligned.
 */
package com.telnelor.fr.main.bookshelf.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.key
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.paging.compose.LazyPagingItems
import bl.AppLog
import com.telnelor.fr.main.bookshelf.BookshelfTab
import app.bookshelf2.MyProductAndBookshelfProduct
import app.bookshelf4.BookshelfComposables
import app.bookshelf4.KickerLabel
import app.bookshelf4.getComingSoonDate
import app.bookshelf4.getCurrentReadAndUpdateEpisodeAndVolumeStatus
import app.bookshelf4.getFreeWaitHours
import app.bookshelf4.getFreeWaitState
import app.bookshelf4.getProductCount
import app.bookshelf4.getPurchasedAt
import app.bookshelf4.hasKickerLabel
import app.bookshelf4.isComingSoon
import app.bookshelf4.isRecentlyActive
import app.bookshelf4.isRecentlyUpdated
import app.bookshelf4.isSelectableForTab
import app.bookshelf4.isStatusHighlighted
import app.bookshelf4.isStopped
import app.ui.theme.GelatinPalette
import app.gelatin.components.ComingSoonProductInfo
import app.gelatin.components.DetailInfo
import app.gelatin.components.Kicker
import app.gelatin.components.SubTitleInfo
import app.gelatin.components.ThumbnailInfo
import app.gelatin.components.TitleInfo
import app.gelatin.components.WaitUntilFreeProgressInfo
import app.gelatin.components.basicListItem

internal class ProductListContent(
    private val productPagingItems: LazyPagingItems<MyProductAndBookshelfProduct>,
    private val bookshelfTab: Int,
    private val onProductClick: (MyProductAndBookshelfProduct) -> Unit,
    private val onProductLongClick: (MyProductAndBookshelfProduct) -> Unit,
    private val onProductVisible: (Int) -> Unit,
    private val editorState: Boolean,
    private val selectedStateList: MutableState<List<MutableState<Boolean>>>,
) {
    @Composable
    operator fun invoke(
        itemScope: LazyItemScope,
        index: Int
    ) {
      // Reading LazyPagingItems by index also tells paging which position is being accessed; a
      // placeholder that is not loaded yet reads as null, and that slot draws nothing.
      val item = productPagingItems[index] ?: return
      AppLog.debug("[debug] bookshelf product info : ${item.myProduct.id} , $index")
      // Keying on the product id ties remembered state to the product rather than to its position
      // when the list shifts.
      key(item.myProduct.id) {
        // When bookshelf data is missing, the URL and the title fall back to empty strings.
        val thumbnailUrl = item.bookshelfProduct?.thumbnailUrl ?: ""
        val progressStyle = if (bookshelfTab == BookshelfTab.PURCHASE.index) WaitUntilFreeProgressInfo() else item.getFreeWaitState()
        val thumbnailInfo = ThumbnailInfo(thumbnailUrl, progressStyle = progressStyle)
        // The kicker content is a nullable composable lambda. It is null when the item has no
        // kicker label, so Kicker then receives no content.
        val kickerContent: (@Composable () -> Unit)? = if (item.hasKickerLabel()) {
          { KickerLabel(item.bookshelfProduct?.kickerLabel ?: "") }
        } else {
          null
        }
        val kicker = Kicker(kickerContent)
        val productTitle = item.bookshelfProduct?.title ?: ""
        // Branch order decides the badge: an item that is both recently updated and recently
        // active shows only the update badge.
        val bottomView = when {
          item.isRecentlyUpdated() -> BookshelfComposables.RecentlyUpdateBadge
          item.isRecentlyActive() -> BookshelfComposables.RecentlyScanBadge
          else -> null
        }
        val titleInfo = TitleInfo(productTitle, bottomView)
        val executionTime = if (bookshelfTab == BookshelfTab.PURCHASE.index) item.getPurchasedAt() else item.getCurrentReadAndUpdateEpisodeAndVolumeStatus()
        val subTitleInfo = SubTitleInfo(executionTime, item.isStatusHighlighted())
        val detailInfo = DetailInfo(
          id = item.myProduct.id,
          freeProductCount = if (bookshelfTab == BookshelfTab.PURCHASE.index) 0 else item.getFreeWaitHours(),
          totalBuyProductCount = item.getProductCount(),
          isStopped = item.isStopped(),
          isSelect = isSelectableForTab(bookshelfTab, item),
          comingSoonProductInfo = ComingSoonProductInfo(item.isComingSoon(), item.getComingSoonDate()),
        )
        val itemModifier = Modifier.background(GelatinPalette.itemBackground().color())
        // selectedStateList must hold an entry for every paging index, because it is read with the
        // same index.
        val isSelected = selectedStateList.value[index]
        // Every row except the last draws a border; with 5 items, indexes 0 to 3 get one and index
        // 4 does not.
        val isShowBorder = index != productPagingItems.itemCount - 1
        // remember, keyed on the callback and the item, rebuilds each lambda only when one of them
        // changes, so recompositions reuse the same instance.
        val onClick = remember(onProductClick, item) { { onProductClick.invoke(item) } }
        val onLongClick = remember(onProductLongClick, item) { { onProductLongClick.invoke(item) } }
        // Visibility reports the product id, or 0 when there is no bookshelf data.
        val onVisible = remember(onProductVisible, item) { { onProductVisible.invoke(item.bookshelfProduct?.productId ?: 0) } }

        basicListItem(
          modifier = itemModifier,
          thumbnailInfo = thumbnailInfo,
          blinkKicker = kicker,
          title = titleInfo,
          subTitle = subTitleInfo,
          detailInfo = detailInfo,
          onClick = onClick,
          onLongClick = onLongClick,
          onVisibleToken = onVisible,
          showBorder = isShowBorder,
          editorState = editorState,
          isEnable = isSelected,
        )
      }
    }
}
