package app.di;

import dispatch.CoroutineDispatcher;
import resolver.ClassNameResolver;
import wrapper.ProviderWrapper;

public final class ConfigProvider implements ClassNameResolver {
  /**
   * Returns the CoroutineDispatcher held by DispatcherModule. No other input is involved.
   */
  public static CoroutineDispatcher provideConfig() {
    return ProviderWrapper.wrap(DispatcherModule.INSTANCE.getDispatcher());
  }
}
