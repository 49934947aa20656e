package app.bookshelf.local

import analytics.UserPreferences
import com.telnelor.fr.main.bookshelf.data.remote.BookshelfRecommend
import app.db.ProductDataRepository
import app.bookshelf2.MyProductAndBookshelfProduct
import app.common.utils.GsonJsonParser
import kotlinx.coroutines.CoroutineScope
import s3.u0_2
import app.util.TypeUtils

class BookshelfHistoryLocalDataSource(
    private val dbManager: ProductDataRepository,
    private val userManager: UserPreferences,
    private val coroutineScope: CoroutineScope,
    private val jsonParser: GsonJsonParser
) : BookshelfCommonLocalDataSource(dbManager, userManager, coroutineScope, jsonParser) {

    /**
     * Returns the repository's productPager directly. The bookmark source reads productPagerFree
     * instead.
     */
    override fun getHistoryProductMap(): u0_2<Int, MyProductAndBookshelfProduct> {
        return dbManager.productPager
    }

    override fun getHistoryRecommendProducts(): List<BookshelfRecommend> {
        // An empty stored string skips parsing, and a null parse result becomes an empty list, so
        // callers never receive null.
        return if (userManager.historyRecommendProductsToJsonString.isNotEmpty()) {
            jsonParser.fromJson<List<BookshelfRecommend>>(
                userManager.historyRecommendProductsToJsonString,
                TypeUtils.parameterizedType(
                    MutableList::class.java, BookshelfRecommend::class.java
                )
            ) ?: emptyList()
        } else {
            emptyList()
        }
    }
}
