package app.di;

import app.db.ProductDataRepository;
import resolver.ClassNameResolver;
import wrapper.ProviderWrapper;

public final class ProductDataRepositoryProvider implements ClassNameResolver {
  /**
   * Takes no arguments. The instance comes from ManagerModule.INSTANCE.
   */
  public static ProductDataRepository provideProductDataRepository() {
    return ProviderWrapper.wrap(ManagerModule.INSTANCE.getDbManager());
  }
}
