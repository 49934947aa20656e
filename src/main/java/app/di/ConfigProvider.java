/*
 * Supplies the coroutine dispatcher from DispatcherModule's single instance, and throws
 * NullPointerException if getDispatcher returns null.
 */
package app.di;

import kotlinx.coroutines.CoroutineDispatcher;
import dagger.internal.Preconditions;

public final class ConfigProvider {
  public static CoroutineDispatcher provideConfig() {
    return Preconditions.checkNotNullFromProvides(DispatcherModule.INSTANCE.getDispatcher());
  }
}
