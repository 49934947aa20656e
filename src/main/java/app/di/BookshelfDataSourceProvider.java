/*
 * Assembles the bookshelf data source from eleven inputs: the history, bookmark and purchase
 * remote sources, and the history, two recommend, bookmark and purchase local sources. It also
 * uses the coroutine dispatcher, product data repository and user preferences. Everything is
 * handed to RepositoryModule's provideBookshelfRepository, and the result goes through the
 * provides null check, so a null from the module throws NullPointerException instead of being
 * injected.
 */
package app.di;

import analytics.UserPreferences;
import app.bookmark.BookshelfDataSource;
import app.bookshelf.local.BookshelfBookmarkLocalDataSource;
import app.bookshelf.local.BookshelfHistoryLocalDataSource;
import app.bookshelf.local.BookshelfPurchaseLocalDataSource;
import app.bookshelf.local.UpdateRecommendLocalDataSource;
import app.bookshelf.local.WufRecommendLocalDataSource;
import app.bookshelf3.BookshelfBookmarkRemoteDataSource;
import app.bookshelf3.BookshelfHistoryRemoteDataSource;
import app.bookshelf3.BookshelfPurchaseRemoteDataSource;
import app.db.ProductDataRepository;
import kotlinx.coroutines.CoroutineDispatcher;
import dagger.internal.Preconditions;

public final class BookshelfDataSourceProvider {
  public static BookshelfDataSource provideBookshelfDataSource(BookshelfHistoryRemoteDataSource historyRemoteDataSource,
      BookshelfBookmarkRemoteDataSource bookmarkRemoteDataSource,
      BookshelfPurchaseRemoteDataSource purchaseRemoteDataSource,
      BookshelfHistoryLocalDataSource historyLocalDataSource, WufRecommendLocalDataSource wufRecommendLocalDataSource,
      UpdateRecommendLocalDataSource updateRecommendLocalDataSource,
      BookshelfBookmarkLocalDataSource bookmarkLocalDataSource,
      BookshelfPurchaseLocalDataSource purchaseLocalDataSource, CoroutineDispatcher dispatcher,
      ProductDataRepository productDataRepository, UserPreferences userPreferences) {
    // Arguments are forwarded in the order they are received, so any change to
    // provideBookshelfRepository's parameter list needs the same change in this call and in the
    // method signature.
    return Preconditions.checkNotNullFromProvides(RepositoryModule.INSTANCE.provideBookshelfRepository(historyRemoteDataSource, bookmarkRemoteDataSource, purchaseRemoteDataSource, historyLocalDataSource, wufRecommendLocalDataSource, updateRecommendLocalDataSource, bookmarkLocalDataSource, purchaseLocalDataSource, dispatcher, productDataRepository, userPreferences));
  }
}
