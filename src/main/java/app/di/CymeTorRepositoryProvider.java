/*
 * Builds the CymeTorRepository by passing the API client and dispatcher to RepositoryModule's
 * provideSyncRepository, and rejects a null result with NullPointerException.
 */
package app.di;

import network.ApiClient;
import app.caltedex.CymeTorRepository;
import kotlinx.coroutines.CoroutineDispatcher;
import dagger.internal.Preconditions;

public final class CymeTorRepositoryProvider {
  public static CymeTorRepository provideCymeTorRepository(ApiClient apiClient, CoroutineDispatcher dispatcher) {
    return Preconditions.checkNotNullFromProvides(RepositoryModule.INSTANCE.provideSyncRepository(apiClient, dispatcher));
  }
}
