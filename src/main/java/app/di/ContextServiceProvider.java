package app.di;

import analytics.UserPreferences;
import android.content.Context;
import app.meta.local.MetaInfoLocalDataSource;
import dispatch.CoroutineDispatcher;
import resolver.ClassNameResolver;
import wrapper.ProviderWrapper;

public final class ContextServiceProvider implements ClassNameResolver {
  /**
   * The Context is passed between preferences and dispatcher, matching the module's argument
   * order.
   */
  public static MetaInfoLocalDataSource provideContextService(UserPreferences userPreferences, Context context,
      CoroutineDispatcher dispatcher) {
    return ProviderWrapper.wrap(DataSourceModule.INSTANCE.provideMetaInfoLocalDataSource(userPreferences, context, dispatcher));
  }
}
