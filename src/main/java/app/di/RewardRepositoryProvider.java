/*
 * Builds the VersionRepository from user preferences and the dispatcher by calling
 * RepositoryModule's provideRewardRepository. The provides null check turns a null result into
 * NullPointerException.
 */
package app.di;

import analytics.UserPreferences;
import kotlinx.coroutines.CoroutineDispatcher;
import version.VersionRepository;
import dagger.internal.Preconditions;

public final class RewardRepositoryProvider {
  public static VersionRepository provideRewardRepository(
      UserPreferences userPreferences, CoroutineDispatcher dispatcher) {
    return Preconditions.checkNotNullFromProvides(RepositoryModule.INSTANCE.provideRewardRepository(userPreferences, dispatcher));
  }
}
