/*
 * Wires the app's object graph: it builds repositories, data sources and use cases, and hands out
 * view models by class-name key. The root component keeps 31 singletons, ids 0 to 30. Each sits
 * behind a DoubleCheck provider wrapping one SwitchingProvider, so the first get() builds the
 * object and later calls return the same one. Retained, activity and fragment components chain
 * back to the root, and a view model component makes a new view model, with new use cases, on
 * every provider call while reusing the root's singletons. The builder must receive an
 * ApplicationContextModule before build(), and every id handed to a SwitchingProvider needs a
 * matching case in its switch.
 */
package com.telnelor.fr.application;

import android.app.Activity;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;

import com.telnelor.fr.account.AccountActivityViewModel;
import com.telnelor.fr.account.AccountEmailRegisterViewModel;
import com.telnelor.fr.account.AccountFindEmailPasswordViewModel;
import com.telnelor.fr.account.AccountGuestSignInFragment;
import com.telnelor.fr.account.AccountGuestSignInViewModel;
import com.telnelor.fr.base.BaseActivity;
import com.telnelor.fr.developer.DeveloperMenuActivity;
import com.telnelor.fr.developer.DeveloperMenuViewModel;
import com.telnelor.fr.developer.DeveloperMenuViewModelKeyProvider;
import com.telnelor.fr.main.MainTabActivity;
import com.telnelor.fr.main.MainTabViewModel;
import com.telnelor.fr.main.MainTabViewModelKeyProvider;
import com.telnelor.fr.main.bookshelf.MainBookshelfNewFragment;
import com.telnelor.fr.main.bookshelf.ui.BookshelfViewModel;
import com.telnelor.fr.main.common.slot.fragment.SlotFragment;
import com.telnelor.fr.main.common.slot.fragment.SlotViewModel;
import com.telnelor.fr.main.home.fragment.MainHomeFragment;
import com.telnelor.fr.main.mypage.fragment.MyPageFragment;
import com.telnelor.fr.main.mypage.fragment.MyPageViewModel;
import com.telnelor.fr.main.ranking.fragment.RankingFragment;
import com.telnelor.fr.main.ranking.fragment.RankingSearchListFragment;
import com.telnelor.fr.main.ranking.fragment.RankingViewModel;
import com.telnelor.fr.main.cymetor.CymeTorBottomSheet;
import com.telnelor.fr.main.cymetor.CymeTorViewModel;
import com.telnelor.fr.product.fragment.ProductUseTicketExecuteRequestViewModel;
import com.telnelor.fr.quicklink.free.ui.QuickLinkFreeProductsViewModel;
import com.telnelor.fr.quicklink.latest.ui.QuickLinkLatestProductsViewModel;
import com.telnelor.fr.talsaria.ui.RecommendBottomSheet;
import com.telnelor.fr.talsaria.ui.RecommendBottomSheetViewModel;
import com.telnelor.fr.setting.ui.AppVersionViewModel;
import com.telnelor.fr.setting.ui.SettingAppVersionFragment;
import com.telnelor.fr.splash.SplashActivity;
import com.telnelor.fr.splash.SplashViewModel;
import com.telnelor.fr.splash.SplashViewModelKeys;
import com.telnelor.fr.walkthrough.WalkthroughActivityViewModel;
import com.telnelor.fr.walkthrough.WalkthroughSignUpFragment;
import com.telnelor.fr.walkthrough.WalkthroughSignUpViewModel;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;

import dagger.hilt.android.ActivityRetainedLifecycle;
import dagger.hilt.android.ViewModelLifecycle;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.builders.FragmentComponentBuilder;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories_InternalFactoryFactory_Factory;
import dagger.hilt.android.internal.managers.ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideApplicationFactory;
import dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideContextFactory;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import app.account.keys.AccountActivityViewModelResolver;
import app.account.keys.AccountEmailRegisterViewModelResolver;
import app.account.keys.AccountFindEmailPasswordViewModelResolver;
import app.account.keys.AccountGuestSignInViewModelResolver;
import appversionkey.AppVersionViewModelResolver;
import bookshelfkey.BookshelfViewModelResolver;
import mypagekey.MyPageViewModelResolver;
import viewmodel.ViewModelNameProvider;
import quicklinkfreekey.QuickLinkFreeProductsViewModelResolver;
import quicklinklatestkey.QuickLinkLatestProductsViewModelResolver;
import rankingkey.RankingViewModelResolver;
import app.talsaria.ui.RecommendViewModelKeyProvider;
import slotkey.SlotViewModelResolver;
import walkthroughkey.WalkthroughActivityViewModelResolver;
import walkthroughkey.WalkthroughSignUpViewModelResolver;
import welcomecoinkey.CymeTorViewModelResolver;

import app.di.AccountManagerProvider;
import app.di.AppRepositoryProvider;
import app.di.ApiCacheProvider;
import app.di.ProductDataRepositoryProvider;
import app.di.BookmarkLocalDataSourceProvider;
import app.di.BookmarkRemoteDataSourceProvider;
import app.di.HistoryLocalDataSourceProvider;
import app.di.HistoryRemoteDataSourceProvider;
import app.di.PurchaseLocalDataSourceProvider;
import app.di.BookshelfDataSourceProvider;
import app.di.PurchaseRemoteDataSourceProvider;
import app.di.ChargeAlarmManagerProvider;
import app.di.ConfigProvider;
import app.di.DeviceInfoProvider;
import app.di.LoginRepositoryProvider;
import app.di.MainHomeRepositoryProvider;
import app.di.ContextServiceProvider;
import app.di.MetaInfoRemoteDataSourceProvider;
import app.di.MetaInfoRepositoryProvider;
import app.di.MyPageInfoRepositoryProvider;
import app.di.ApiClientProvider;
import app.di.ProductViewerLauncherProvider;
import app.di.QuickLinkPagingRepositoryProvider;
import app.di.RankingGenreSourceProvider;
import app.di.ContentRepositoryProvider;
import app.di.TicketRepositoryProvider;
import app.di.UpdateRecommendLocalDataSourceProvider;
import app.di.UserPreferencesProvider;
import app.di.UuidRepositoryProvider;
import app.di.RewardRepositoryProvider;
import app.di.CymeTorRepositoryProvider;
import app.di.WufRecommendLocalDataSourceProvider;

import repository.AccountRepository;
import accountdata.CancelAccountRequestUseCase;
import accountdata.EmailSignInUseCase;
import accountdata.FindEmailPasswordUseCase;
import accountdata.RegisterEmailUseCase;
import accountdata.SocialAccountConnectUseCase;
import accountdata.ValidateEmailRegistrationUseCase;
import app.auth.UuidRepository;
import app.auth.UuidVerifier;
import app.bookmark.BookshelfDataSource;
import app.bookshelf.local.BookshelfBookmarkLocalDataSource;
import app.bookshelf.local.BookshelfHistoryLocalDataSource;
import app.bookshelf.local.BookshelfPurchaseLocalDataSource;
import app.bookshelf.local.UpdateRecommendLocalDataSource;
import app.bookshelf.local.WufRecommendLocalDataSource;
import app.bookshelf3.BookshelfBookmarkRemoteDataSource;
import app.bookshelf3.BookshelfHistoryRemoteDataSource;
import app.bookshelf3.BookshelfPurchaseRemoteDataSource;
import analytics.AccountManager;
import analytics.ApiCache;
import analytics.ChargeAlarmManager;
import analytics.DeviceInfo;
import analytics.UserPreferences;
import app.db.ProductDataRepository;
import login.LoginRepository;
import login.LoginUseCase;
import mainhome.MainHomeRepository;
import mainhome.MainHomeUseCase;
import app.meta.MetaInfoUseCase;
import app.meta.MetaInfoRepository;
import app.meta.local.MetaInfoLocalDataSource;
import app.meta.remote.MetaInfoRemoteDataSource;
import mypage.MyPageInfoRepository;
import mypage.MyPageInfoUseCase;
import network.ApiClient;
import app.product.domain.ProductViewerLauncher;
import app.product.domain.RankingGenreSource;
import app.product.domain.ReadProductEpisodeUseCase;
import app.product.domain.TicketRepository;
import app.quicklink.QuickLinkPagingRepository;
import app.talsaria.usecase.ReceiveRecommendBottomSheetThemeFromLocalUseCase;
import app.talsaria.usecase.ReceiveRecommendBottomSheetThemeUseCase;
import com.telnelor.fr.talsaria.domain.RecommendBottomSheetRepository;
import remoteconfig.LoadFirebaseRemoteConfigUseCase;
import version.GetVersionCheckInfoUseCase;
import version.VersionRepository;
import app.caltedex.ClearMainHomeUseCase;
import app.caltedex.FetchCymeTorUseCase;
import app.caltedex.UpdatePushTokenUseCase;
import app.caltedex.CymeTorRepository;

import javax.inject.Provider;

import java.util.Map;
import java.util.Set;

/**
 * Root of the graph, returned by ApplicationComponentBuilder.build as an ApplicationInjectorBase.
 * It keeps one provider field per singleton, and initialize sets every one of them before the
 * constructor returns. The nested component classes receive this object and read those fields
 * directly, so any singleton they need is shared across every activity, fragment and view model
 * built from this root.
 */
public final class DaggerApplicationComponent extends ApplicationInjectorBase {
    /**
     * The module given to the builder, never null once build() succeeds. It is read lazily:
     * createWalkthroughRepository takes the Context from it, and the bookshelf and quick link view
     * models take the Application from it, each only when that binding is first requested.
     */
    private final ApplicationContextModule application;

