/*
 * Keeps the bookshelf tabs in step with the server. Each suspend sync method fetches one category
 * on the IO dispatcher, writes the response into its local store, and then invalidates every
 * paging source factory in tabSourceFactories so that open tabs reload. observeTab builds one
 * Pager per tab. Its factory is listed in tabSourceFactories only while the returned flow is being
 * collected. Sync methods catch any Exception, record it through AppLog and return true on every
 * path, so their result carries no success signal.
 */
package bookmark

import androidx.paging.InvalidatingPagingSourceFactory
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import app.bookmark.BookshelfDataSource
import app.bookshelf.local.BookshelfBookmarkLocalDataSource
import app.bookshelf.local.BookshelfHistoryLocalDataSource
import app.bookshelf.local.BookshelfPurchaseLocalDataSource
import app.bookshelf.local.UpdateRecommendLocalDataSource
import app.bookshelf.local.WufRecommendLocalDataSource
import app.bookshelf2.MyProductAndBookshelfProduct
import app.bookshelf3.BookshelfBookmarkRemoteDataSource
import app.bookshelf3.BookshelfHistoryRemoteDataSource
import app.bookshelf3.BookshelfPurchaseRemoteDataSource
import app.bookshelf4.BookshelfTab
import bl.AppLog
import app.db.ProductDataRepository
import app.res.AppResourceIds.StringRes
import analytics.UserPreferences
import com.telnelor.fr.application.AppGlobalApplication
import com.telnelor.fr.main.bookshelf.data.remote.BookshelfRecommend
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onStart
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The single history remote source serves syncHistory, forceSyncHistory and syncRemovedProducts.
 * The wait-until-free and update local sources are only read here, in getRecommends and
 * observeTab, and no sync in this class writes to them.
 */
