package app.di;

import analytics.AccountManager;
import analytics.DeviceInfo;
import analytics.UserPreferences;
import app.network.ApiClient;
import appdata.AppRepository;
import dispatch.CoroutineDispatcher;
import resolver.ClassNameResolver;
import wrapper.ProviderWrapper;

public final class AppRepositoryProvider implements ClassNameResolver {
  /**
   * Five dependencies are forwarded positionally. No two share a type, so a mismatch would not
   * compile.
   */
  public static AppRepository provideAppRepository(ApiClient apiClient, DeviceInfo deviceInfo,
      UserPreferences userPreferences, AccountManager accountManager, CoroutineDispatcher dispatcher) {
    return ProviderWrapper.wrap(RepositoryModule.INSTANCE.provideAppRepository(apiClient, deviceInfo, userPreferences, accountManager, dispatcher));
  }
}
