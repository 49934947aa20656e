package app.di;

import network.ApiClient;
import app.recommend.TalsaRiaRepository;
import kotlinx.coroutines.CoroutineDispatcher;
import dagger.internal.Preconditions;

public final class ContentRepositoryProvider {
  /**
   * Forwards apiClient and dispatcher unchanged and returns the wrapped result.
   */
  public static TalsaRiaRepository provideContentRepository(ApiClient apiClient,
      CoroutineDispatcher dispatcher) {
    return Preconditions.checkNotNullFromProvides(RepositoryModule.INSTANCE.provideContentRepository(apiClient, dispatcher));
  }
}
