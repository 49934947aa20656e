package app.di;

import analytics.ApiCache;
import analytics.ChargeAlarmManager;
import analytics.UserPreferences;
import app.network.ApiClient;
import dispatch.CoroutineDispatcher;
import login.LoginRepository;
import resolver.ClassNameResolver;
import wrapper.ProviderWrapper;

public final class LoginRepositoryProvider implements ClassNameResolver {
  /**
   * All five dependencies are forwarded in the order received. Nothing is checked or cached in
   * this method.
   */
  public static LoginRepository provideLoginRepository(ApiClient apiClient, UserPreferences userPreferences,
      ChargeAlarmManager chargeAlarmManager, ApiCache apiCache, CoroutineDispatcher dispatcher) {
    return ProviderWrapper.wrap(RepositoryModule.INSTANCE.provideNotificationRepository(apiClient, userPreferences, chargeAlarmManager, apiCache, dispatcher));
  }
}
