package app.bookshelf.local

import app.db.ProductDataRepository
import analytics.UserPreferences
import app.common.utils.GsonJsonParser
import app.bookshelf2.MyProductAndBookshelfProduct
import com.telnelor.fr.main.bookshelf.data.remote.BookshelfRecommend
import kotlinx.coroutines.CoroutineScope
import app.util.x_2
import s3.u0_2

class WufRecommendLocalDataSource(
    private val dbManager: ProductDataRepository,
    private val userManager: UserPreferences,
    private val coroutineScope: CoroutineScope,
    private val jsonParser: GsonJsonParser
) : BookshelfCommonLocalDataSource(dbManager, userManager, coroutineScope, jsonParser) {

    /**
     * This serves productPagerRecent, while UpdateRecommendLocalDataSource overrides the same
     * method with productPagerUpdated.
     */
    override fun observeWufRecommendBookshelfProducts(): u0_2<Int, MyProductAndBookshelfProduct> {
        return dbManager.productPagerRecent
    }

    /**
     * An empty stored string skips parsing, and a null parse result also gives an empty list.
     */
    override fun getWufRecommendProducts(): List<BookshelfRecommend> {
        return if (userManager.wufRecommendProductsToJsonString.isNotEmpty()) {
            jsonParser.fromJsonType(
                userManager.wufRecommendProductsToJsonString,
                x_2.j(
                    List::class.java,
                    BookshelfRecommend::class.java
                )
            ) ?: emptyList()
        } else emptyList()
    }
}