    /**
     * Always this object. The constructor assigns it first so initialize can pass it to each
     * SwitchingProvider.
     */
    private final DaggerApplicationComponent self;

    /**
     * Id 0. Like every Provider field below, it is a DoubleCheck wrapper around a
     * SwitchingProvider, so the MyPageInfoRepository is created on the first get() and the same
     * instance is returned after that.
     */
    private Provider<MyPageInfoRepository> myPageInfoRepositoryProvider;

    /**
     * Id 1. This MainHomeRepository sits under every MainHomeUseCase and ClearMainHomeUseCase that
     * view model components build.
     */
    private Provider<MainHomeRepository> mainHomeRepositoryProvider;

    /**
     * Id 3, the ApiClient. Ten bindings read it: ids 2, 9, 11, 12, 20, 21, 22, 26, 28 and 30. Its
     * first creation usually happens as a side effect of building one of them, not through a
     * direct request.
     */
    private Provider<ApiClient> zenterexApiProvider;

    /**
     * Id 4. Read by the AccountRepository (id 2) and passed straight into SplashViewModel and
     * AppVersionViewModel.
     */
    private Provider<DeviceInfo> deviceInfoProvider;

    /**
     * Id 5. More bindings read this UserPreferences than any other singleton here. Among them are
     * the account, version, uuid and login repositories, every bookshelf data source, both meta
     * info data sources and several view models.
     */
    private Provider<UserPreferences> userPreferencesProvider;

    /**
     * Id 6. Only createBookStore reads it, when the AccountRepository is built.
     */
    private Provider<AccountManager> accountManagerProvider;

    /**
     * Id 2. Every account use case (sign-in, email registration, registration check, password
     * lookup, cancel request and social connect) receives this same AccountRepository.
     */
    private Provider<AccountRepository> accountRepositoryProvider;

    /**
     * Id 7. Built by createSchedulerRepository and shared by each GetVersionCheckInfoUseCase.
     */
    private Provider<VersionRepository> versionRepositoryProvider;

    /**
     * Id 10, the ProductDataRepository. It feeds the BookshelfDataSource (id 8) and six bookshelf
     * data sources: ids 9 and 13 to 17.
     */
    private Provider<ProductDataRepository> appDatabaseProvider;

    /**
     * Id 9, built by createSessionRepository. It is the first argument read when id 8 is built.
     */
    private Provider<BookshelfHistoryRemoteDataSource> bookshelfHistoryRemoteDataSourceProvider;

    /**
     * Id 11, built by createGuestRepository.
     */
    private Provider<BookshelfBookmarkRemoteDataSource> bookshelfBookmarkRemoteDataSourceProvider;

    /**
     * Id 12. Holds the BookshelfPurchaseRemoteDataSource that createPreferenceRepository builds.
     */
    private Provider<BookshelfPurchaseRemoteDataSource> bookshelfUpdateRemoteDataSourceProvider;

    /**
     * Id 13, built by createSessionTracker.
     */
    private Provider<BookshelfHistoryLocalDataSource> bookshelfHistoryLocalDataSourceProvider;

    /**
     * Id 14, built by createApiClient.
     */
    private Provider<WufRecommendLocalDataSource> wufRecommendLocalDataSourceProvider;

    /**
     * Id 15, built by createRetrofitClient.
     */
    private Provider<UpdateRecommendLocalDataSource> updateRecommendLocalDataSourceProvider;

    /**
     * Id 16, built by createEventTracker.
     */
    private Provider<BookshelfBookmarkLocalDataSource> bookshelfBookmarkLocalDataSourceProvider;

    /**
     * Id 17, built by createScreenTracker.
     */
    private Provider<BookshelfPurchaseLocalDataSource> bookshelfPurchaseLocalDataSourceProvider;

    /**
     * Id 8. Each BookshelfViewModel reads it, so the first bookshelf screen pays for creating the
     * whole bookshelf set.
     */
    private Provider<BookshelfDataSource> bookshelfRepositoryProvider;

    /**
     * Id 19, built by createWalkthroughRepository. It is the only singleton that needs the Context
     * from the application module.
     */
    private Provider<MetaInfoLocalDataSource> metaInfoLocalDataSourceProvider;

    /**
     * Id 20, built by createRankingRepository.
     */
    private Provider<MetaInfoRemoteDataSource> metaInfoRemoteDataSourceProvider;

    /**
     * Id 18. Every MetaInfoUseCase wraps it, so the main tab, my page and bookshelf view models
     * all reach the same MetaInfoRepository.
     */
    private Provider<MetaInfoRepository> metaInfoRepositoryProvider;

    /**
     * Id 21. Passed as is to ProductUseTicketExecuteRequestViewModel, not wrapped in a use case.
     */
    private Provider<TicketRepository> ticketRepositoryProvider;

    /**
     * Id 22. Built by createPasswordRepository and reached only through ReadProductEpisodeUseCase.
     */
    private Provider<ProductViewerLauncher> productEpisodeRepositoryProvider;

    /**
     * Id 24. Read by the RankingGenreSource (id 23) and the LoginRepository (id 28).
     */
    private Provider<ApiCache> apiCacheProvider;

    /**
     * Id 23. Shared by the ranking view model and both quick link view models.
     */
    private Provider<RankingGenreSource> rankingGenreSourceProvider;

    /**
     * Id 25. Built with no arguments and shared by both quick link view models.
     */
    private Provider<QuickLinkPagingRepository> quickLinkPagingRepositoryProvider;

    /**
     * Id 26. Built by createEmailRepository and shared by the network and local theme use cases.
     */
    private Provider<RecommendBottomSheetRepository> recommendRepositoryProvider;

    /**
     * Id 27. Read by each UuidVerifier.
     */
    private Provider<UuidRepository> uuidRepositoryProvider;

    /**
     * Id 29. Read only when the LoginRepository (id 28) is built.
     */
    private Provider<ChargeAlarmManager> chargeAlarmManagerProvider;

    /**
     * Id 28. Each LoginUseCase wraps it, so SplashViewModel and WalkthroughActivityViewModel work
     * over the same LoginRepository.
     */
    private Provider<LoginRepository> loginRepositoryProvider;

    /**
     * Id 30. Shared by FetchCymeTorUseCase and UpdatePushTokenUseCase.
     */
    private Provider<CymeTorRepository> cymeTorRepositoryProvider;

    /**
     * Private, so ApplicationComponentBuilder.build is the only way to get an instance. It runs
     * only after the builder has checked that the module is present.
     */
    private DaggerApplicationComponent(
            ApplicationContextModule applicationContextModuleParam) {
        // Set before initialize runs, because initialize hands this.self to each
        // SwitchingProvider. In the other order every provider would hold null, and the first
        // get() would throw NullPointerException.
        this.self = this;
        this.application = applicationContextModuleParam;
        // After this call every provider field is non-null, yet no singleton exists yet; each one
        // is created on its first get().
        initialize(applicationContextModuleParam);
    }

    /**
     * Builds the AccountRepository for id 2. Reading the four providers creates the ApiClient,
     * DeviceInfo, UserPreferences and AccountManager singletons if nothing has asked for them yet.
     */
    private AccountRepository createBookStore() {
        // Trace of a first accountRepositoryProvider.get(): DoubleCheck runs case 2, which lands
        // here. The four get() calls then run cases 3, 4, 5 and 6 in argument order, skipping any
        // of them that an earlier binding has already created. The config comes from a static call
        // and is not cached by this component.
        return AppRepositoryProvider.provideAppRepository(this.zenterexApiProvider.get(), this.deviceInfoProvider.get(), this.userPreferencesProvider.get(), this.accountManagerProvider.get(), ConfigProvider.provideConfig());
    }

    /**
     * Builds the BookshelfDataSource for id 8. A first call fans out to ids 9, 11 to 17, 10 and 5.
     * Each of those is created once and shared with any later caller.
     */
    private BookshelfDataSource createBookshelfDataSource() {
        // Arguments are read left to right. On a cold graph the creation order is: 10, 5 and 3
        // (all inside id 9), then 9 itself, then 11 through 17. By the time the last two arguments
        // are read, ids 10 and 5 are already cached and return at once.
        return BookshelfDataSourceProvider.provideBookshelfDataSource(this.bookshelfHistoryRemoteDataSourceProvider.get(), this.bookshelfBookmarkRemoteDataSourceProvider.get(), this.bookshelfUpdateRemoteDataSourceProvider.get(), this.bookshelfHistoryLocalDataSourceProvider.get(), this.wufRecommendLocalDataSourceProvider.get(), this.updateRecommendLocalDataSourceProvider.get(), this.bookshelfBookmarkLocalDataSourceProvider.get(), this.bookshelfPurchaseLocalDataSourceProvider.get(), ConfigProvider.provideConfig(), this.appDatabaseProvider.get(), this.userPreferencesProvider.get());
    }

    /**
     * Entry point for callers. The returned builder needs applicationContextModule set before
     * build().
     */
    public static ApplicationComponentBuilder builder() {
        return new ApplicationComponentBuilder();
    }

    /**
     * Builds id 23 from the ApiCache, id 24, which a first call also creates.
     */
    private RankingGenreSource createAuthRepository() {
        return RankingGenreSourceProvider.provideRankingGenreSource(this.apiCacheProvider.get());
    }

