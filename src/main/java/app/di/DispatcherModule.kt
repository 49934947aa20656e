/*
 * Binds CoroutineDispatcher to Dispatchers.IO, the dispatcher these modules' dispatcher parameters
 * receive.
 */
package app.di

import dagger.Module
import dagger.Provides
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

@Module
object DispatcherModule {
    @Provides
    fun getDispatcher(): CoroutineDispatcher {
        return Dispatchers.IO
    }
}
