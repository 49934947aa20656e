package app.di;

import analytics.UserPreferences;
import app.bookshelf3.BookshelfPurchaseRemoteDataSource;
import app.network.ApiClient;
import dispatch.CoroutineDispatcher;
import resolver.ClassNameResolver;
import wrapper.ProviderWrapper;

public final class PurchaseRemoteDataSourceProvider implements ClassNameResolver {
  /**
   * The client comes last here and is passed last to the module too, so the order matches.
   */
  public static BookshelfPurchaseRemoteDataSource providePurchaseRemoteDataSource(UserPreferences userPreferences,
      CoroutineDispatcher dispatcher, ApiClient api) {
    return ProviderWrapper.wrap(DataSourceModule.INSTANCE.providePurchaseRemoteDataSource(userPreferences, dispatcher, api));
  }
}
