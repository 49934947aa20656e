/*
 * Supplies the charge alarm manager returned by ManagerModule's getAppPushNotificationManager, and
 * throws NullPointerException if that value is null.
 */
package app.di;

import analytics.ChargeAlarmManager;
import dagger.internal.Preconditions;

public final class ChargeAlarmManagerProvider {
  public static ChargeAlarmManager provideChargeAlarmManager() {
    return Preconditions.checkNotNullFromProvides(ManagerModule.INSTANCE.getAppPushNotificationManager());
  }
}
