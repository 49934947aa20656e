/*
 * Builds the ranking genre source around the injected API cache through RepositoryModule's
 * provideApiCacheRepository, and throws NullPointerException on a null result.
 */
package app.di;

import analytics.ApiCache;
import app.product.domain.RankingGenreSource;
import dagger.internal.Preconditions;

public final class RankingGenreSourceProvider {
  public static RankingGenreSource provideRankingGenreSource(ApiCache apiCacheManager) {
    return Preconditions.checkNotNullFromProvides(RepositoryModule.INSTANCE.provideApiCacheRepository(apiCacheManager));
  }
}
