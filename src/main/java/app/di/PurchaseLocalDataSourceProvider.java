package app.di;

import analytics.UserPreferences;
import app.bookshelf.local.BookshelfPurchaseLocalDataSource;
import app.db.ProductDataRepository;
import dispatch.CoroutineDispatcher;
import resolver.ClassNameResolver;
import wrapper.ProviderWrapper;

public final class PurchaseLocalDataSourceProvider implements ClassNameResolver {
  /**
   * Forwards the product data repository, the preferences and the dispatcher positionally, in the
   * order received.
   */
  public static BookshelfPurchaseLocalDataSource providePurchaseLocalDataSource(ProductDataRepository productDataRepository,
      UserPreferences userPreferences, CoroutineDispatcher dispatcher) {
    return ProviderWrapper.wrap(DataSourceModule.INSTANCE.providePurchaseLocalDataSource(productDataRepository, userPreferences, dispatcher));
  }
}
