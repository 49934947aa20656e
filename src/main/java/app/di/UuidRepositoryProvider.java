/*
 * Builds the UUID repository from user preferences and the dispatcher via RepositoryModule's
 * provideInboxRepository, and throws NullPointerException on a null result.
 */
package app.di;

import analytics.UserPreferences;
import kotlinx.coroutines.CoroutineDispatcher;
import app.auth.UuidRepository;
import dagger.internal.Preconditions;

public final class UuidRepositoryProvider {
  public static UuidRepository provideUuidRepository(UserPreferences userPreferences,
      CoroutineDispatcher dispatcher) {
    return Preconditions.checkNotNullFromProvides(RepositoryModule.INSTANCE.provideInboxRepository(userPreferences, dispatcher));
  }
}
