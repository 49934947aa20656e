/*
 * Wires repository interfaces to their default implementations, feeding them data sources from
 * DataSourceModule, managers from ManagerModule and the CoroutineDispatcher binding. Dagger picks
 * a provider by its return type, so a method's name has no effect on which interface it satisfies.
 * No provider here is scoped, so each injection builds a new repository. The bookshelf repository,
 * for example, pulls fresh instances of all eight data sources. Some constructors are called with
 * named arguments so their remaining parameters keep their defaults.
 */
package app.di

import repository.AccountRepository
import account.data.DefaultAccountRepository
import analytics.AccountManager
import analytics.ApiCache
import analytics.ChargeAlarmManager
import analytics.DeviceInfo
import analytics.DeveloperModeManager
import analytics.UserPreferences
import app.auth.UuidRepository
import app.bookmark.BookshelfDataSource
import app.bookshelf.local.BookshelfBookmarkLocalDataSource
import app.bookshelf.local.BookshelfHistoryLocalDataSource
import app.bookshelf.local.BookshelfPurchaseLocalDataSource
import app.bookshelf.local.UpdateRecommendLocalDataSource
import app.bookshelf.local.WufRecommendLocalDataSource
import app.bookshelf3.BookshelfBookmarkRemoteDataSource
import app.bookshelf3.BookshelfHistoryRemoteDataSource
import app.bookshelf3.BookshelfPurchaseRemoteDataSource
import app.common.utils.GsonJsonParser
import app.db.ProductDataRepository
import app.login.data.DefaultLoginRepository
import oi.DefaultMetaInfoRepository
import app.meta.MetaInfoRepository
import app.meta.local.MetaInfoLocalDataSource
import app.meta.remote.MetaInfoRemoteDataSource
import network.ApiClient
import app.quicklink.QuickLinkPagingRepository
import app.quicklink.QuickLinkPagingRepositoryImpl
import com.telnelor.fr.talsaria.domain.RecommendBottomSheetRepository
import com.telnelor.fr.talsaria.data.DefaultRecommendBottomSheetRepository
import version.VersionRepository
import app.cymetor.DefaultCymeTorRepository
import app.caltedex.CymeTorRepository
import bookmark.DefaultBookshelfNewRepository
import dagger.Module
import dagger.Provides
import episodelist.DefaultGenreRepository
import episodelist.DefaultLogRepository
import episodelist.DefaultProductEpisodeRepository
import app.product.domain.ProductViewerLauncher
import app.product.domain.RankingGenreSource
import app.product.domain.TicketRepository
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import login.LoginRepository
import mainhome.data.DefaultMainHomeRepository
import mainhome.MainHomeRepository
import mypage.MyPageInfoRepository
import mypage.data.DefaultMyPageInfoRepository
import java.util.concurrent.TimeUnit

/**
 * Like the other modules, an object, so the component needs no instance of it.
 */
@Module
object RepositoryModule {

    //region 계정

    @Provides
    fun provideAppRepository(
        httpRequestManager: ApiClient,
        appManager: DeviceInfo,
        userManager: UserPreferences,
        accountManager: AccountManager,
        dispatcher: CoroutineDispatcher,
    ): AccountRepository {
        // 다섯 번째 인자는 기본값 사용
        return DefaultAccountRepository(
            httpRequestManager,
            appManager,
            userManager,
            accountManager,
            dispatcher = dispatcher
        )
    }
    //endregion

    //region 북마크리스트
    @Provides
    fun provideBookshelfRepository(
        bookshelfHistoryWufUpdateRemoteDataSource: BookshelfHistoryRemoteDataSource,
        bookshelfBookmarkRemoteDataSource: BookshelfBookmarkRemoteDataSource,
        bookshelfPurchaseRemoteDataSource: BookshelfPurchaseRemoteDataSource,

        bookshelfHistoryLocalDataSource: BookshelfHistoryLocalDataSource,
        bookshelfWufLocalDataSource: WufRecommendLocalDataSource,
        bookshelfUpdateLocalDataSource: UpdateRecommendLocalDataSource,
        bookshelfBookmarkLocalDataSource: BookshelfBookmarkLocalDataSource,
        bookshelfPurchaseLocalDataSource: BookshelfPurchaseLocalDataSource,
        dispatcher: CoroutineDispatcher,
        dbManager: ProductDataRepository,
        userManager: UserPreferences,
    ): BookshelfDataSource {
        // Arguments are positional and must follow the constructor's order: the three remote
        // sources, then the five local ones, then a new CoroutineScope on the dispatcher, the
        // database repository and user preferences.
        return DefaultBookshelfNewRepository(
            bookshelfHistoryWufUpdateRemoteDataSource,
            bookshelfBookmarkRemoteDataSource,
            bookshelfPurchaseRemoteDataSource,

            bookshelfHistoryLocalDataSource,
            bookshelfWufLocalDataSource,
            bookshelfUpdateLocalDataSource,
            bookshelfBookmarkLocalDataSource,
            bookshelfPurchaseLocalDataSource,
            CoroutineScope(dispatcher),
            dbManager,
            userManager
        )
    }

    //endregion

