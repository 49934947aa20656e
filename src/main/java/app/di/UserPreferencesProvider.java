/*
 * Supplies user preferences from ManagerModule's getUserManager, and throws NullPointerException
 * if that getter returns null.
 */
package app.di;

import analytics.UserPreferences;
import dagger.internal.Preconditions;

public final class UserPreferencesProvider {
  public static UserPreferences provideUserPreferences() {
    return Preconditions.checkNotNullFromProvides(ManagerModule.INSTANCE.getUserManager());
  }
}
