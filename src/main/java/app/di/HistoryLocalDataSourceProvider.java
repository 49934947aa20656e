/*
 * Creates the bookshelf history local data source from the product data repository, user
 * preferences and dispatcher through DataSourceModule. The module's result goes through the
 * provides null check, so null throws NullPointerException.
 */
package app.di;

import analytics.UserPreferences;
import app.bookshelf.local.BookshelfHistoryLocalDataSource;
import app.db.ProductDataRepository;
import kotlinx.coroutines.CoroutineDispatcher;
import dagger.internal.Preconditions;

public final class HistoryLocalDataSourceProvider {
  public static BookshelfHistoryLocalDataSource provideHistoryLocalDataSource(ProductDataRepository productDataRepository,
      UserPreferences userPreferences, CoroutineDispatcher dispatcher) {
    return Preconditions.checkNotNullFromProvides(DataSourceModule.INSTANCE.provideHistoryLocalDataSource(productDataRepository, userPreferences, dispatcher));
  }
}
