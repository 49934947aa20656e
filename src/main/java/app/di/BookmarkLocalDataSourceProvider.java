/*
 * Creates the bookshelf bookmark local data source from the product data repository, user
 * preferences and dispatcher through DataSourceModule. The module's result goes through the
 * provides null check, so null throws NullPointerException.
 */
package app.di;

import app.bookshelf.local.BookshelfBookmarkLocalDataSource;
import app.db.ProductDataRepository;
import analytics.UserPreferences;
import kotlinx.coroutines.CoroutineDispatcher;
import dagger.internal.Preconditions;

public final class BookmarkLocalDataSourceProvider {
  public static BookshelfBookmarkLocalDataSource provideBookmarkLocalDataSource(ProductDataRepository productDataRepository,
      UserPreferences userPreferences, CoroutineDispatcher dispatcher) {
    return Preconditions.checkNotNullFromProvides(DataSourceModule.INSTANCE.provideBookmarkLocalDataSource(productDataRepository, userPreferences, dispatcher));
  }
}
