/*
 * Creates the meta info remote data source from the API client, user preferences and dispatcher
 * through DataSourceModule's provideMetaInfoRemoteDataSource. It throws NullPointerException if
 * the module returns null.
 */
package app.di;

import analytics.UserPreferences;
import app.meta.remote.MetaInfoRemoteDataSource;
import network.ApiClient;
import kotlinx.coroutines.CoroutineDispatcher;
import dagger.internal.Preconditions;

public final class MetaInfoRemoteDataSourceProvider {
  public static MetaInfoRemoteDataSource provideMetaInfoRemoteDataSource(ApiClient apiClient, UserPreferences userPreferences,
      CoroutineDispatcher dispatcher) {
    return Preconditions.checkNotNullFromProvides(DataSourceModule.INSTANCE.provideMetaInfoRemoteDataSource(apiClient, userPreferences, dispatcher));
  }
}
