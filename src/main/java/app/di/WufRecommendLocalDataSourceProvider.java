/*
 * Creates the Wuf recommend local data source from the product data repository, user preferences
 * and dispatcher through DataSourceModule's provideWufLocalDataSource. The result goes through the
 * provides null check, so null throws NullPointerException.
 */
package app.di;

import analytics.UserPreferences;
import app.bookshelf.local.WufRecommendLocalDataSource;
import app.db.ProductDataRepository;
import kotlinx.coroutines.CoroutineDispatcher;
import dagger.internal.Preconditions;

public final class WufRecommendLocalDataSourceProvider {
  public static WufRecommendLocalDataSource provideWufRecommendLocalDataSource(ProductDataRepository productDataRepository,
      UserPreferences userPreferences, CoroutineDispatcher dispatcher) {
    return Preconditions.checkNotNullFromProvides(DataSourceModule.INSTANCE.provideWufLocalDataSource(productDataRepository, userPreferences, dispatcher));
  }
}
