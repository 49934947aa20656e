/*
 * Read side for the history tab: exposes the repository's history PagingSource and decodes
 * recommendation products saved as JSON in user preferences. Nothing here writes to the database
 * or to the stored JSON.
 */
package app.bookshelf.local

import analytics.UserPreferences
import com.telnelor.fr.main.bookshelf.data.remote.BookshelfRecommend
import app.db.ProductDataRepository
import app.bookshelf2.MyProductAndBookshelfProduct
import app.common.utils.GsonJsonParser
import kotlinx.coroutines.CoroutineScope
import androidx.paging.PagingSource
import com.squareup.moshi.Types

class BookshelfHistoryLocalDataSource(
    private val dbManager: ProductDataRepository,
    private val userManager: UserPreferences,
    private val coroutineScope: CoroutineScope,
    private val jsonParser: GsonJsonParser
) : BookshelfCommonLocalDataSource(dbManager, userManager, coroutineScope, jsonParser) {

    fun getHistoryProductMap(): PagingSource<Int, MyProductAndBookshelfProduct> {
        // Returns the repository's pager unchanged, a different query from the bookmark source's
        // getProductPagerFree.
        return dbManager.getProductPager()
    }

    fun getHistoryRecommendProducts(): List<BookshelfRecommend> {
        // An empty stored string or a null parse result both give an empty list; the element type
        // is passed at runtime since the List type argument is erased.
        return if (userManager.historyRecommendProductsJson.isNotEmpty()) {
            jsonParser.fromJsonType<List<BookshelfRecommend>>(
                userManager.historyRecommendProductsJson,
                Types.newParameterizedType(
                    MutableList::class.java, BookshelfRecommend::class.java
                )
            ) ?: emptyList()
        } else {
            emptyList()
        }
    }
}
