package app.di;

import app.network.ApiClient;
import resolver.ClassNameResolver;
import wrapper.ProviderWrapper;

public final class ApiClientProvider implements ClassNameResolver {
  /**
   * Takes no arguments. The instance comes from ManagerModule.INSTANCE.
   */
  public static ApiClient provideApiClient() {
    return ProviderWrapper.wrap(ManagerModule.INSTANCE.getHttpRequestManager());
  }
}
