package app.di;

import analytics.AccountManager;
import resolver.ClassNameResolver;
import wrapper.ProviderWrapper;

public final class AccountManagerProvider implements ClassNameResolver {
  /**
   * Takes no arguments. The instance comes from ManagerModule.INSTANCE.
   */
  public static AccountManager provideAccountManager() {
    return ProviderWrapper.wrap(ManagerModule.INSTANCE.getAccountManager());
  }
}
