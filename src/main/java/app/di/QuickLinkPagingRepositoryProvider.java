/*
 * Supplies the quick link paging repository from RepositoryModule's no-argument
 * provideDefaultRepository, and throws NullPointerException if it returns null.
 */
package app.di;

import app.quicklink.QuickLinkPagingRepository;
import dagger.internal.Preconditions;

public final class QuickLinkPagingRepositoryProvider {
  public static QuickLinkPagingRepository provideQuickLinkPagingRepository() {
    return Preconditions.checkNotNullFromProvides(RepositoryModule.INSTANCE.provideDefaultRepository());
  }
}
