/*
 * Creates the update recommend local data source from the product data repository, user
 * preferences and dispatcher through DataSourceModule's provideUpdateLocalDataSource. The result
 * goes through the provides null check, so null throws NullPointerException.
 */
package app.di;

import analytics.UserPreferences;
import app.bookshelf.local.UpdateRecommendLocalDataSource;
import app.db.ProductDataRepository;
import kotlinx.coroutines.CoroutineDispatcher;
import dagger.internal.Preconditions;

public final class UpdateRecommendLocalDataSourceProvider {
  public static UpdateRecommendLocalDataSource provideUpdateRecommendLocalDataSource(ProductDataRepository productDataRepository,
      UserPreferences userPreferences, CoroutineDispatcher dispatcher) {
    return Preconditions.checkNotNullFromProvides(DataSourceModule.INSTANCE.provideUpdateLocalDataSource(productDataRepository, userPreferences, dispatcher));
  }
}
