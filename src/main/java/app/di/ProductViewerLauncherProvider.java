package app.di;

import analytics.UserPreferences;
import app.network.ApiClient;
import app.product.domain.ProductViewerLauncher;
import dispatch.CoroutineDispatcher;
import resolver.ClassNameResolver;
import wrapper.ProviderWrapper;

public final class ProductViewerLauncherProvider implements ClassNameResolver {
  /**
   * Forwards the client, the preferences and the dispatcher positionally, in the order received.
   */
  public static ProductViewerLauncher provideProductViewerLauncher(
      ApiClient apiClient, UserPreferences userPreferences, CoroutineDispatcher dispatcher) {
    return ProviderWrapper.wrap(RepositoryModule.INSTANCE.provideUserRepository(apiClient, userPreferences, dispatcher));
  }
}
