/*
 * Combines the meta info local and remote data sources with user preferences into the meta info
 * repository via RepositoryModule. The two source types are the ones produced by
 * ContextServiceProvider and MetaInfoRemoteDataSourceProvider. A null result throws
 * NullPointerException.
 */
package app.di;

import analytics.UserPreferences;
import app.meta.MetaInfoRepository;
import app.meta.local.MetaInfoLocalDataSource;
import app.meta.remote.MetaInfoRemoteDataSource;
import dagger.internal.Preconditions;

public final class MetaInfoRepositoryProvider {
  public static MetaInfoRepository provideMetaInfoRepository(
      MetaInfoLocalDataSource metaInfoLocalDataSource, MetaInfoRemoteDataSource metaInfoRemoteDataSource,
      UserPreferences userPreferences) {
    return Preconditions.checkNotNullFromProvides(RepositoryModule.INSTANCE.provideMetaInfoRepository(metaInfoLocalDataSource, metaInfoRemoteDataSource, userPreferences));
  }
}
