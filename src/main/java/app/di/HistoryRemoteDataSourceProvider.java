package app.di;

import analytics.UserPreferences;
import app.bookshelf3.BookshelfHistoryRemoteDataSource;
import app.db.ProductDataRepository;
import app.network.ApiClient;
import dispatch.CoroutineDispatcher;
import resolver.ClassNameResolver;
import wrapper.ProviderWrapper;

public final class HistoryRemoteDataSourceProvider implements ClassNameResolver {
  /**
   * Four dependencies are forwarded positionally: product data, preferences, dispatcher, then the
   * client last.
   */
  public static BookshelfHistoryRemoteDataSource provideHistoryRemoteDataSource(ProductDataRepository productDataRepository,
      UserPreferences userPreferences, CoroutineDispatcher dispatcher, ApiClient api) {
    return ProviderWrapper.wrap(DataSourceModule.INSTANCE.provideHistoryWufUpdateRemoteDataSource(productDataRepository, userPreferences, dispatcher, api));
  }
}
