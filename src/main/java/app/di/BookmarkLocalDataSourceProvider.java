package app.di;

import app.bookshelf.local.BookshelfBookmarkLocalDataSource;
import app.db.ProductDataRepository;
import analytics.UserPreferences;
import dispatch.CoroutineDispatcher;
import resolver.ClassNameResolver;
import wrapper.ProviderWrapper;

public final class BookmarkLocalDataSourceProvider implements ClassNameResolver {
  /**
   * Forwards the product data repository, the preferences and the dispatcher positionally, in the
   * order received.
   */
  public static BookshelfBookmarkLocalDataSource provideBookmarkLocalDataSource(ProductDataRepository productDataRepository,
      UserPreferences userPreferences, CoroutineDispatcher dispatcher) {
    return ProviderWrapper.wrap(DataSourceModule.INSTANCE.provideBookmarkLocalDataSource(productDataRepository, userPreferences, dispatcher));
  }
}
