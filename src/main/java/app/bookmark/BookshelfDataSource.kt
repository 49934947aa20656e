/*
 * Declares bookshelf access: selecting and listing tabs, paged product flows per tab,
 * recommendations by page index and cache clearing. It also covers syncing history, purchases,
 * bookmarks and removed products, with forced variants for some of them.
 */
package app.bookmark

import app.bookshelf2.MyProductAndBookshelfProduct
import app.bookshelf4.BookshelfTab
import com.telnelor.fr.main.bookshelf.data.remote.BookshelfRecommend
import androidx.paging.PagingData
import kotlinx.coroutines.flow.Flow

interface BookshelfDataSource {
    fun selectTab(tabPosition: Int)

    suspend fun forceSyncHistory(): Boolean

    suspend fun forceSyncPurchase(): Boolean

    suspend fun syncBookmark(): Boolean

    suspend fun forceSyncBookmark(): Boolean

    fun getRecommends(pageIndex: Int): List<BookshelfRecommend>

    suspend fun syncPurchase(): Boolean

    /**
     * Returns a Paging flow for one tab, and pages arrive only while it is collected.
     */
    fun observeTab(bookshelfTab: BookshelfTab): Flow<PagingData<MyProductAndBookshelfProduct>>

    fun clearCache()

    fun setPageSize(pageSize: Int)

    fun getCurrentTabIndex(): Int

    fun getTabCount(): Int

    fun getTabs(): List<BookshelfTab>

    fun syncRemovedProducts()

    suspend fun syncHistory(): Boolean
}
