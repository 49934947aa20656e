package app.di;

import analytics.ChargeAlarmManager;
import resolver.ClassNameResolver;
import wrapper.ProviderWrapper;

public final class ChargeAlarmManagerProvider implements ClassNameResolver {
  /**
   * Takes no arguments. The instance comes from ManagerModule.INSTANCE.
   */
  public static ChargeAlarmManager provideChargeAlarmManager() {
    return ProviderWrapper.wrap(ManagerModule.INSTANCE.getAppPushNotificationManager());
  }
}
