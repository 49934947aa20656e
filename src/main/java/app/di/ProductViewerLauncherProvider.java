/*
 * Builds the product viewer launcher from the API client, user preferences and dispatcher via
 * RepositoryModule's provideUserRepository. A null result from the module throws
 * NullPointerException rather than being injected.
 */
package app.di;

import analytics.UserPreferences;
import network.ApiClient;
import app.product.domain.ProductViewerLauncher;
import kotlinx.coroutines.CoroutineDispatcher;
import dagger.internal.Preconditions;

public final class ProductViewerLauncherProvider {
  public static ProductViewerLauncher provideProductViewerLauncher(
      ApiClient apiClient, UserPreferences userPreferences, CoroutineDispatcher dispatcher) {
    return Preconditions.checkNotNullFromProvides(RepositoryModule.INSTANCE.provideUserRepository(apiClient, userPreferences, dispatcher));
  }
}
