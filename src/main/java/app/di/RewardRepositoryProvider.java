package app.di;

import analytics.UserPreferences;
import dispatch.CoroutineDispatcher;
import resolver.ClassNameResolver;
import reward.RewardRepository;
import wrapper.ProviderWrapper;

public final class RewardRepositoryProvider implements ClassNameResolver {
  /**
   * Forwards the preferences and the dispatcher unchanged, in the order received.
   */
  public static RewardRepository provideRewardRepository(
      UserPreferences userPreferences, CoroutineDispatcher dispatcher) {
    return ProviderWrapper.wrap(RepositoryModule.INSTANCE.provideRewardRepository(userPreferences, dispatcher));
  }
}
