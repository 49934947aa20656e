/*
 * Creates the bookshelf purchase remote data source from user preferences, the dispatcher and the
 * API client, in that order, via DataSourceModule. It throws NullPointerException if the module
 * returns null.
 */
package app.di;

import analytics.UserPreferences;
import app.bookshelf3.BookshelfPurchaseRemoteDataSource;
import network.ApiClient;
import kotlinx.coroutines.CoroutineDispatcher;
import dagger.internal.Preconditions;

public final class PurchaseRemoteDataSourceProvider {
  public static BookshelfPurchaseRemoteDataSource providePurchaseRemoteDataSource(UserPreferences userPreferences,
      CoroutineDispatcher dispatcher, ApiClient api) {
    return Preconditions.checkNotNullFromProvides(DataSourceModule.INSTANCE.providePurchaseRemoteDataSource(userPreferences, dispatcher, api));
  }
}
