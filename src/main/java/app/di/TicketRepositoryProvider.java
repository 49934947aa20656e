package app.di;

import app.network.ApiClient;
import app.product.domain.TicketRepository;
import dispatch.CoroutineDispatcher;
import resolver.ClassNameResolver;
import wrapper.ProviderWrapper;

public final class TicketRepositoryProvider implements ClassNameResolver {
  /**
   * Forwards apiClient and dispatcher unchanged and returns the wrapped result.
   */
  public static TicketRepository provideTicketRepository(ApiClient apiClient, CoroutineDispatcher dispatcher) {
    return ProviderWrapper.wrap(RepositoryModule.INSTANCE.provideRemoteRepository(apiClient, dispatcher));
  }
}
