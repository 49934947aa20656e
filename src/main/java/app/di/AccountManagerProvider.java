/*
 * Supplies the account manager held by ManagerModule's single instance, and throws
 * NullPointerException if that getter returns null.
 */
package app.di;

import analytics.AccountManager;
import dagger.internal.Preconditions;

public final class AccountManagerProvider {
  public static AccountManager provideAccountManager() {
    return Preconditions.checkNotNullFromProvides(ManagerModule.INSTANCE.getAccountManager());
  }
}
