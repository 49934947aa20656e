package app.di;

import analytics.ApiCache;
import app.product.domain.RankingGenreSource;
import resolver.ClassNameResolver;
import wrapper.ProviderWrapper;

public final class RankingGenreSourceProvider implements ClassNameResolver {
  /**
   * The cache is the only input and is forwarded unchanged.
   */
  public static RankingGenreSource provideRankingGenreSource(ApiCache apiCacheManager) {
    return ProviderWrapper.wrap(RepositoryModule.INSTANCE.provideApiCacheRepository(apiCacheManager));
  }
}
