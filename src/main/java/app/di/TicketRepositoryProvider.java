/*
 * Builds the ticket repository from the API client and dispatcher via RepositoryModule's
 * provideRemoteRepository, and throws NullPointerException if the module returns null.
 */
package app.di;

import network.ApiClient;
import app.product.domain.TicketRepository;
import kotlinx.coroutines.CoroutineDispatcher;
import dagger.internal.Preconditions;

public final class TicketRepositoryProvider {
  public static TicketRepository provideTicketRepository(ApiClient apiClient, CoroutineDispatcher dispatcher) {
    return Preconditions.checkNotNullFromProvides(RepositoryModule.INSTANCE.provideRemoteRepository(apiClient, dispatcher));
  }
}
