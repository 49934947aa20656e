/*
 * Builds the login repository from the API client, user preferences, charge alarm manager, API
 * cache and dispatcher through RepositoryModule's provideNotificationRepository. A null module
 * result throws NullPointerException because of the provides null check.
 */
package app.di;

import analytics.ApiCache;
import analytics.ChargeAlarmManager;
import analytics.UserPreferences;
import network.ApiClient;
import kotlinx.coroutines.CoroutineDispatcher;
import login.LoginRepository;
import dagger.internal.Preconditions;

public final class LoginRepositoryProvider {
  public static LoginRepository provideLoginRepository(ApiClient apiClient, UserPreferences userPreferences,
      ChargeAlarmManager chargeAlarmManager, ApiCache apiCache, CoroutineDispatcher dispatcher) {
    return Preconditions.checkNotNullFromProvides(RepositoryModule.INSTANCE.provideNotificationRepository(apiClient, userPreferences, chargeAlarmManager, apiCache, dispatcher));
  }
}
