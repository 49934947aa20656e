package widget

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.bookshelf2.MyProductAndBookshelfProduct
import app.gelatin.components.GelatinListItem
import app.gelatin.components.GelatinRoundCheckBox
import app.gelatin.components.ThumbnailInfo
import app.gelatin.components.TitleInfo

/**
 * One product row of a bookshelf tab ([tabId]). Outside edit mode a tap goes to [onClick] and a long
 * press to [onLongClick]. In edit mode a check box is shown; a tap on the row or the box flips
 * selectionStates[index] and reports the product id to [onCheck], the id the delete removes. An
 * index the states do not cover yet (the list grew and the states are rebuilt later) shows unchecked.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun BookshelfProductItem(
    product: MyProductAndBookshelfProduct,
    index: Int,
    tabId: Int,
    isEditMode: Boolean,
    selectionStates: List<MutableState<Boolean>>,
    onClick: (MyProductAndBookshelfProduct) -> Unit,
    onLongClick: (MyProductAndBookshelfProduct) -> Unit,
    onCheck: (Int) -> Unit,
    modifier: Modifier = Modifier,
) {
    val checkedState = selectionStates.getOrNull(index) ?: remember { mutableStateOf(false) }
    val onCheckedChange = { onCheck(product.myProduct.productId) }
    Box(modifier = modifier.fillMaxWidth()) {
        GelatinListItem(
            modifier = Modifier.combinedClickable(
                onClick = {
                    if (isEditMode) {
                        checkedState.value = !checkedState.value
                        onCheckedChange()
                    } else {
                        onClick(product)
                    }
                },
                onLongClick = { if (!isEditMode) onLongClick(product) },
            ),
            thumbnailInfo = ThumbnailInfo(thumbnailUrl = product.bookshelfProduct?.getThumbnailUrl() ?: ""),
            titleInfo = TitleInfo(text = product.bookshelfProduct?.title ?: ""),
        )
        if (isEditMode) {
            GelatinRoundCheckBox(
                isChecked = checkedState,
                onClick = onCheckedChange,
                modifier = Modifier.align(Alignment.CenterEnd).padding(end = 16.dp),
            )
        }
    }
}
