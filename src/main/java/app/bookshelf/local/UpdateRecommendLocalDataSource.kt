package app.bookshelf.local

import app.db.ProductDataRepository
import analytics.UserPreferences
import app.common.utils.GsonJsonParser
import app.bookshelf2.MyProductAndBookshelfProduct
import com.telnelor.fr.main.bookshelf.data.remote.BookshelfRecommend
import kotlinx.coroutines.CoroutineScope
import com.squareup.moshi.Types
import androidx.paging.PagingSource

class UpdateRecommendLocalDataSource(
    private val dbManager: ProductDataRepository,
    private val userManager: UserPreferences,
    private val coroutineScope: CoroutineScope,
    private val jsonParser: GsonJsonParser
) : BookshelfCommonLocalDataSource(dbManager, userManager, coroutineScope, jsonParser) {

    /**
     * This shares the Wuf-named method but serves the productPagerUpdated pager.
     */
    fun observeWufRecommendBookshelfProducts(): PagingSource<Int, MyProductAndBookshelfProduct> {
        return dbManager.getProductPagerUpdated()
    }

    /**
     * This reads its own key, updateRecommendProductsJson. An empty string or a null parse
     * result gives an empty list.
     */
    fun getWufRecommendProducts(): List<BookshelfRecommend> {
        return if (userManager.updateRecommendProductsJson.isNotEmpty()) {
            jsonParser.fromJsonType(
                userManager.updateRecommendProductsJson,
                Types.newParameterizedType(
                    List::class.java,
                    BookshelfRecommend::class.java
                )
            ) ?: emptyList()
        } else emptyList()
    }
}
