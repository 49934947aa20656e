/*
 * Supplies the API cache from ManagerModule's instance via getApiCacheManager, and rejects a null
 * result with NullPointerException.
 */
package app.di;

import analytics.ApiCache;
import dagger.internal.Preconditions;

public final class ApiCacheProvider {
  public static ApiCache provideApiCache() {
    return Preconditions.checkNotNullFromProvides(ManagerModule.INSTANCE.getApiCacheManager());
  }
}
