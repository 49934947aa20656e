package app.di;

import app.network.ApiClient;
import content.ContentRepository;
import dispatch.CoroutineDispatcher;
import resolver.ClassNameResolver;
import wrapper.ProviderWrapper;

public final class ContentRepositoryProvider implements ClassNameResolver {
  /**
   * Forwards apiClient and dispatcher unchanged and returns the wrapped result.
   */
  public static ContentRepository provideContentRepository(ApiClient apiClient,
      CoroutineDispatcher dispatcher) {
    return ProviderWrapper.wrap(RepositoryModule.INSTANCE.provideContentRepository(apiClient, dispatcher));
  }
}
