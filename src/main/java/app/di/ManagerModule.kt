/*
 * Exposes existing process-wide manager objects to Dagger. Most providers delegate to a
 * getInstance() accessor, and the database repository comes from ProductDataRepositoryHolder.
 * Every provider is marked @Singleton, so Dagger calls it once per component and hands that same
 * object to every injection point.
 */
package app.di

import analytics.AccountManager
import analytics.ApiCache
import analytics.ChargeAlarmManager
import analytics.DeviceInfo
import analytics.UserPreferences
import app.db.ProductDataRepository
import app.db.ProductDataRepositoryHolder
import network.ApiClient
import dagger.Module
import dagger.Provides
import javax.inject.Singleton

@Module
object ManagerModule {

    //region App 관련 메니저
    @Provides
    @Singleton
    fun getAppManager(): DeviceInfo {
        return DeviceInfo.getInstance()
    }

    @Provides
    @Singleton
    fun getUserManager(): UserPreferences {
        return UserPreferences.getInstance()
    }

    @Provides
    @Singleton
    fun getAccountManager(): AccountManager {
        return AccountManager.getInstance()
    }
    @Provides
    @Singleton
    fun getDBManager(): ProductDataRepository {
        // The repository is fetched from the holder rather than through a getInstance call.
        // Because of @Singleton, whatever the holder returns on first request is kept for the
        // component's lifetime.
        return ProductDataRepositoryHolder.getRepository()
    }

    @Provides
    @Singleton
    fun getAppPushNotificationManager(): ChargeAlarmManager {
        return ChargeAlarmManager.getInstance()
    }

    @Provides
    @Singleton
    fun getHttpRequestManager(): ApiClient {
        return ApiClient.getInstance()
    }

    @Provides
    @Singleton
    fun getApiCacheManager(): ApiCache {
        return ApiCache.getInstance()
    }

    //endregion
}
