package app.bookshelf.local

import app.db.ProductDataRepository
import analytics.UserPreferences
import app.common.utils.GsonJsonParser
import app.bookshelf2.MyProductAndBookshelfProduct
import com.telnelor.fr.main.bookshelf.data.remote.BookshelfRecommend
import kotlinx.coroutines.CoroutineScope
import app.util.x_2
import s3.u0_2

class UpdateRecommendLocalDataSource(
    private val dbManager: ProductDataRepository,
    private val userManager: UserPreferences,
    private val coroutineScope: CoroutineScope,
    private val jsonParser: GsonJsonParser
) : BookshelfCommonLocalDataSource(dbManager, userManager, coroutineScope, jsonParser) {

    /**
     * This overrides the Wuf-named method but serves the productPagerUpdated pager.
     */
    override fun observeWufRecommendBookshelfProducts(): u0_2<Int, MyProductAndBookshelfProduct> {
        return dbManager.productPagerUpdated
    }

    /**
     * This reads its own key, updateRecommendProductsToJsonString. An empty string or a null parse
     * result gives an empty list.
     */
    override fun getWufRecommendProducts(): List<BookshelfRecommend> {
        return if (userManager.updateRecommendProductsToJsonString.isNotEmpty()) {
            jsonParser.fromJsonType(
                userManager.updateRecommendProductsToJsonString,
                x_2.j(
                    List::class.java,
                    BookshelfRecommend::class.java
                )
            ) ?: emptyList()
        } else emptyList()
    }
}
