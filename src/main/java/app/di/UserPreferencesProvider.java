package app.di;

import analytics.UserPreferences;
import resolver.ClassNameResolver;
import wrapper.ProviderWrapper;

public final class UserPreferencesProvider implements ClassNameResolver {
  /**
   * Takes no arguments. The instance comes from ManagerModule.INSTANCE.
   */
  public static UserPreferences provideUserPreferences() {
    return ProviderWrapper.wrap(ManagerModule.INSTANCE.getUserManager());
  }
}
