/*
 * Builds the main home repository from the coroutine dispatcher alone via RepositoryModule's
 * provideTrackingRepository, and throws NullPointerException on a null result.
 */
package app.di;

import kotlinx.coroutines.CoroutineDispatcher;
import mainhome.MainHomeRepository;
import dagger.internal.Preconditions;

public final class MainHomeRepositoryProvider {
  public static MainHomeRepository provideMainHomeRepository(CoroutineDispatcher dispatcher) {
    return Preconditions.checkNotNullFromProvides(RepositoryModule.INSTANCE.provideTrackingRepository(dispatcher));
  }
}
