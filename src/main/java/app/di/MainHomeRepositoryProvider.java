package app.di;

import dispatch.CoroutineDispatcher;
import mainhome.MainHomeRepository;
import resolver.ClassNameResolver;
import wrapper.ProviderWrapper;

public final class MainHomeRepositoryProvider implements ClassNameResolver {
  /**
   * The dispatcher is the only input and is forwarded unchanged.
   */
  public static MainHomeRepository provideMainHomeRepository(CoroutineDispatcher dispatcher) {
    return ProviderWrapper.wrap(RepositoryModule.INSTANCE.provideTrackingRepository(dispatcher));
  }
}
