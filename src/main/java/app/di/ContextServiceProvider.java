/*
 * Creates the meta info local data source from user preferences, an Android Context and the
 * dispatcher via DataSourceModule's provideMetaInfoLocalDataSource. It throws NullPointerException
 * if the module returns null.
 */
package app.di;

import analytics.UserPreferences;
import android.content.Context;
import app.meta.local.MetaInfoLocalDataSource;
import kotlinx.coroutines.CoroutineDispatcher;
import dagger.internal.Preconditions;

public final class ContextServiceProvider {
  public static MetaInfoLocalDataSource provideContextService(UserPreferences userPreferences, Context context,
      CoroutineDispatcher dispatcher) {
    return Preconditions.checkNotNullFromProvides(DataSourceModule.INSTANCE.provideMetaInfoLocalDataSource(userPreferences, context, dispatcher));
  }
}