class DefaultBookshelfNewRepository(
    private val bookshelfHistoryWufUpdateRemoteDataSource: BookshelfHistoryRemoteDataSource,
    private val bookshelfBookmarkRemoteDataSource: BookshelfBookmarkRemoteDataSource,
    private val bookshelfPurchaseRemoteDataSource: BookshelfPurchaseRemoteDataSource,
    private val bookshelfHistoryLocalDataSource: BookshelfHistoryLocalDataSource,
    private val bookshelfWufLocalDataSource: WufRecommendLocalDataSource,
    private val bookshelfUpdateLocalDataSource: UpdateRecommendLocalDataSource,
    private val bookshelfBookmarkLocalDataSource: BookshelfBookmarkLocalDataSource,
    private val bookshelfPurchaseLocalDataSource: BookshelfPurchaseLocalDataSource,
    private val coroutineScope: CoroutineScope,
    private val dbManager: ProductDataRepository,
    private val userManager: UserPreferences,
) : BookshelfDataSource {
    companion object {}

    /** The page source factory of each observed tab; a sync ends by having each tab read its rows again. */
    private val tabSourceFactories = CopyOnWriteArrayList<InvalidatingPagingSourceFactory<Int, MyProductAndBookshelfProduct>>()

    /**
     * Invalidation comes after the try/catch, so tabs reload whether the fetch and write succeeded
     * or threw.
     */
    override suspend fun syncPurchase(): Boolean = withContext(Dispatchers.IO) {
        try {
            val response = bookshelfPurchaseRemoteDataSource.getRemoteSource(isRefresh = false)
            bookshelfPurchaseLocalDataSource.updateBookshelfPurchaseInfoToDb(response)
        } catch (e: Exception) {
            AppLog.recordThrowable(e)
        }
        // Invalidating a factory marks its current PagingSource invalid, so the Pager asks the
        // factory for a fresh source and reloads from the rows just written.
        tabSourceFactories.forEach { it.invalidate() }
        true
    }

    /**
     * Same as syncPurchase but with isRefresh = true. Errors are recorded and true is still
     * returned.
     */
    override suspend fun forceSyncPurchase(): Boolean = withContext(Dispatchers.IO) {
        try {
            val response = bookshelfPurchaseRemoteDataSource.getRemoteSource(isRefresh = true)
            bookshelfPurchaseLocalDataSource.updateBookshelfPurchaseInfoToDb(response)
        } catch (e: Exception) {
            AppLog.recordThrowable(e)
        }
        tabSourceFactories.forEach { it.invalidate() }
        true
    }

    /**
     * List order is the display order: history, wait-until-free, update, bookmark and purchased.
     * Each id is the index of the matching constant of the app's BookshelfTab enum. getRecommends
     * and observeTab compare against these same values.
     */
    override fun getTabs(): List<BookshelfTab> {
        // Strings are resolved from the application instance on each call, so names follow
        // whatever locale is active at that moment.
        val context = AppGlobalApplication.getInstance()
        return listOf(
            com.telnelor.fr.main.bookshelf.BookshelfTab.HISTORY.index.let { index ->
                BookshelfTab(
                    id = index,
                    name = context.getString(StringRes.tab_bar_history),
                    orderHint = context.getString(StringRes.history_sorting_order_hint)
                )
            },
            com.telnelor.fr.main.bookshelf.BookshelfTab.WAIT_UNTIL_FREE.index.let { index ->
                BookshelfTab(
                    id = index,
                    name = context.getString(StringRes.tab_bar_wuf),
                    orderHint = context.getString(StringRes.wuf_sorting_order_hint)
                )
            },
            com.telnelor.fr.main.bookshelf.BookshelfTab.UPDATE.index.let { index ->
                BookshelfTab(
                    id = index,
                    name = context.getString(StringRes.tab_bar_update),
                    orderHint = context.getString(StringRes.update_sorting_order_hint)
                )
            },
            com.telnelor.fr.main.bookshelf.BookshelfTab.BOOKMARK.index.let { index ->
                BookshelfTab(
                    id = index,
                    name = context.getString(StringRes.tab_bar_bookmark),
                    orderHint = context.getString(StringRes.bookmark_sorting_order_hint)
                )
            },
            com.telnelor.fr.main.bookshelf.BookshelfTab.PURCHASE.index.let { index ->
                BookshelfTab(
                    id = index,
                    name = context.getString(StringRes.tab_bar_purchased),
                    orderHint = context.getString(StringRes.purchased_sorting_order_hint)
                )
            },
        )
    }

    /**
     * Bookmark fetch with isRefresh = true. syncBookmark is the isRefresh = false counterpart. Always
     * returns true, even when the fetch or the write throws.
     */
    override suspend fun forceSyncBookmark(): Boolean = withContext(Dispatchers.IO) {
        try {
            // A null response returns true straight away, which skips both the database write and
            // the invalidation below, so open tabs are not reloaded.
            val response = bookshelfBookmarkRemoteDataSource.getRemoteSource(true) ?: return@withContext true
            bookshelfBookmarkLocalDataSource.updateBookshelfBookmarkInfoToDb(response)
        } catch (e: Exception) {
            AppLog.recordThrowable(e)
        }
        tabSourceFactories.forEach { it.invalidate() }
        true
    }

    override fun selectTab(index: Int) {
        bookshelfHistoryLocalDataSource.toggleSelectedProductId(index)
    }

    /**
     * Picks the local source by comparing pageIndex with each tab index in turn. An index that
     * matches none, for example -1, falls back to the history recommends, so it behaves like the
     * history tab. Note that the update tab calls getWufRecommendProducts on the update local
     * source, not on the wait-until-free one.
     */
    override fun getRecommends(pageIndex: Int): List<BookshelfRecommend> {
        return if (pageIndex == com.telnelor.fr.main.bookshelf.BookshelfTab.HISTORY.index) {
            bookshelfHistoryLocalDataSource.getHistoryRecommendProducts()
        } else if (pageIndex == com.telnelor.fr.main.bookshelf.BookshelfTab.WAIT_UNTIL_FREE.index) {
            bookshelfWufLocalDataSource.getWufRecommendProducts()
        } else if (pageIndex == com.telnelor.fr.main.bookshelf.BookshelfTab.UPDATE.index) {
            bookshelfUpdateLocalDataSource.getWufRecommendProducts()
        } else if (pageIndex == com.telnelor.fr.main.bookshelf.BookshelfTab.BOOKMARK.index) {
            bookshelfBookmarkLocalDataSource.getBookmarkRecommendProducts()
        } else if (pageIndex == com.telnelor.fr.main.bookshelf.BookshelfTab.PURCHASE.index) {
            bookshelfPurchaseLocalDataSource.getPaidRecommendProducts()
        } else {
            bookshelfHistoryLocalDataSource.getHistoryRecommendProducts()
        }
    }

    override fun getTabCount(): Int {
        return bookshelfHistoryLocalDataSource.selectedProductIdCount
    }

    override suspend fun syncBookmark(): Boolean = withContext(Dispatchers.IO) {
        try {
            // Same flow as forceSyncBookmark with isRefresh = false; a null response likewise
            // skips the write and the reload.
            val response = bookshelfBookmarkRemoteDataSource.getRemoteSource(false) ?: return@withContext true
            bookshelfBookmarkLocalDataSource.updateBookshelfBookmarkInfoToDb(response)
        } catch (e: Exception) {
            AppLog.recordThrowable(e)
        }
        tabSourceFactories.forEach { it.invalidate() }
        true
    }

    /**
     * Only the selection held by the history local source is cleared; no table or paging source is
     * touched.
     */
    override fun clearCache() {
        bookshelfHistoryLocalDataSource.clearSelectedProductIds()
    }

    /**
     * Returns at once; the work runs later in the injected scope, on that scope's dispatcher
     * rather than IO. Local removal runs before the remote sync, and a throw from the first call
     * means the second never runs. No tab is invalidated here.
     */
    override fun syncRemovedProducts() {
        coroutineScope.launch {
            bookshelfHistoryLocalDataSource.syncRemoveProductsToDb()
            bookshelfHistoryWufUpdateRemoteDataSource.syncRemovedProductsWithRemote()
        }
    }

    override fun setPageSize(index: Int) {
        bookshelfHistoryLocalDataSource.saveUserFlag(index)
    }

    override suspend fun syncHistory(): Boolean = withContext(Dispatchers.IO) {
        try {
            // A null response ends early with true, without writing or reloading tabs.
            val response = bookshelfHistoryWufUpdateRemoteDataSource.getRemoteSource(false) ?: return@withContext true
            bookshelfHistoryLocalDataSource.updateBookShelfCommonInfo(response)
        } catch (e: Exception) {
            AppLog.recordThrowable(e)
        }
        tabSourceFactories.forEach { it.invalidate() }
        true
    }

    override suspend fun forceSyncHistory(): Boolean = withContext(Dispatchers.IO) {
        try {
            val response = bookshelfHistoryWufUpdateRemoteDataSource.getRemoteSource(true) ?: return@withContext true
            // The forced path writes through updateBookShelfCommonInfoWhenForceSync, whereas
            // syncHistory uses updateBookShelfCommonInfo.
            bookshelfHistoryLocalDataSource.updateBookShelfCommonInfoWhenForceSync(response)
        } catch (e: Exception) {
            AppLog.recordThrowable(e)
        }
        tabSourceFactories.forEach { it.invalidate() }
        true
    }

    override fun observeTab(
        bookshelfTab: BookshelfTab
    ): Flow<PagingData<MyProductAndBookshelfProduct>> {
        // initialLoadSize 20 is two pages of 10, so the first load covers two pages. The factory
        // runs again every time the current source is invalidated, so each branch must return a
        // new source. Ids that match no tab type fall back to dbManager.getProductPager().
        // The sync writes its rows one by one while the tab loads, and Room's page source drops a
        // change that lands during its first load, so the sync's end also renews the source.
        val sourceFactory = InvalidatingPagingSourceFactory {
                // bookshelfTab is fixed for this Pager, so every call of the factory takes the
                // same branch; only the source instance is new each time.
                if (bookshelfTab.id == com.telnelor.fr.main.bookshelf.BookshelfTab.HISTORY.index) {
                    bookshelfHistoryLocalDataSource.getHistoryProductMap()
                } else if (bookshelfTab.id == com.telnelor.fr.main.bookshelf.BookshelfTab.WAIT_UNTIL_FREE.index) {
                    bookshelfWufLocalDataSource.observeWufRecommendBookshelfProducts()
                } else if (bookshelfTab.id == com.telnelor.fr.main.bookshelf.BookshelfTab.UPDATE.index) {
                    bookshelfUpdateLocalDataSource.observeWufRecommendBookshelfProducts()
                } else if (bookshelfTab.id == com.telnelor.fr.main.bookshelf.BookshelfTab.BOOKMARK.index) {
                    bookshelfBookmarkLocalDataSource.getBookmarkProductMap()
                } else if (bookshelfTab.id == com.telnelor.fr.main.bookshelf.BookshelfTab.PURCHASE.index) {
                    bookshelfPurchaseLocalDataSource.observeMyBookshelfProducts()
                } else {
                    dbManager.getProductPager()
                }
            }
        // The CopyOnWriteArrayList lets a sync iterate the factories on the IO thread while
        // collectors add or remove theirs, without a ConcurrentModificationException. If the flow
        // is collected twice, the same factory is added twice, and each completion removes one
        // entry.
        return Pager(
            config = PagingConfig(
                pageSize = 10,
                initialLoadSize = 20
            ),
            // Unknown tab ids fall back to the product pager of the database
            pagingSourceFactory = sourceFactory
        ).flow
            .onStart { tabSourceFactories.add(sourceFactory) }
            .onCompletion { tabSourceFactories.remove(sourceFactory) }
    }

    /**
     * Like getTabCount, the value comes from the history local source and not from any state in
     * this class.
     */
    override fun getCurrentTabIndex(): Int {
        return bookshelfHistoryLocalDataSource.userCount
    }
}
