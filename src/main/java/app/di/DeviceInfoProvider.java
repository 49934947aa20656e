package app.di;

import analytics.DeviceInfo;
import resolver.ClassNameResolver;
import wrapper.ProviderWrapper;

public final class DeviceInfoProvider implements ClassNameResolver {
  /**
   * Takes no arguments. The instance comes from ManagerModule.INSTANCE.
   */
  public static DeviceInfo provideDeviceInfo() {
    return ProviderWrapper.wrap(ManagerModule.INSTANCE.getAppManager());
  }
}
