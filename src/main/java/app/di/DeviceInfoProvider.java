/*
 * Supplies device info taken from ManagerModule's getAppManager, and throws NullPointerException
 * if that getter returns null.
 */
package app.di;

import analytics.DeviceInfo;
import dagger.internal.Preconditions;

public final class DeviceInfoProvider {
  public static DeviceInfo provideDeviceInfo() {
    return Preconditions.checkNotNullFromProvides(ManagerModule.INSTANCE.getAppManager());
  }
}
