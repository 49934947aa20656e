/*
 * Builds the account repository by forwarding the API client, device info, user preferences,
 * account manager and coroutine dispatcher to RepositoryModule's provideAppRepository. A null
 * result is rejected with NullPointerException rather than injected.
 */
package app.di;

import analytics.AccountManager;
import analytics.DeviceInfo;
import analytics.UserPreferences;
import network.ApiClient;
import repository.AccountRepository;
import kotlinx.coroutines.CoroutineDispatcher;
import dagger.internal.Preconditions;

public final class AppRepositoryProvider {
  public static AccountRepository provideAppRepository(ApiClient apiClient, DeviceInfo deviceInfo,
      UserPreferences userPreferences, AccountManager accountManager, CoroutineDispatcher dispatcher) {
    return Preconditions.checkNotNullFromProvides(RepositoryModule.INSTANCE.provideAppRepository(apiClient, deviceInfo, userPreferences, accountManager, dispatcher));
  }
}
