/*
 * Creates the bookshelf history remote data source by passing the product data repository, user
 * preferences, dispatcher and API client to DataSourceModule's
 * provideHistoryWufUpdateRemoteDataSource. Unlike the bookmark and purchase remote sources it also
 * needs the product data repository. A null result throws NullPointerException.
 */
package app.di;

import analytics.UserPreferences;
import app.bookshelf3.BookshelfHistoryRemoteDataSource;
import app.db.ProductDataRepository;
import network.ApiClient;
import kotlinx.coroutines.CoroutineDispatcher;
import dagger.internal.Preconditions;

public final class HistoryRemoteDataSourceProvider {
  public static BookshelfHistoryRemoteDataSource provideHistoryRemoteDataSource(ProductDataRepository productDataRepository,
      UserPreferences userPreferences, CoroutineDispatcher dispatcher, ApiClient api) {
    return Preconditions.checkNotNullFromProvides(DataSourceModule.INSTANCE.provideHistoryWufUpdateRemoteDataSource(productDataRepository, userPreferences, dispatcher, api));
  }
}
