/*
 * Supplies the API client from ManagerModule's getHttpRequestManager, and throws
 * NullPointerException when that getter returns null.
 */
package app.di;

import network.ApiClient;
import dagger.internal.Preconditions;

public final class ApiClientProvider {
  public static ApiClient provideApiClient() {
    return Preconditions.checkNotNullFromProvides(ManagerModule.INSTANCE.getHttpRequestManager());
  }
}
