package app.di;

import analytics.UserPreferences;
import app.bookshelf.local.UpdateRecommendLocalDataSource;
import app.db.ProductDataRepository;
import dispatch.CoroutineDispatcher;
import resolver.ClassNameResolver;
import wrapper.ProviderWrapper;

public final class UpdateRecommendLocalDataSourceProvider implements ClassNameResolver {
  /**
   * Forwards the product data repository, the preferences and the dispatcher positionally, in the
   * order received.
   */
  public static UpdateRecommendLocalDataSource provideUpdateRecommendLocalDataSource(ProductDataRepository productDataRepository,
      UserPreferences userPreferences, CoroutineDispatcher dispatcher) {
    return ProviderWrapper.wrap(DataSourceModule.INSTANCE.provideUpdateLocalDataSource(productDataRepository, userPreferences, dispatcher));
  }
}
