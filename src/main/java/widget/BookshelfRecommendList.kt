package widget

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.gelatin.components.GelatinListItem
import app.gelatin.components.ThumbnailInfo
import app.gelatin.components.TitleInfo
import com.telnelor.fr.main.bookshelf.data.remote.BookshelfRecommend

/**
 * Recommended products under an empty bookshelf tab ([tabId]), one row each, in the given order.
 * A tap passes the row's recommendation to [onClick]. A plain Column, so it can sit inside a
 * scrolling parent.
 */
@Composable
fun BookshelfRecommendList(
    tabId: Int,
    recommends: List<BookshelfRecommend>,
    onClick: (BookshelfRecommend) -> Unit,
    modifier: Modifier = Modifier,
) {
    Column(modifier = modifier.fillMaxWidth()) {
        recommends.forEachIndexed { index, recommend ->
            GelatinListItem(
                thumbnailInfo = ThumbnailInfo(thumbnailUrl = recommend.thumbnailUrl),
                titleInfo = TitleInfo(text = recommend.title),
                showDivider = index != recommends.lastIndex,
                onClick = { onClick(recommend) },
            )
        }
    }
}
