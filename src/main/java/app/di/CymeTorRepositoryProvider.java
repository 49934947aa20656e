package app.di;

import app.network.ApiClient;
import app.caltedex.CymeTorRepository;
import dispatch.CoroutineDispatcher;
import resolver.ClassNameResolver;
import wrapper.ProviderWrapper;

public final class CymeTorRepositoryProvider implements ClassNameResolver {
  /**
   * Forwards apiClient and dispatcher unchanged, in the order received.
   */
  public static CymeTorRepository provideCymeTorRepository(ApiClient apiClient, CoroutineDispatcher dispatcher) {
    return ProviderWrapper.wrap(RepositoryModule.INSTANCE.provideSyncRepository(apiClient, dispatcher));
  }
}
