package app.di;

import analytics.UserPreferences;
import dispatch.CoroutineDispatcher;
import app.auth.UuidRepository;
import resolver.ClassNameResolver;
import wrapper.ProviderWrapper;

public final class UuidRepositoryProvider implements ClassNameResolver {
  /**
   * Forwards the preferences and the dispatcher unchanged, in the order received.
   */
  public static UuidRepository provideUuidRepository(UserPreferences userPreferences,
      CoroutineDispatcher dispatcher) {
    return ProviderWrapper.wrap(RepositoryModule.INSTANCE.provideInboxRepository(userPreferences, dispatcher));
  }
}
