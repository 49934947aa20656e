/*
 * Supplies the recent-products paging source and the recommendation list stored as JSON under
 * wufRecommendProductsJson in user preferences. This class only reads that key and does not write
 * it.
 */
package app.bookshelf.local

import app.db.ProductDataRepository
import analytics.UserPreferences
import app.common.utils.GsonJsonParser
import app.bookshelf2.MyProductAndBookshelfProduct
import com.telnelor.fr.main.bookshelf.data.remote.BookshelfRecommend
import kotlinx.coroutines.CoroutineScope
import com.squareup.moshi.Types
import androidx.paging.PagingSource

class WufRecommendLocalDataSource(
    private val dbManager: ProductDataRepository,
    private val userManager: UserPreferences,
    private val coroutineScope: CoroutineScope,
    private val jsonParser: GsonJsonParser
) : BookshelfCommonLocalDataSource(dbManager, userManager, coroutineScope, jsonParser) {

    fun observeWufRecommendBookshelfProducts(): PagingSource<Int, MyProductAndBookshelfProduct> {
        // Unlike the method of the same name in UpdateRecommendLocalDataSource, this one returns
        // getProductPagerRecent.
        return dbManager.getProductPagerRecent()
    }

    fun getWufRecommendProducts(): List<BookshelfRecommend> {
        // An empty stored string skips parsing, and a null parse result also gives an empty list.
        return if (userManager.wufRecommendProductsJson.isNotEmpty()) {
            jsonParser.fromJsonType(
                userManager.wufRecommendProductsJson,
                Types.newParameterizedType(
                    List::class.java,
                    BookshelfRecommend::class.java
                )
            ) ?: emptyList()
        } else emptyList()
    }
}
