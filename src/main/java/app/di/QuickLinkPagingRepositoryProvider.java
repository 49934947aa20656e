package app.di;

import app.quicklink.QuickLinkPagingRepository;
import resolver.ClassNameResolver;
import wrapper.ProviderWrapper;

public final class QuickLinkPagingRepositoryProvider implements ClassNameResolver {
  /**
   * Takes no arguments. The repository comes from RepositoryModule.INSTANCE.
   */
  public static QuickLinkPagingRepository provideQuickLinkPagingRepository() {
    return ProviderWrapper.wrap(RepositoryModule.INSTANCE.provideDefaultRepository());
  }
}
