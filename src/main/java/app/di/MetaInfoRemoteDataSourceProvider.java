package app.di;

import analytics.UserPreferences;
import app.meta.remote.MetaInfoRemoteDataSource;
import app.network.ApiClient;
import dispatch.CoroutineDispatcher;
import resolver.ClassNameResolver;
import wrapper.ProviderWrapper;

public final class MetaInfoRemoteDataSourceProvider implements ClassNameResolver {
  /**
   * Forwards the client, the preferences and the dispatcher positionally, in the order received.
   */
  public static MetaInfoRemoteDataSource provideMetaInfoRemoteDataSource(ApiClient apiClient, UserPreferences userPreferences,
      CoroutineDispatcher dispatcher) {
    return ProviderWrapper.wrap(DataSourceModule.INSTANCE.provideMetaInfoRemoteDataSource(apiClient, userPreferences, dispatcher));
  }
}