    //region 장르
    @Provides
    fun provideApiCacheRepository(
        apiCacheManager: ApiCache
    ): RankingGenreSource {
        // The genre source reads through the ApiCache singleton with a plain parser and, unlike
        // most repositories here, takes no dispatcher.
        return DefaultGenreRepository(apiCacheManager, GsonJsonParser())
    }
    //endregion

    //region DefaultRepository
    @Provides
    fun provideDefaultRepository(): QuickLinkPagingRepository {
        // Built with no dependencies, so nothing from the graph reaches this implementation.
        return QuickLinkPagingRepositoryImpl()
    }
    //endregion

    //region 리모트 리퍼지토리
    @Provides
    fun provideRemoteRepository(
        httpRequestManager: ApiClient,
        dispatcher: CoroutineDispatcher
    ): TicketRepository {
        // TicketRepository is satisfied by DefaultLogRepository, which gets only the HTTP client
        // and the dispatcher.
        return DefaultLogRepository(httpRequestManager, dispatcher)
    }
    //endregion

    //region 로그인

    @Provides
    fun provideNotificationRepository(
        httpRequestManager: ApiClient,
        userManager: UserPreferences,
        appPushNotificationManager: ChargeAlarmManager,
        apiCacheManager: ApiCache,
        dispatcher: CoroutineDispatcher
    ): LoginRepository {
        // LoginRepository needs the ChargeAlarmManager and ApiCache singletons alongside the HTTP
        // client and preferences. The new adapter-free parser sits positionally just before the
        // dispatcher.
        return DefaultLoginRepository(
            httpRequestManager,
            userManager,
            appPushNotificationManager,
            apiCacheManager,
            GsonJsonParser(),
            dispatcher
        )
    }

    //endregion

    //region 메인 홈
    @Provides
    fun provideTrackingRepository(
        dispatcher: CoroutineDispatcher
    ): MainHomeRepository {
        // DeveloperModeManager is referenced directly as an object rather than injected, so no
        // Dagger binding can replace it here.
        return DefaultMainHomeRepository(
            DeveloperModeManager,
            dispatcher
        )
    }
    //endregion


    //region 메타 정보
    @Provides
    fun provideMetaInfoRepository(
        metaInfoLocalDataSource: MetaInfoLocalDataSource,
        metaInfoRemoteDataSource: MetaInfoRemoteDataSource,
        userManager: UserPreferences
    ): MetaInfoRepository {
        // TimeUnit.MINUTES.toMillis(10) evaluates to 600,000, so the fourth argument is a duration
        // of 600,000 milliseconds. Because the data-source providers are unscoped, each repository
        // built here gets its own local and remote meta sources.
        return DefaultMetaInfoRepository(
            metaInfoLocalDataSource,
            metaInfoRemoteDataSource,
            userManager,
            TimeUnit.MINUTES.toMillis(10),
        )
    }
    //endregion

    //region 마이페이지
    @Provides
    fun provideConfigRepository(
        dispatcher: CoroutineDispatcher
    ): MyPageInfoRepository {
        // dispatcher 외의 인자는 기본값 사용
        return DefaultMyPageInfoRepository(ioDispatcher = dispatcher)
    }

    //endregion

    //region 상품
    @Provides
    fun provideUserRepository(
        httpRequestManager: ApiClient,
        userManager: UserPreferences,
        dispatcher: CoroutineDispatcher
    ): ProductViewerLauncher {
        // ProductViewerLauncher is bound to DefaultProductEpisodeRepository, with the HTTP client,
        // preferences and dispatcher passed in that order.
        return DefaultProductEpisodeRepository(
            httpRequestManager,
            userManager,
            dispatcher
        )
    }
    //endregion

    //region 추천
    @Provides
    fun provideContentRepository(
        httpRequestManager: ApiClient,
        dispatcher: CoroutineDispatcher
    ): RecommendBottomSheetRepository {
        // A new parser with no type adapters is passed between the HTTP client and the dispatcher.
        return DefaultRecommendBottomSheetRepository(httpRequestManager, GsonJsonParser(), dispatcher)
    }
    //endregion

    //region 사용자 및 버전
    @Provides
    fun provideInboxRepository(
        userManager: UserPreferences,
        dispatcher: CoroutineDispatcher
    ): UuidRepository {
        // The class is written with its full package name because it is not imported. It depends
        // only on user preferences and the dispatcher.
        return app.user.DefaultUserRepository(userManager, dispatcher)
    }

    @Provides
    fun provideRewardRepository(
        userManager: UserPreferences,
        dispatcher: CoroutineDispatcher
    ): VersionRepository {
        // Same constructor shape as the user repository above, but bound to VersionRepository and
        // also written with its full package name.
        return app.version.DefaultVersionRepository(userManager, dispatcher)
    }
    //endregion

    //region 웰컴 코인
    @Provides
    fun provideSyncRepository(
        httpRequestManager: ApiClient,
        dispatcher: CoroutineDispatcher
    ): CymeTorRepository {
        // Binds CymeTorRepository to DefaultCymeTorRepository, passing only the HTTP client and
        // the dispatcher, positionally.
        return DefaultCymeTorRepository(
            httpRequestManager,
            dispatcher
        )
    }
    //endregion
}
