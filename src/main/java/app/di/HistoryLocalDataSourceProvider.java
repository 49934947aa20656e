package app.di;

import analytics.UserPreferences;
import app.bookshelf.local.BookshelfHistoryLocalDataSource;
import app.db.ProductDataRepository;
import dispatch.CoroutineDispatcher;
import resolver.ClassNameResolver;
import wrapper.ProviderWrapper;

public final class HistoryLocalDataSourceProvider implements ClassNameResolver {
  /**
   * Forwards the product data repository, the preferences and the dispatcher positionally, in the
   * order received.
   */
  public static BookshelfHistoryLocalDataSource provideHistoryLocalDataSource(ProductDataRepository productDataRepository,
      UserPreferences userPreferences, CoroutineDispatcher dispatcher) {
    return ProviderWrapper.wrap(DataSourceModule.INSTANCE.provideHistoryLocalDataSource(productDataRepository, userPreferences, dispatcher));
  }
}