    // Ids must match the cases in SwitchingProvider.get().
    private final void initialize(ApplicationContextModule applicationContextModuleParam) {
        // DoubleCheck.provider only wraps the SwitchingProvider; no get() runs in this method.
        // Creation is therefore deferred until a caller asks, and nothing here depends on a
        // singleton existing.
        this.myPageInfoRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<>(this.self, 0));
        this.mainHomeRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<>(this.self, 1));
        this.zenterexApiProvider = DoubleCheck.provider(new SwitchingProvider<>(this.self, 3));
        this.deviceInfoProvider = DoubleCheck.provider(new SwitchingProvider<>(this.self, 4));
        this.userPreferencesProvider = DoubleCheck.provider(new SwitchingProvider<>(this.self, 5));
        this.accountManagerProvider = DoubleCheck.provider(new SwitchingProvider<>(this.self, 6));
        // Id 2 is assigned after ids 3 to 6, the singletons it reads. The same dependency-first
        // order holds for 8 after 9 to 17, 18 after 19 and 20, 23 after 24, and 28 after 29. Since
        // reading is deferred to get(), what matters is that every field is set before the first
        // get().
        this.accountRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<>(this.self, 2));
        this.versionRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<>(this.self, 7));
        this.appDatabaseProvider = DoubleCheck.provider(new SwitchingProvider<>(this.self, 10));
        this.bookshelfHistoryRemoteDataSourceProvider = DoubleCheck.provider(new SwitchingProvider<>(this.self, 9));
        this.bookshelfBookmarkRemoteDataSourceProvider = DoubleCheck.provider(new SwitchingProvider<>(this.self, 11));
        this.bookshelfUpdateRemoteDataSourceProvider = DoubleCheck.provider(new SwitchingProvider<>(this.self, 12));
        this.bookshelfHistoryLocalDataSourceProvider = DoubleCheck.provider(new SwitchingProvider<>(this.self, 13));
        this.wufRecommendLocalDataSourceProvider = DoubleCheck.provider(new SwitchingProvider<>(this.self, 14));
        this.updateRecommendLocalDataSourceProvider = DoubleCheck.provider(new SwitchingProvider<>(this.self, 15));
        this.bookshelfBookmarkLocalDataSourceProvider = DoubleCheck.provider(new SwitchingProvider<>(this.self, 16));
        this.bookshelfPurchaseLocalDataSourceProvider = DoubleCheck.provider(new SwitchingProvider<>(this.self, 17));
        this.bookshelfRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<>(this.self, 8));
        this.metaInfoLocalDataSourceProvider = DoubleCheck.provider(new SwitchingProvider<>(this.self, 19));
        this.metaInfoRemoteDataSourceProvider = DoubleCheck.provider(new SwitchingProvider<>(this.self, 20));
        this.metaInfoRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<>(this.self, 18));
        this.ticketRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<>(this.self, 21));
        this.productEpisodeRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<>(this.self, 22));
        this.apiCacheProvider = DoubleCheck.provider(new SwitchingProvider<>(this.self, 24));
        this.rankingGenreSourceProvider = DoubleCheck.provider(new SwitchingProvider<>(this.self, 23));
        this.quickLinkPagingRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<>(this.self, 25));
        this.recommendRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<>(this.self, 26));
        this.uuidRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<>(this.self, 27));
        this.chargeAlarmManagerProvider = DoubleCheck.provider(new SwitchingProvider<>(this.self, 29));
        this.loginRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<>(this.self, 28));
        this.cymeTorRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<>(this.self, 30));
    }

    /**
     * Builds the BookshelfBookmarkLocalDataSource for id 16 from the ProductDataRepository singleton (id 10)
     * and the UserPreferences singleton (id 5).
     */
    private BookshelfBookmarkLocalDataSource createEventTracker() {
        return BookmarkLocalDataSourceProvider.provideBookmarkLocalDataSource(this.appDatabaseProvider.get(), this.userPreferencesProvider.get(), ConfigProvider.provideConfig());
    }

    /**
     * Builds the BookshelfHistoryLocalDataSource for id 13 from the ProductDataRepository singleton (id 10)
     * and the UserPreferences singleton (id 5).
     */
    private BookshelfHistoryLocalDataSource createSessionTracker() {
        return HistoryLocalDataSourceProvider.provideHistoryLocalDataSource(this.appDatabaseProvider.get(), this.userPreferencesProvider.get(), ConfigProvider.provideConfig());
    }

    /**
     * Builds the BookshelfPurchaseLocalDataSource for id 17 from the ProductDataRepository singleton (id 10)
     * and the UserPreferences singleton (id 5).
     */
    private BookshelfPurchaseLocalDataSource createScreenTracker() {
        return PurchaseLocalDataSourceProvider.providePurchaseLocalDataSource(this.appDatabaseProvider.get(), this.userPreferencesProvider.get(), ConfigProvider.provideConfig());
    }

    /**
     * Builds the UpdateRecommendLocalDataSource for id 15 from the ProductDataRepository singleton (id 10)
     * and the UserPreferences singleton (id 5).
     */
    private UpdateRecommendLocalDataSource createRetrofitClient() {
        return UpdateRecommendLocalDataSourceProvider.provideUpdateRecommendLocalDataSource(this.appDatabaseProvider.get(), this.userPreferencesProvider.get(), ConfigProvider.provideConfig());
    }

    /**
     * Builds the WufRecommendLocalDataSource for id 14 from the ProductDataRepository singleton (id 10) and
     * the UserPreferences singleton (id 5).
     */
    private WufRecommendLocalDataSource createApiClient() {
        return WufRecommendLocalDataSourceProvider.provideWufRecommendLocalDataSource(this.appDatabaseProvider.get(), this.userPreferencesProvider.get(), ConfigProvider.provideConfig());
    }

    /**
     * Builds id 19, the MetaInfoLocalDataSource, through ContextServiceProvider. It reads
     * UserPreferences (id 5) and takes the Context from the stored application module at call
     * time.
     */
    private MetaInfoLocalDataSource createWalkthroughRepository() {
        return ContextServiceProvider.provideContextService(this.userPreferencesProvider.get(), ApplicationContextModule_ProvideContextFactory.provideContext(this.application), ConfigProvider.provideConfig());
    }

    /**
     * Builds the TicketRepository for id 21 on top of the ApiClient singleton, id 3.
     */
    private TicketRepository createTicketRepository() {
        return TicketRepositoryProvider.provideTicketRepository(this.zenterexApiProvider.get(), ConfigProvider.provideConfig());
    }

    /**
     * Builds the LoginRepository for id 28. A first call may also create ApiClient (id 3),
     * UserPreferences (id 5), ChargeAlarmManager (id 29) and ApiCache (id 24).
     */
    private LoginRepository createUserRepository() {
        // The four singletons are requested in argument order. On a cold graph that means
        // ApiClient, then UserPreferences, then ChargeAlarmManager, then ApiCache.
        return LoginRepositoryProvider.provideLoginRepository(this.zenterexApiProvider.get(), this.userPreferencesProvider.get(), this.chargeAlarmManagerProvider.get(), this.apiCacheProvider.get(), ConfigProvider.provideConfig());
    }

    /**
     * Builds id 1 from the config alone; no other singleton is read, so its creation never
     * triggers any other.
     */
    private MainHomeRepository createNotificationService() {
        return MainHomeRepositoryProvider.provideMainHomeRepository(ConfigProvider.provideConfig());
    }

    /**
     * Builds id 18. On a cold graph id 19 is created first, and it creates UserPreferences. Id 20
     * then creates the ApiClient and reuses that UserPreferences, and the final argument returns
     * the cached UserPreferences.
     */
    private MetaInfoRepository createBannerRepository() {
        return MetaInfoRepositoryProvider.provideMetaInfoRepository(this.metaInfoLocalDataSourceProvider.get(), this.metaInfoRemoteDataSourceProvider.get(), this.userPreferencesProvider.get());
    }

    /**
     * Builds id 0 from the config alone, with no other singleton involved.
     */
    private MyPageInfoRepository createRecommendService() {
        return MyPageInfoRepositoryProvider.provideMyPageInfoRepository(ConfigProvider.provideConfig());
    }

    /**
     * Builds the ProductViewerLauncher for id 22 from ApiClient (id 3) and UserPreferences (id
     * 5).
     */
    private ProductViewerLauncher createPasswordRepository() {
        return ProductViewerLauncherProvider.provideProductViewerLauncher(this.zenterexApiProvider.get(), this.userPreferencesProvider.get(), ConfigProvider.provideConfig());
    }

    /**
     * Builds the TalsaRiaRepository for id 26 from ApiClient, id 3.
     */
    private RecommendBottomSheetRepository createEmailRepository() {
        return ContentRepositoryProvider.provideContentRepository(this.zenterexApiProvider.get(), ConfigProvider.provideConfig());
    }

    /**
     * Builds the BookshelfBookmarkRemoteDataSource for id 11 from UserPreferences (id 5) and
     * ApiClient (id 3).
     */
    private BookshelfBookmarkRemoteDataSource createGuestRepository() {
        return BookmarkRemoteDataSourceProvider.provideBookmarkRemoteDataSource(this.userPreferencesProvider.get(), ConfigProvider.provideConfig(), this.zenterexApiProvider.get());
    }

    /**
     * Builds the BookshelfHistoryRemoteDataSource for id 9. It reads ProductDataRepository (id 10) as well
     * as UserPreferences and ApiClient.
     */
    private BookshelfHistoryRemoteDataSource createSessionRepository() {
        return HistoryRemoteDataSourceProvider.provideHistoryRemoteDataSource(this.appDatabaseProvider.get(), this.userPreferencesProvider.get(), ConfigProvider.provideConfig(), this.zenterexApiProvider.get());
    }

    /**
     * Builds the BookshelfPurchaseRemoteDataSource for id 12 from UserPreferences (id 5) and
     * ApiClient (id 3).
     */
    private BookshelfPurchaseRemoteDataSource createPreferenceRepository() {
        return PurchaseRemoteDataSourceProvider.providePurchaseRemoteDataSource(this.userPreferencesProvider.get(), ConfigProvider.provideConfig(), this.zenterexApiProvider.get());
    }

    /**
     * Builds the MetaInfoRemoteDataSource for id 20 from ApiClient (id 3) and UserPreferences (id
     * 5).
     */
    private MetaInfoRemoteDataSource createRankingRepository() {
        return MetaInfoRemoteDataSourceProvider.provideMetaInfoRemoteDataSource(this.zenterexApiProvider.get(), this.userPreferencesProvider.get(), ConfigProvider.provideConfig());
    }

    /**
     * Builds id 27 from UserPreferences (id 5) and the config.
     */
    private UuidRepository createLoggerRepository() {
        return UuidRepositoryProvider.provideUuidRepository(this.userPreferencesProvider.get(), ConfigProvider.provideConfig());
    }

    /**
     * Builds id 7, the VersionRepository, through RewardRepositoryProvider from UserPreferences
     * (id 5) and the config.
     */
    private VersionRepository createSchedulerRepository() {
        return RewardRepositoryProvider.provideRewardRepository(this.userPreferencesProvider.get(), ConfigProvider.provideConfig());
    }

    /**
     * Builds the CymeTorRepository for id 30 from ApiClient, id 3.
     */
    private CymeTorRepository createMapperRepository() {
        return CymeTorRepositoryProvider.provideCymeTorRepository(this.zenterexApiProvider.get(), ConfigProvider.provideConfig());
    }

    @Override
    public void injectApplication(AppGlobalApplication application) {
    }

    /**
     * Each call returns a new builder, and each build() on it makes a separate retained component.
     * All of those retained components share this root's singletons through the component
     * reference.
     */
    @Override
    public ActivityRetainedComponentBuilder retainedComponentBuilder() {
        return new ActivityRetainedComponentBuilderImpl(this.self);
    }

    /**
     * Collects the Activity for one activity component. Passing null to activity() throws
     * NullPointerException. Calling build() before activity() throws IllegalStateException naming
     * Activity.
     */
    private static final class ActivityComponentBuilderImpl implements ActivityComponentBuilder {
        private final DaggerApplicationComponent component;

        private final ActivityRetainedComponentImpl retainedComponent;

        private Activity activity;

        private ActivityComponentBuilderImpl(DaggerApplicationComponent componentParam,
                ActivityRetainedComponentImpl retainedComponentParam) {
            this.component = componentParam;
            this.retainedComponent = retainedComponentParam;
        }

        @Override
        public ActivityComponentBuilderImpl activity(Activity activityParam) {
            this.activity = Preconditions.checkNotNull(activityParam);
            return this;
        }

        @Override
        public CompositeApplicationContract build() {
            Preconditions.checkBuilderRequirement(this.activity, Activity.class);
            return new ActivityComponentImpl(this.component, this.retainedComponent, this.activity);
        }
    }

    /**
     * Per-activity component. It has no provider fields of its own and links view model creation
     * and fragment components back to the retained component and the root.
     */
    private static final class ActivityComponentImpl extends CompositeApplicationContract {
        private final ActivityComponentImpl self;

        private final DaggerApplicationComponent component;

        private final ActivityRetainedComponentImpl retainedComponent;

        private ActivityComponentImpl(DaggerApplicationComponent componentParam,
                ActivityRetainedComponentImpl retainedComponentParam,
                Activity activity) {
            this.self = this;
            this.component = componentParam;
            this.retainedComponent = retainedComponentParam;
        }

        @Override
        public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
            // Every call makes a new factory and a new builder. The builder carries this
            // activity's retained component and the root into each ViewModelComponentImpl it
            // builds, so the view models it yields use the root's singletons.
            return DefaultViewModelFactories_InternalFactoryFactory_Factory.newInstance(
                    getInjectedPackages(), new ViewModelComponentBuilderImpl(this.component, this.retainedComponent));
        }

        @Override
        public void inject(BaseActivity baseActivityParam) {
        }

        @Override
        public void inject(DeveloperMenuActivity developerMenuActivityParam) {
        }

        @Override
        public void inject(MainTabActivity mainTabActivityParam) {
        }

        @Override
        public void injectSplashActivity(SplashActivity splashActivityParam) {
        }

        @Override
        public FragmentComponentBuilder fragmentComponentBuilder() {
            // Each fragment component receives this activity component, so its
            // getHiltInternalFactoryFactory can delegate back here.
            return new FragmentComponentBuilderImpl(this.component, this.retainedComponent, this.self);
        }

        // Keys of the view models that can be created through the Hilt factory.
        public Set<String> getInjectedPackages() {
            // Each key comes from a resolver or key-provider call, run again on every call.
            // ImmutableSet.of keeps one copy of equal keys, so the set holds at most 19 keys. The
            // Hilt factory routes a view model class to getHiltViewModelMap only when its name is
            // in this set.
            return ImmutableSet.of(AccountActivityViewModelResolver.getName(), AccountEmailRegisterViewModelResolver.getName(), AccountFindEmailPasswordViewModelResolver.getName(), AccountGuestSignInViewModelResolver.getName(), AppVersionViewModelResolver.getName(), BookshelfViewModelResolver.getName(),
                    DeveloperMenuViewModelKeyProvider.viewModelKey(),
                    MainTabViewModelKeyProvider.viewModelKey(),
                    MyPageViewModelResolver.getName(),
                    ViewModelNameProvider.provideViewModelName(),
                    QuickLinkFreeProductsViewModelResolver.getName(),
                    QuickLinkLatestProductsViewModelResolver.getName(),
                    RankingViewModelResolver.getName(),
                    RecommendViewModelKeyProvider.getKey(),
                    SlotViewModelResolver.getName(),
                    SplashViewModelKeys.viewModelKey(),
                    WalkthroughActivityViewModelResolver.getName(),
                    WalkthroughSignUpViewModelResolver.getName(),
                    CymeTorViewModelResolver.getName());
        }
    }

    /**
     * Builds a new ActivityRetainedComponentImpl on each build(); it needs no inputs.
     */
    private static final class ActivityRetainedComponentBuilderImpl implements ActivityRetainedComponentBuilder {
        private final DaggerApplicationComponent component;

        private ActivityRetainedComponentBuilderImpl(DaggerApplicationComponent componentParam) {
            this.component = componentParam;
        }

        @Override
        public CompositeServiceContract build() {
            return new ActivityRetainedComponentImpl(this.component);
        }
    }

    /**
     * Retained component for one activity, meant to outlive configuration changes. It owns one
     * cached ActivityRetainedLifecycle and passes itself to every activity component it builds.
     */
    private static final class ActivityRetainedComponentImpl extends CompositeServiceContract {
        private final ActivityRetainedComponentImpl self;

        private final DaggerApplicationComponent component;

        private Provider<ActivityRetainedLifecycle> singletonCacheProvider;

        private ActivityRetainedComponentImpl(DaggerApplicationComponent componentParam) {
            this.self = this;
            this.component = componentParam;
            // Runs after self is set, because the SwitchingProvider created there keeps a
            // reference to self.
            initializeSingletonCache();
        }

        private final void initializeSingletonCache() {
            // DoubleCheck caches the first lifecycle object, so every call on this retained
            // component returns the same one, while another retained component gets its own.
            this.singletonCacheProvider = DoubleCheck.provider(new SwitchingProvider<>(this.component, this.self, 0));
        }

        @Override
        public ActivityRetainedLifecycle getActivityRetainedLifecycle() {
            // Repeated calls return one object for the life of this retained component.
            return this.singletonCacheProvider.get();
        }

        @Override
        public ActivityComponentBuilder activityComponentBuilder() {
            // Activity components built here share this retained component, and with it the same
            // lifecycle object.
            return new ActivityComponentBuilderImpl(this.component, this.self);
        }

        /**
         * Provider for this retained component's single binding; 0 is the only id it handles.
         */
        private static final class SwitchingProvider<T> implements Provider<T> {
            private final DaggerApplicationComponent component;

            private final ActivityRetainedComponentImpl retainedComponent;

            private final int id;

            SwitchingProvider(DaggerApplicationComponent componentParam,
                    ActivityRetainedComponentImpl retainedComponentParam, int idParam) {
                this.component = componentParam;
                this.retainedComponent = retainedComponentParam;
                this.id = idParam;
            }

            @Override
            public T get() {
                // Any id other than 0 has no binding and throws AssertionError carrying the id.
                // initializeSingletonCache only passes 0.
                if (this.id != 0) {
                    throw new AssertionError(this.id);
                }
                // The cast to T holds only because id 0 is paired with the
                // Provider<ActivityRetainedLifecycle> field.
                return (T) ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory.provideActivityRetainedLifecycle();
            }
        }
    }

    /**
     * Builder for the root component. It starts empty, and build() needs the module or throws
     * IllegalStateException naming ApplicationContextModule.
     */
    public static final class ApplicationComponentBuilder {
        private ApplicationContextModule applicationContextModule;

        private ApplicationComponentBuilder() {
        }

        public ApplicationComponentBuilder applicationContextModule(
                ApplicationContextModule applicationContextModuleParam) {
            // Null is rejected here with NullPointerException, so a later build() sees either a
            // real module or an unset field.
            this.applicationContextModule = Preconditions.checkNotNull(applicationContextModuleParam);
            return this;
        }

        /**
         * Each call returns a new, independent component with its own DoubleCheck providers.
         * Calling build() twice on one builder therefore yields two separate sets of singletons.
         */
        public ApplicationInjectorBase build() {
            Preconditions.checkBuilderRequirement(this.applicationContextModule, ApplicationContextModule.class);
            return new DaggerApplicationComponent(this.applicationContextModule);
        }
    }

    /**
     * Collects the Fragment for one fragment component. It uses the same checks as the activity
     * builder: null throws NullPointerException, and a missing fragment at build() throws
     * IllegalStateException.
     */
    private static final class FragmentComponentBuilderImpl implements FragmentComponentBuilder {
        private final DaggerApplicationComponent component;

        private final ActivityRetainedComponentImpl retainedComponent;

        private final ActivityComponentImpl activityComponent;

        private Fragment fragment;

        private FragmentComponentBuilderImpl(DaggerApplicationComponent componentParam,
                ActivityRetainedComponentImpl retainedComponentParam,
                ActivityComponentImpl activityComponentParam) {
            this.component = componentParam;
            this.retainedComponent = retainedComponentParam;
            this.activityComponent = activityComponentParam;
        }

        @Override
        public FragmentComponentBuilderImpl fragment(Fragment fragmentParam) {
            this.fragment = Preconditions.checkNotNull(fragmentParam);
            return this;
        }

        @Override
        public CompositeActivityContract build() {
            Preconditions.checkBuilderRequirement(this.fragment, Fragment.class);
            return new FragmentComponentImpl(this.component, this.retainedComponent, this.activityComponent, this.fragment);
        }
    }

    /**
     * Per-fragment component. It holds the activity, retained and root components but builds
     * nothing of its own.
     */
    private static final class FragmentComponentImpl extends CompositeActivityContract {
        private final FragmentComponentImpl self;

        private final DaggerApplicationComponent component;

        private final ActivityRetainedComponentImpl retainedComponent;

        private final ActivityComponentImpl activityComponent;

        private FragmentComponentImpl(DaggerApplicationComponent componentParam,
                ActivityRetainedComponentImpl retainedComponentParam,
                ActivityComponentImpl activityComponentParam, Fragment fragment) {
            this.self = this;
            this.component = componentParam;
            this.retainedComponent = retainedComponentParam;
            this.activityComponent = activityComponentParam;
        }

        @Override
        public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
            // Fragments reuse the activity's factory. A view model requested by a fragment is
            // therefore matched against the same key set and built with the same retained
            // component as the activity's.
            return this.activityComponent.getHiltInternalFactoryFactory();
        }

        @Override
        public void injectRankingSearchListFragment(RankingSearchListFragment rankingSearchListFragmentParam) {
        }

        @Override
        public void injectMyPageFragment(MyPageFragment myPageFragmentParam) {
        }

        @Override
        public void bindFragment(MainHomeFragment mainHomeFragmentParam) {
        }

        @Override
        public void injectSettingAppVersionFragment(SettingAppVersionFragment settingAppVersionFragmentParam) {
        }

        @Override
        public void injectSlotFragment(SlotFragment slotFragmentParam) {
        }

        @Override
        public void injectMainBookshelfNewFragment(MainBookshelfNewFragment mainBookshelfNewFragmentParam) {
        }

        @Override
        public void bindGuestSignInFragment(AccountGuestSignInFragment accountGuestSignInFragmentParam) {
        }

        @Override
        public void injectCymeTorBottomSheet(CymeTorBottomSheet cymeTorBottomSheetParam) {
        }

        @Override
        public void injectRankingFragment(RankingFragment rankingFragmentParam) {
        }

        @Override
        public void injectWalkthroughSignUpFragment(WalkthroughSignUpFragment walkthroughSignUpFragmentParam) {
        }

        @Override
        public void injectRecommendBottomSheet(RecommendBottomSheet recommendBottomSheetParam) {
        }
    }

    /**
     * Collects the inputs for one view model component. savedStateHandle must be set before
     * build(); the lifecycle is only null-checked.
     */
    private static final class ViewModelComponentBuilderImpl implements ViewModelComponentBuilder {
        private final DaggerApplicationComponent component;

        private final ActivityRetainedComponentImpl retainedComponent;

        private SavedStateHandle savedStateHandle;

        private ViewModelComponentBuilderImpl(DaggerApplicationComponent componentParam,
                ActivityRetainedComponentImpl retainedComponentParam) {
            this.component = componentParam;
            this.retainedComponent = retainedComponentParam;
        }

        @Override
        public CompositeViewContract build() {
            // Without a SavedStateHandle, build() throws IllegalStateException naming
            // SavedStateHandle and makes no component.
            Preconditions.checkBuilderRequirement(this.savedStateHandle, SavedStateHandle.class);
            return new ViewModelComponentImpl(this.component, this.retainedComponent, this.savedStateHandle);
        }

        @Override
        public ViewModelComponentBuilderImpl savedStateHandle(SavedStateHandle savedStateHandleParam) {
            this.savedStateHandle = Preconditions.checkNotNull(savedStateHandleParam);
            return this;
        }

        @Override
        public ViewModelComponentBuilderImpl viewModelLifecycle(ViewModelLifecycle viewModelLifecycleParam) {
            // Hilt 2.44 hands the view model's lifecycle to every builder; no binding here reads it.
            Preconditions.checkNotNull(viewModelLifecycleParam);
            return this;
        }
    }

    /**
     * Holds one provider per view model, plus helpers that build each view model's use cases. Its
     * providers are not wrapped in DoubleCheck, so every get() makes a new view model with new use
     * cases. Repositories and other singletons still come from the root component.
     */
    private static final class ViewModelComponentImpl extends CompositeViewContract {
        /**
         * Id 0. Every provider field in this class is a plain SwitchingProvider, so nothing is
         * cached between get() calls.
         */
        private Provider<AccountActivityViewModel> accountActivityViewModelProvider;

        private Provider<AccountEmailRegisterViewModel> accountEmailRegisterViewModelProvider;

        private Provider<AccountFindEmailPasswordViewModel> accountFindEmailPasswordViewModelProvider;

        private Provider<AccountGuestSignInViewModel> accountGuestSignInViewModelProvider;

        private Provider<AppVersionViewModel> appVersionViewModelProvider;

        private Provider<BookshelfViewModel> bookshelfViewModelProvider;

        private Provider<DeveloperMenuViewModel> developerMenuViewModelProvider;

        private Provider<MainTabViewModel> mainTabViewModelProvider;

        private Provider<MyPageViewModel> myPageViewModelProvider;

        private Provider<ProductUseTicketExecuteRequestViewModel> productUseTicketExecuteRequestViewModelProvider;

        private Provider<QuickLinkFreeProductsViewModel> quickLinkFreeProductsViewModelProvider;

        private Provider<QuickLinkLatestProductsViewModel> quickLinkLatestProductsViewModelProvider;

        private Provider<RankingViewModel> rankingViewModelProvider;

        private Provider<RecommendBottomSheetViewModel> recommendBottomSheetViewModelProvider;

        private Provider<SlotViewModel> slotViewModelProvider;

        private Provider<SplashViewModel> splashViewModelProvider;

        private Provider<WalkthroughActivityViewModel> walkthroughActivityViewModelProvider;

        private Provider<WalkthroughSignUpViewModel> walkthroughSignUpViewModelProvider;

        private Provider<CymeTorViewModel> cymeTorViewModelProvider;

        /**
         * Assigned before initialize in the constructor, since every SwitchingProvider keeps it to
         * reach the static getters.
         */
        private final ViewModelComponentImpl self;

        private final DaggerApplicationComponent component;

        private final ActivityRetainedComponentImpl retainedComponent;

        /**
         * A new use case on every call; only the AccountRepository (id 2) inside it is shared. The
         * email register and find email/password view models each get their own instance.
         */
        private CancelAccountRequestUseCase createCancelAccountRequestUseCase() {
            return new CancelAccountRequestUseCase(this.component.accountRepositoryProvider.get(), ConfigProvider.provideConfig());
        }

        /**
         * Combines UuidRepository (id 27) with UserPreferences (id 5); only SplashViewModel uses
         * it.
         */
        private UuidVerifier createUuidVerifier() {
            return new UuidVerifier(this.component.uuidRepositoryProvider.get(), this.component.userPreferencesProvider.get(), ConfigProvider.provideConfig());
        }

        /**
         * Gets a new ClearMainHomeUseCase over MainHomeRepository (id 1), the same repository the
         * main tab and account activity view models reach.
         */
        private DeveloperMenuViewModel createDeveloperMenuViewModel() {
            return new DeveloperMenuViewModel(createClearMainHomeUseCase());
        }

        /**
         * Used only by AccountGuestSignInViewModel; wraps the shared AccountRepository.
         */
        private EmailSignInUseCase createEmailSignInUseCase() {
            return new EmailSignInUseCase(this.component.accountRepositoryProvider.get(), ConfigProvider.provideConfig());
        }

        /**
         * Used only by AccountFindEmailPasswordViewModel.
         */
        private FindEmailPasswordUseCase createFindEmailPasswordUseCase() {
            return new FindEmailPasswordUseCase(this.component.accountRepositoryProvider.get(), ConfigProvider.provideConfig());
        }

        /**
         * SplashViewModel and AppVersionViewModel both call this. Each gets a separate use case
         * over the same VersionRepository (id 7).
         */
        private GetVersionCheckInfoUseCase createVersionCheckInfoUseCase() {
            return new GetVersionCheckInfoUseCase(this.component.versionRepositoryProvider.get(), ConfigProvider.provideConfig());
        }

        // Ids must match the cases in SwitchingProvider.get().
        private void initialize(final SavedStateHandle savedStateHandleParam) {
            // Ids 0 to 18 follow the order of keys in getHiltViewModelMap, so id n is the n-th map
            // entry, counting from zero, and the n-th case in SwitchingProvider.get(). No view
            // model is created until a provider's get() runs.
            this.accountActivityViewModelProvider = new SwitchingProvider<>(this.component, this.retainedComponent, this.self, 0);
            this.accountEmailRegisterViewModelProvider = new SwitchingProvider<>(this.component, this.retainedComponent, this.self, 1);
            this.accountFindEmailPasswordViewModelProvider = new SwitchingProvider<>(this.component, this.retainedComponent, this.self, 2);
            this.accountGuestSignInViewModelProvider = new SwitchingProvider<>(this.component, this.retainedComponent, this.self, 3);
            this.appVersionViewModelProvider = new SwitchingProvider<>(this.component, this.retainedComponent, this.self, 4);
            this.bookshelfViewModelProvider = new SwitchingProvider<>(this.component, this.retainedComponent, this.self, 5);
            this.developerMenuViewModelProvider = new SwitchingProvider<>(this.component, this.retainedComponent, this.self, 6);
            this.mainTabViewModelProvider = new SwitchingProvider<>(this.component, this.retainedComponent, this.self, 7);
            this.myPageViewModelProvider = new SwitchingProvider<>(this.component, this.retainedComponent, this.self, 8);
            this.productUseTicketExecuteRequestViewModelProvider = new SwitchingProvider<>(this.component, this.retainedComponent, this.self, 9);
            this.quickLinkFreeProductsViewModelProvider = new SwitchingProvider<>(this.component, this.retainedComponent, this.self, 10);
            this.quickLinkLatestProductsViewModelProvider = new SwitchingProvider<>(this.component, this.retainedComponent, this.self, 11);
            this.rankingViewModelProvider = new SwitchingProvider<>(this.component, this.retainedComponent, this.self, 12);
            this.recommendBottomSheetViewModelProvider = new SwitchingProvider<>(this.component, this.retainedComponent, this.self, 13);
            this.slotViewModelProvider = new SwitchingProvider<>(this.component, this.retainedComponent, this.self, 14);
            this.splashViewModelProvider = new SwitchingProvider<>(this.component, this.retainedComponent, this.self, 15);
            this.walkthroughActivityViewModelProvider = new SwitchingProvider<>(this.component, this.retainedComponent, this.self, 16);
            this.walkthroughSignUpViewModelProvider = new SwitchingProvider<>(this.component, this.retainedComponent, this.self, 17);
            this.cymeTorViewModelProvider = new SwitchingProvider<>(this.component, this.retainedComponent, this.self, 18);
        }

        /**
         * Reads UserPreferences (id 5); only SplashViewModel uses it.
         */
        private LoadFirebaseRemoteConfigUseCase createLoadFirebaseRemoteConfigUseCase() {
            return new LoadFirebaseRemoteConfigUseCase(this.component.userPreferencesProvider.get(), ConfigProvider.provideConfig());
        }

        /**
         * Used only by SlotViewModel; it wraps the shared MainHomeRepository (id 1).
         */
        private MainHomeUseCase createMainHomeUseCase() {
            return new MainHomeUseCase(this.component.mainHomeRepositoryProvider.get(), ConfigProvider.provideConfig());
        }

        /**
         * Each call wraps MetaInfoRepository (id 18). The main tab, my page and bookshelf view
         * models each get a separate use case over that one repository.
         */
        private MetaInfoUseCase createLoadMetaInfoUseCase() {
            return new MetaInfoUseCase(this.component.metaInfoRepositoryProvider.get(), ConfigProvider.provideConfig());
        }

        /**
         * Used by MyPageViewModel and AccountActivityViewModel, each getting its own instance over
         * id 0.
         */
        private MyPageInfoUseCase createMyPageInfoUseCase() {
            return new MyPageInfoUseCase(this.component.myPageInfoRepositoryProvider.get(), ConfigProvider.provideConfig());
        }

        /**
         * Used by SplashViewModel and WalkthroughActivityViewModel. On a cold graph, reading id 28
         * first creates ids 3, 5, 29 and 24, and the second argument then returns the cached
         * UserPreferences.
         */
        private LoginUseCase createLoginUseCase() {
            return new LoginUseCase(this.component.loginRepositoryProvider.get(), this.component.userPreferencesProvider.get(), ConfigProvider.provideConfig());
        }

        /**
         * Used only by CymeTorViewModel.
         */
        private FetchCymeTorUseCase createFetchCymeTorUseCase() {
            return new FetchCymeTorUseCase(this.component.cymeTorRepositoryProvider.get(), ConfigProvider.provideConfig());
        }

        /**
         * Used only by RecommendBottomSheetViewModel, together with the local variant below.
         */
        private ReceiveRecommendBottomSheetThemeUseCase createRecommendNetworkUseCase() {
            return new ReceiveRecommendBottomSheetThemeUseCase(this.component.recommendRepositoryProvider.get(), ConfigProvider.provideConfig());
        }

        private ReceiveRecommendBottomSheetThemeFromLocalUseCase createRecommendLocalUseCase() {
            return new ReceiveRecommendBottomSheetThemeFromLocalUseCase(this.component.recommendRepositoryProvider.get(), ConfigProvider.provideConfig());
        }

        /**
         * Wraps ProductViewerLauncher (id 22); one is built per
         * ProductUseTicketExecuteRequestViewModel.
         */
        private ReadProductEpisodeUseCase createReadProductEpisodeUseCase() {
            return new ReadProductEpisodeUseCase(this.component.productEpisodeRepositoryProvider.get(), ConfigProvider.provideConfig());
        }

        /**
         * MainTabViewModel gets its own MetaInfoUseCase and ClearMainHomeUseCase. The
         * MetaInfoRepository (id 18) and MainHomeRepository (id 1) behind them are shared.
         */
        private MainTabViewModel createMainTabViewModel() {
            return new MainTabViewModel(createLoadMetaInfoUseCase(), createClearMainHomeUseCase());
        }

        private MyPageViewModel createMyPageViewModel() {
            // Passes UserPreferences directly, besides two new use cases. The MyPageInfoRepository
            // (id 0) and MetaInfoRepository (id 18) behind those use cases are shared.
            return new MyPageViewModel(createMyPageInfoUseCase(), createLoadMetaInfoUseCase(), this.component.userPreferencesProvider.get());
        }

        private ProductUseTicketExecuteRequestViewModel createProductUseTicketExecuteRequestViewModel() {
            // The TicketRepository (id 21) is passed directly, and the ProductViewerLauncher
            // (id 22) is reached through a new ReadProductEpisodeUseCase.
            return new ProductUseTicketExecuteRequestViewModel(this.component.ticketRepositoryProvider.get(), createReadProductEpisodeUseCase());
        }

        private QuickLinkFreeProductsViewModel createQuickLinkFreeProductsViewModel() {
            // Both quick link view models take the Application from the module and the shared
            // RankingGenreSource (id 23) and QuickLinkPagingRepository (id 25). Only this free
            // variant also takes UserPreferences.
            return new QuickLinkFreeProductsViewModel(ApplicationContextModule_ProvideApplicationFactory.provideApplication(this.component.application), this.component.rankingGenreSourceProvider.get(), this.component.quickLinkPagingRepositoryProvider.get(), this.component.userPreferencesProvider.get());
        }

        private QuickLinkLatestProductsViewModel createQuickLinkLatestProductsViewModel() {
            // On a cold graph, reading id 23 here creates ApiCache (id 24) first; id 25 needs
            // nothing else.
            return new QuickLinkLatestProductsViewModel(ApplicationContextModule_ProvideApplicationFactory.provideApplication(this.component.application), this.component.rankingGenreSourceProvider.get(), this.component.quickLinkPagingRepositoryProvider.get());
        }

        private RankingViewModel createRankingViewModel() {
            // Takes only the RankingGenreSource singleton, id 23.
            return new RankingViewModel(this.component.rankingGenreSourceProvider.get());
        }

        private RecommendBottomSheetViewModel createRecommendBottomSheetViewModel() {
            // Both use cases wrap the same TalsaRiaRepository singleton, id 26.
            return new RecommendBottomSheetViewModel(createRecommendNetworkUseCase(), createRecommendLocalUseCase());
        }

        /**
         * Used by both registration view models: AccountEmailRegisterViewModel and
         * WalkthroughSignUpViewModel.
         */
        private RegisterEmailUseCase createRegisterEmailUseCase() {
            return new RegisterEmailUseCase(this.component.accountRepositoryProvider.get(), ConfigProvider.provideConfig());
        }

        /**
         * Used by the developer menu, main tab and account activity view models, each getting a
         * new instance over id 1.
         */
        private ClearMainHomeUseCase createClearMainHomeUseCase() {
            return new ClearMainHomeUseCase(this.component.mainHomeRepositoryProvider.get(), ConfigProvider.provideConfig());
        }

        /**
         * Combines a new MainHomeUseCase with UserPreferences (id 5).
         */
        private SlotViewModel createSlotViewModel() {
            return new SlotViewModel(createMainHomeUseCase(), this.component.userPreferencesProvider.get());
        }

        /**
         * Used only by WalkthroughSignUpViewModel.
         */
        private ValidateEmailRegistrationUseCase createValidateEmailRegistrationUseCase() {
            return new ValidateEmailRegistrationUseCase(this.component.accountRepositoryProvider.get(), ConfigProvider.provideConfig());
        }

        /**
         * Static entry reached from SwitchingProvider case 0. The static getters give the nested
         * provider one uniform path to each private create method.
         */
        static AccountActivityViewModel getAccountActivityViewModel(
                ViewModelComponentImpl viewModelComponentImplParam) {
            return viewModelComponentImplParam.createAccountActivityViewModel();
        }

        private SplashViewModel createSplashViewModel() {
            // A first call builds a tree. UuidVerifier, GetVersionCheckInfoUseCase,
            // LoadFirebaseRemoteConfigUseCase and LoginUseCase are new. Their repositories (ids
            // 27, 7 and 28), UserPreferences (id 5) and DeviceInfo (id 4) are shared. Building the
            // LoginRepository may in turn create ids 3, 29 and 24.
            return new SplashViewModel(createUuidVerifier(), createVersionCheckInfoUseCase(), createLoadFirebaseRemoteConfigUseCase(), createLoginUseCase(), this.component.deviceInfoProvider.get());
        }

        /**
         * Shares CymeTorRepository (id 30) with FetchCymeTorUseCase.
         */
        private UpdatePushTokenUseCase createUpdatePushTokenUseCase() {
            return new UpdatePushTokenUseCase(this.component.cymeTorRepositoryProvider.get(), ConfigProvider.provideConfig());
        }

        /**
         * Reached from SwitchingProvider case 1.
         */
        static AccountEmailRegisterViewModel getAccountEmailRegisterViewModel(
                ViewModelComponentImpl viewModelComponentImplParam) {
            return viewModelComponentImplParam.createAccountEmailRegisterViewModel();
        }

        /**
         * Gets its own LoginUseCase, but the LoginRepository (id 28) behind it is the one
         * SplashViewModel also reaches.
         */
        private WalkthroughActivityViewModel createWalkthroughActivityViewModel() {
            return new WalkthroughActivityViewModel(createLoginUseCase());
        }

        private WalkthroughSignUpViewModel createWalkthroughSignUpViewModel() {
            // SocialAccountConnectUseCase is constructed directly, not through a provider.
            return new WalkthroughSignUpViewModel(new SocialAccountConnectUseCase(this.component.accountRepositoryProvider.get(), ConfigProvider.provideConfig()), createValidateEmailRegistrationUseCase(), createRegisterEmailUseCase());
        }

        private CymeTorViewModel createCymeTorViewModel() {
            // Both use cases wrap the same CymeTorRepository singleton, id 30.
            return new CymeTorViewModel(createFetchCymeTorUseCase(), createUpdatePushTokenUseCase());
        }

        /**
         * Reached from case 2; the getters below follow the case numbers in order up to 18.
         */
        static AccountFindEmailPasswordViewModel getAccountFindEmailPasswordViewModel(
                ViewModelComponentImpl viewModelComponentImplParam) {
            return viewModelComponentImplParam.createAccountFindEmailPasswordViewModel();
        }

        static AccountGuestSignInViewModel getAccountGuestSignInViewModel(
                ViewModelComponentImpl viewModelComponentImplParam) {
            return viewModelComponentImplParam.createAccountGuestSignInViewModel();
        }

        static AppVersionViewModel getAppVersionViewModel(
                ViewModelComponentImpl viewModelComponentImplParam) {
            return viewModelComponentImplParam.createAppVersionViewModel();
        }

        static BookshelfViewModel getBookshelfViewModel(
                ViewModelComponentImpl viewModelComponentImplParam) {
            return viewModelComponentImplParam.createBookshelfViewModel();
        }

        static DeveloperMenuViewModel getDeveloperMenuViewModel(
                ViewModelComponentImpl viewModelComponentImplParam) {
            return viewModelComponentImplParam.createDeveloperMenuViewModel();
        }

        static MainTabViewModel getMainTabViewModel(
                ViewModelComponentImpl viewModelComponentImplParam) {
            return viewModelComponentImplParam.createMainTabViewModel();
        }

        static MyPageViewModel getMyPageViewModel(
                ViewModelComponentImpl viewModelComponentImplParam) {
            return viewModelComponentImplParam.createMyPageViewModel();
        }

        static ProductUseTicketExecuteRequestViewModel getProductUseTicketExecuteRequestViewModel(
                ViewModelComponentImpl viewModelComponentImplParam) {
            return viewModelComponentImplParam.createProductUseTicketExecuteRequestViewModel();
        }

        static QuickLinkFreeProductsViewModel getQuickLinkFreeProductsViewModel(
                ViewModelComponentImpl viewModelComponentImplParam) {
            return viewModelComponentImplParam.createQuickLinkFreeProductsViewModel();
        }

        static QuickLinkLatestProductsViewModel getQuickLinkLatestProductsViewModel(
                ViewModelComponentImpl viewModelComponentImplParam) {
            return viewModelComponentImplParam.createQuickLinkLatestProductsViewModel();
        }

        static RankingViewModel getRankingViewModel(
                ViewModelComponentImpl viewModelComponentImplParam) {
            return viewModelComponentImplParam.createRankingViewModel();
        }

        static RecommendBottomSheetViewModel getRecommendBottomSheetViewModel(
                ViewModelComponentImpl viewModelComponentImplParam) {
            return viewModelComponentImplParam.createRecommendBottomSheetViewModel();
        }

        static SlotViewModel getSlotViewModel(
                ViewModelComponentImpl viewModelComponentImplParam) {
            return viewModelComponentImplParam.createSlotViewModel();
        }

        static SplashViewModel getSplashViewModel(
                ViewModelComponentImpl viewModelComponentImplParam) {
            return viewModelComponentImplParam.createSplashViewModel();
        }

        static WalkthroughActivityViewModel getWalkthroughActivityViewModel(
                ViewModelComponentImpl viewModelComponentImplParam) {
            return viewModelComponentImplParam.createWalkthroughActivityViewModel();
        }

        static WalkthroughSignUpViewModel getWalkthroughSignUpViewModel(
                ViewModelComponentImpl viewModelComponentImplParam) {
            return viewModelComponentImplParam.createWalkthroughSignUpViewModel();
        }

        static CymeTorViewModel getCymeTorViewModel(
                ViewModelComponentImpl viewModelComponentImplParam) {
            return viewModelComponentImplParam.createCymeTorViewModel();
        }

        /**
         * Takes a new MyPageInfoUseCase and a new ClearMainHomeUseCase; their repositories, ids 0
         * and 1, are shared.
         */
        private AccountActivityViewModel createAccountActivityViewModel() {
            return new AccountActivityViewModel(createMyPageInfoUseCase(), createClearMainHomeUseCase());
        }

        /**
         * Registration and cancellation use cases both wrap the AccountRepository, id 2.
         */
        private AccountEmailRegisterViewModel createAccountEmailRegisterViewModel() {
            return new AccountEmailRegisterViewModel(createRegisterEmailUseCase(), createCancelAccountRequestUseCase());
        }

        /**
         * Both use cases wrap the AccountRepository (id 2), but each is a separate object.
         */
        private AccountFindEmailPasswordViewModel createAccountFindEmailPasswordViewModel() {
            return new AccountFindEmailPasswordViewModel(createFindEmailPasswordUseCase(), createCancelAccountRequestUseCase());
        }

        /**
         * Needs only the sign-in use case over id 2.
         */
        private AccountGuestSignInViewModel createAccountGuestSignInViewModel() {
            return new AccountGuestSignInViewModel(createEmailSignInUseCase());
        }

        /**
         * Takes a new GetVersionCheckInfoUseCase and the DeviceInfo singleton (id 4).
         * SplashViewModel reads the same two dependencies.
         */
        private AppVersionViewModel createAppVersionViewModel() {
            return new AppVersionViewModel(createVersionCheckInfoUseCase(), this.component.deviceInfoProvider.get());
        }

        private BookshelfViewModel createBookshelfViewModel() {
            // Takes the Application together with the BookshelfDataSource singleton (id 8). The
            // first use of id 8 creates the whole bookshelf data source set.
            return new BookshelfViewModel(ApplicationContextModule_ProvideApplicationFactory.provideApplication(this.component.application), this.component.bookshelfRepositoryProvider.get(), createLoadMetaInfoUseCase());
        }

        /**
         * Maps each view model's class-name key to its provider. The map is rebuilt on each call,
         * but its values are the same provider fields, so repeated calls hand out the same
         * providers. The raw Provider casts let typed providers sit in a map of
         * Provider<ViewModel>.
         */
        @Override
        public Map<String, Provider<ViewModel>> getHiltViewModelMap() {
            // builderWithExpectedSize(19) matches the 19 put calls, and Guava's build() throws
            // IllegalArgumentException on a repeated key. For example, the key ending in
            // MainTabViewModel yields the id 7 provider. Its get() runs case 7 and then
            // createMainTabViewModel.
            return ImmutableMap.<String, Provider<ViewModel>>builderWithExpectedSize(19)
                    .put("com.telnelor.fr.account.AccountActivityViewModel", (Provider) this.accountActivityViewModelProvider)
                    .put("com.telnelor.fr.account.AccountEmailRegisterViewModel", (Provider) this.accountEmailRegisterViewModelProvider)
                    .put("com.telnelor.fr.account.AccountFindEmailPasswordViewModel", (Provider) this.accountFindEmailPasswordViewModelProvider)
                    .put("com.telnelor.fr.account.AccountGuestSignInViewModel", (Provider) this.accountGuestSignInViewModelProvider)
                    .put("com.telnelor.fr.setting.ui.AppVersionViewModel", (Provider) this.appVersionViewModelProvider)
                    .put("com.telnelor.fr.main.bookshelf.ui.BookshelfViewModel", (Provider) this.bookshelfViewModelProvider)
                    .put("com.telnelor.fr.developer.DeveloperMenuViewModel", (Provider) this.developerMenuViewModelProvider)
                    .put("com.telnelor.fr.main.MainTabViewModel", (Provider) this.mainTabViewModelProvider)
                    .put("com.telnelor.fr.main.mypage.fragment.MyPageViewModel", (Provider) this.myPageViewModelProvider)
                    .put("com.telnelor.fr.product.fragment.ProductUseTicketExecuteRequestViewModel", (Provider) this.productUseTicketExecuteRequestViewModelProvider)
                    .put("com.telnelor.fr.quicklink.free.ui.QuickLinkFreeProductsViewModel", (Provider) this.quickLinkFreeProductsViewModelProvider)
                    .put("com.telnelor.fr.quicklink.latest.ui.QuickLinkLatestProductsViewModel", (Provider) this.quickLinkLatestProductsViewModelProvider)
                    .put("com.telnelor.fr.main.ranking.fragment.RankingViewModel", (Provider) this.rankingViewModelProvider)
                    .put("com.telnelor.fr.talsaria.ui.RecommendBottomSheetViewModel", (Provider) this.recommendBottomSheetViewModelProvider)
                    .put("com.telnelor.fr.main.common.slot.fragment.SlotViewModel", (Provider) this.slotViewModelProvider)
                    .put("com.telnelor.fr.splash.SplashViewModel", (Provider) this.splashViewModelProvider)
                    .put("com.telnelor.fr.walkthrough.WalkthroughActivityViewModel", (Provider) this.walkthroughActivityViewModelProvider)
                    .put("com.telnelor.fr.walkthrough.WalkthroughSignUpViewModel", (Provider) this.walkthroughSignUpViewModelProvider)
                    .put("com.telnelor.fr.main.cymetor.CymeTorViewModel", (Provider) this.cymeTorViewModelProvider).build();
        }

        /**
         * Reached only through ViewModelComponentBuilderImpl.build(), which has already checked
         * the SavedStateHandle.
         */
        private ViewModelComponentImpl(DaggerApplicationComponent componentParam,
                ActivityRetainedComponentImpl retainedComponentParam,
                final SavedStateHandle savedStateHandleParam) {
            // Set before initialize because every provider created there keeps self. In the other
            // order they would hold null, and get() would throw NullPointerException.
            this.self = this;
            this.component = componentParam;
            this.retainedComponent = retainedComponentParam;
            initialize(savedStateHandleParam);
        }

        // Creates the view model selected by id on each call.
        private static final class SwitchingProvider<T> implements Provider<T> {
            private final DaggerApplicationComponent component;

            private final ActivityRetainedComponentImpl retainedComponent;

            /**
             * The component whose private create methods the static getters reach.
             */
            private final ViewModelComponentImpl viewModelComponent;

            /**
             * Fixed at construction; it picks the case in get().
             */
            private final int id;

            SwitchingProvider(DaggerApplicationComponent componentParam,
                    ActivityRetainedComponentImpl retainedComponentParam,
                    ViewModelComponentImpl viewModelComponentParam, int idParam) {
                this.component = componentParam;
                this.retainedComponent = retainedComponentParam;
                this.viewModelComponent = viewModelComponentParam;
                this.id = idParam;
            }

            @Override
            public T get() {
                // Example: the provider built with id 15 runs getSplashViewModel, so each get() on
                // it returns a new SplashViewModel over the shared singletons.
                switch (this.id) {
                    case 0:
                        return (T) DaggerApplicationComponent.ViewModelComponentImpl.getAccountActivityViewModel(viewModelComponent);
                    case 1:
                        return (T) DaggerApplicationComponent.ViewModelComponentImpl.getAccountEmailRegisterViewModel(viewModelComponent);
                    case 2:
                        return (T) DaggerApplicationComponent.ViewModelComponentImpl.getAccountFindEmailPasswordViewModel(viewModelComponent);
                    case 3:
                        return (T) DaggerApplicationComponent.ViewModelComponentImpl.getAccountGuestSignInViewModel(viewModelComponent);
                    case 4:
                        return (T) DaggerApplicationComponent.ViewModelComponentImpl.getAppVersionViewModel(viewModelComponent);
                    case 5:
                        return (T) DaggerApplicationComponent.ViewModelComponentImpl.getBookshelfViewModel(viewModelComponent);
                    case 6:
                        return (T) DaggerApplicationComponent.ViewModelComponentImpl.getDeveloperMenuViewModel(viewModelComponent);
                    case 7:
                        return (T) DaggerApplicationComponent.ViewModelComponentImpl.getMainTabViewModel(viewModelComponent);
                    case 8:
                        return (T) DaggerApplicationComponent.ViewModelComponentImpl.getMyPageViewModel(viewModelComponent);
                    case 9:
                        return (T) DaggerApplicationComponent.ViewModelComponentImpl.getProductUseTicketExecuteRequestViewModel(viewModelComponent);
                    case 10:
                        return (T) DaggerApplicationComponent.ViewModelComponentImpl.getQuickLinkFreeProductsViewModel(viewModelComponent);
                    case 11:
                        return (T) DaggerApplicationComponent.ViewModelComponentImpl.getQuickLinkLatestProductsViewModel(viewModelComponent);
                    case 12:
                        return (T) DaggerApplicationComponent.ViewModelComponentImpl.getRankingViewModel(viewModelComponent);
                    case 13:
                        return (T) DaggerApplicationComponent.ViewModelComponentImpl.getRecommendBottomSheetViewModel(viewModelComponent);
                    case 14:
                        return (T) DaggerApplicationComponent.ViewModelComponentImpl.getSlotViewModel(viewModelComponent);
                    case 15:
                        return (T) DaggerApplicationComponent.ViewModelComponentImpl.getSplashViewModel(viewModelComponent);
                    case 16:
                        return (T) DaggerApplicationComponent.ViewModelComponentImpl.getWalkthroughActivityViewModel(viewModelComponent);
                    case 17:
                        return (T) DaggerApplicationComponent.ViewModelComponentImpl.getWalkthroughSignUpViewModel(viewModelComponent);
                    case 18:
                        return (T) DaggerApplicationComponent.ViewModelComponentImpl.getCymeTorViewModel(viewModelComponent);
                }
                // An id outside 0 to 18 falls through the switch and throws AssertionError
                // carrying the id. initialize creates only ids 0 to 18.
                throw new AssertionError(this.id);
            }
        }
    }

    // Creates the singleton binding selected by id; callers cache it through DoubleCheck.
    private static final class SwitchingProvider<T> implements Provider<T> {
        private final DaggerApplicationComponent component;

        private final int id;

        SwitchingProvider(DaggerApplicationComponent componentParam, int idParam) {
            this.component = componentParam;
            this.id = idParam;
        }

        @Override
        public T get() {
            // Ids 3, 4, 5, 6, 10, 24, 25 and 29 call a static provider with no arguments. The rest
            // call a create method on the component, and most of those read other singletons
            // through its fields. Such a read re-enters this switch with another id before this
            // call returns, so a binding must never depend, even indirectly, on its own id.
            switch (this.id) {
                case 0:
                    return (T) this.component.createRecommendService();
                case 1:
                    return (T) this.component.createNotificationService();
                case 2:
                    return (T) this.component.createBookStore();
                case 3:
                    return (T) ApiClientProvider.provideApiClient();
                case 4:
                    return (T) DeviceInfoProvider.provideDeviceInfo();
                case 5:
                    return (T) UserPreferencesProvider.provideUserPreferences();
                case 6:
                    return (T) AccountManagerProvider.provideAccountManager();
                case 7:
                    return (T) this.component.createSchedulerRepository();
                case 8:
                    return (T) this.component.createBookshelfDataSource();
                case 9:
                    return (T) this.component.createSessionRepository();
                case 10:
                    return (T) ProductDataRepositoryProvider.provideProductDataRepository();
                case 11:
                    return (T) this.component.createGuestRepository();
                case 12:
                    return (T) this.component.createPreferenceRepository();
                case 13:
                    return (T) this.component.createSessionTracker();
                case 14:
                    return (T) this.component.createApiClient();
                case 15:
                    return (T) this.component.createRetrofitClient();
                case 16:
                    return (T) this.component.createEventTracker();
                case 17:
                    return (T) this.component.createScreenTracker();
                case 18:
                    return (T) this.component.createBannerRepository();
                case 19:
                    return (T) this.component.createWalkthroughRepository();
                case 20:
                    return (T) this.component.createRankingRepository();
                case 21:
                    return (T) this.component.createTicketRepository();
                case 22:
                    return (T) this.component.createPasswordRepository();
                case 23:
                    return (T) this.component.createAuthRepository();
                case 24:
                    return (T) ApiCacheProvider.provideApiCache();
                case 25:
                    return (T) QuickLinkPagingRepositoryProvider.provideQuickLinkPagingRepository();
                case 26:
                    return (T) this.component.createEmailRepository();
                case 27:
                    return (T) this.component.createLoggerRepository();
                case 28:
                    return (T) this.component.createUserRepository();
                case 29:
                    return (T) ChargeAlarmManagerProvider.provideChargeAlarmManager();
                case 30:
                    return (T) this.component.createMapperRepository();
            }
            // Reached for any id outside 0 to 30; initialize creates only ids 0 to 30.
            throw new AssertionError(this.id);
        }
    }
}
