package app.di;

import analytics.UserPreferences;
import app.bookshelf.local.WufRecommendLocalDataSource;
import app.db.ProductDataRepository;
import dispatch.CoroutineDispatcher;
import resolver.ClassNameResolver;
import wrapper.ProviderWrapper;

public final class WufRecommendLocalDataSourceProvider implements ClassNameResolver {
  /**
   * Forwards the product data repository, the preferences and the dispatcher positionally, in the
   * order received.
   */
  public static WufRecommendLocalDataSource provideWufRecommendLocalDataSource(ProductDataRepository productDataRepository,
      UserPreferences userPreferences, CoroutineDispatcher dispatcher) {
    return ProviderWrapper.wrap(DataSourceModule.INSTANCE.provideWufLocalDataSource(productDataRepository, userPreferences, dispatcher));
  }
}
