/*
 * Builds the recommend bottom sheet repository from the API client and dispatcher using
 * RepositoryModule's provideContentRepository. It fails with NullPointerException rather than
 * injecting a null.
 */
package app.di;

import network.ApiClient;
import com.telnelor.fr.talsaria.domain.RecommendBottomSheetRepository;
import kotlinx.coroutines.CoroutineDispatcher;
import dagger.internal.Preconditions;

public final class ContentRepositoryProvider {
  public static RecommendBottomSheetRepository provideContentRepository(ApiClient apiClient,
      CoroutineDispatcher dispatcher) {
    return Preconditions.checkNotNullFromProvides(RepositoryModule.INSTANCE.provideContentRepository(apiClient, dispatcher));
  }
}
