package app.bookmark

import app.bookshelf2.MyProductAndBookshelfProduct
import app.bookshelf4.BookshelfTab
import com.telnelor.fr.main.bookshelf.data.remote.BookshelfRecommend
import androidx.paging.PagingData
import kotlinx.coroutines.flow.Flow

/**
 * Suspend operations return Boolean results. Tab selection, page size and cache reset are separate
 * non-suspending calls.
 */
interface BookshelfDataSource {
    fun selectTab(tabPosition: Int)

    suspend fun checkUpdate(): Boolean

    suspend fun refreshShelf(): Boolean

    suspend fun saveShelf(): Boolean

    suspend fun fetchRecommends(): Boolean

    fun getRecommends(pageIndex: Int): List<BookshelfRecommend>

    suspend fun fetchNextPage(): Boolean

    fun observeTab(bookshelfTab: BookshelfTab): Flow<PagingData<MyProductAndBookshelfProduct>>

    fun clearCache()

    fun setPageSize(pageSize: Int)

    fun getCurrentTabIndex(): Int

    fun getTabCount(): Int

    fun getTabs(): List<BookshelfTab>

    fun reset()

    suspend fun hasMoreRecommends(): Boolean
}
