/*
 * Supplies the product data repository returned by ManagerModule's getDBManager, and throws
 * NullPointerException if that getter returns null.
 */
package app.di;

import app.db.ProductDataRepository;
import dagger.internal.Preconditions;

public final class ProductDataRepositoryProvider {
  public static ProductDataRepository provideProductDataRepository() {
    return Preconditions.checkNotNullFromProvides(ManagerModule.INSTANCE.getDBManager());
  }
}
