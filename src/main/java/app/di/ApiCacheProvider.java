package app.di;

import analytics.ApiCache;
import resolver.ClassNameResolver;
import wrapper.ProviderWrapper;

public final class ApiCacheProvider implements ClassNameResolver {
  /**
   * Takes no arguments. The instance comes from ManagerModule.INSTANCE.
   */
  public static ApiCache provideApiCache() {
    return ProviderWrapper.wrap(ManagerModule.INSTANCE.getApiCacheManager());
  }
}
