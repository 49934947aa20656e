/*
 * Builds the bookshelf and meta-info data sources for Dagger. Each one is made from the shared
 * ProductDataRepository, UserPreferences, ApiClient and CoroutineDispatcher bindings, plus a
 * GsonJsonParser created just for it. None of the providers carries a scope annotation, so every
 * injection point gets a new instance with its own parser. Local bookshelf sources receive a new
 * CoroutineScope wrapped around the dispatcher, while remote and meta-info sources receive the
 * dispatcher itself. RepositoryModule's providers take these instances as parameters to assemble
 * the repositories.
 */
package app.di

import analytics.UserPreferences
import android.content.Context
import app.bookshelf.local.BookshelfBookmarkLocalDataSource
import app.bookshelf.local.BookshelfHistoryLocalDataSource
import app.bookshelf.local.BookshelfPurchaseLocalDataSource
import app.bookshelf.local.UpdateRecommendLocalDataSource
import app.bookshelf.local.WufRecommendLocalDataSource
import app.bookshelf3.BookshelfBookmarkRemoteDataSource
import app.bookshelf3.BookshelfHistoryRemoteDataSource
import app.bookshelf3.BookshelfPurchaseRemoteDataSource
import app.db.ProductDataRepository
import app.meta.local.MetaInfoLocalDataSource
import app.meta.remote.MetaInfoRemoteDataSource
import network.ApiClient
import com.telnelor.fr.application.AppGlobalApplication
import com.telnelor.fr.data.entities.search.CategoryTypeAdapter
import com.telnelor.fr.main.common.meta.domain.GiftDistributionEntryPointAdapter
import dagger.Module
import dagger.Provides
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import app.common.utils.GsonJsonParser

/**
 * Being a Kotlin object, the module needs no instance passed to the component builder.
 */
@Module
object DataSourceModule {

    //0. 북마크 로컬
    @Provides
    fun provideBookmarkLocalDataSource(
        dbManager: ProductDataRepository,
        userManager: UserPreferences,
        dispatcher: CoroutineDispatcher,
    ): BookshelfBookmarkLocalDataSource {
        // CoroutineScope(dispatcher) adds a fresh Job because the dispatcher carries none, so each
        // local source owns a separate scope rather than sharing one. The parser has no type
        // adapter, unlike the ones given to the remote sources.
        return BookshelfBookmarkLocalDataSource(
            dbManager,
            userManager,
            CoroutineScope(dispatcher),
            GsonJsonParser()
        )
    }

    //0. 북마크 원격
    @Provides
    fun provideBookmarkRemoteDataSource(
        userManager: UserPreferences,
        dispatcher: CoroutineDispatcher,
        httpRequestManager: ApiClient
    ): BookshelfBookmarkRemoteDataSource {
        // The remote bookmark source takes the dispatcher directly instead of a scope, and its
        // parser registers CategoryTypeAdapter, so its JSON parsing goes through that adapter.
        return BookshelfBookmarkRemoteDataSource(
            userManager,
            dispatcher,
            httpRequestManager,
            GsonJsonParser(CategoryTypeAdapter())
        )
    }

    //1. 히스토리
    @Provides
    fun provideHistoryLocalDataSource(
        dbManager: ProductDataRepository,
        userManager: UserPreferences,
        dispatcher: CoroutineDispatcher,
    ): BookshelfHistoryLocalDataSource {
        // Same construction as the local bookmark source, so this source also gets its own new
        // scope and a new adapter-free parser.
        return BookshelfHistoryLocalDataSource(
            dbManager,
            userManager,
            CoroutineScope(dispatcher),
            GsonJsonParser()
        )
    }

    //1. 히스토리 + WUF + Update

    @Provides
    fun provideHistoryWufUpdateRemoteDataSource(
        dbManager: ProductDataRepository,
        userManager: UserPreferences,
        dispatcher: CoroutineDispatcher,
        httpRequestManager: ApiClient
    ): BookshelfHistoryRemoteDataSource {
        // Unlike the bookmark and purchase remote sources, this one also receives
        // ProductDataRepository. Its parser setup matches the other bookshelf remote sources.
        return BookshelfHistoryRemoteDataSource(
            dbManager,
            userManager,
            dispatcher,
            httpRequestManager,
            GsonJsonParser(CategoryTypeAdapter())
        )
    }

    //2. 결제
    @Provides
    fun providePurchaseLocalDataSource(
        dbManager: ProductDataRepository,
        userManager: UserPreferences,
        dispatcher: CoroutineDispatcher,
    ): BookshelfPurchaseLocalDataSource {
        // Follows the local pattern: database repository, preferences, a new scope on the
        // dispatcher and a plain parser, in that positional order.
        return BookshelfPurchaseLocalDataSource(
            dbManager,
            userManager,
            CoroutineScope(dispatcher),
            GsonJsonParser()
        )
    }

    //2. 결제+원격
    @Provides
    fun providePurchaseRemoteDataSource(
        userManager: UserPreferences,
        dispatcher: CoroutineDispatcher,
        httpRequestManager: ApiClient
    ): BookshelfPurchaseRemoteDataSource {
        // Same argument shape and CategoryTypeAdapter parser as the remote bookmark source.
        return BookshelfPurchaseRemoteDataSource(
            userManager,
            dispatcher,
            httpRequestManager,
            GsonJsonParser(CategoryTypeAdapter())
        )
    }

    //4. Update
    @Provides
    fun provideUpdateLocalDataSource(
        dbManager: ProductDataRepository,
        userManager: UserPreferences,
        dispatcher: CoroutineDispatcher,
    ): UpdateRecommendLocalDataSource {
        // Another local source with its own scope. It shares the ProductDataRepository singleton
        // with every other local source built here.
        return UpdateRecommendLocalDataSource(
            dbManager,
            userManager,
            CoroutineScope(dispatcher),
            GsonJsonParser()
        )
    }

    //3. WUF
    @Provides
    fun provideWufLocalDataSource(
        dbManager: ProductDataRepository,
        userManager: UserPreferences,
        dispatcher: CoroutineDispatcher,
    ): WufRecommendLocalDataSource {
        // Constructed exactly like the update source, so the two differ only in class.
        return WufRecommendLocalDataSource(
            dbManager,
            userManager,
            CoroutineScope(dispatcher),
            GsonJsonParser()
        )
    }

    /**
     * MetaInfoRepository's provider receives a new one of these together with the remote meta
     * source below.
     */
    @Provides
    fun provideMetaInfoLocalDataSource(
        userManager: UserPreferences,
        context: Context,
        dispatcher: CoroutineDispatcher,
    ): MetaInfoLocalDataSource {
        // The cast requires the bound Context to be the AppGlobalApplication instance; any other
        // Context throws ClassCastException when this source is injected. The application's helper
        // goes in as the second argument, and the dispatcher is passed last rather than wrapped in
        // a scope.
        return MetaInfoLocalDataSource(
            userManager,
            (context as AppGlobalApplication).helper,
            GsonJsonParser(
                GiftDistributionEntryPointAdapter(),
            ),
            dispatcher
        )
    }

    /**
     * Builds the remote meta source that MetaInfoRepository pairs with the local one above.
     */
    @Provides
    fun provideMetaInfoRemoteDataSource(
        httpRequestManager: ApiClient,
        userManager: UserPreferences,
        dispatcher: CoroutineDispatcher
    ): MetaInfoRemoteDataSource {
        // Uses the same GiftDistributionEntryPointAdapter parser setup as the local meta source.
        // The argument order differs from the local one: ApiClient comes first and the dispatcher
        // last.
        return MetaInfoRemoteDataSource(
            httpRequestManager,
            userManager,
            GsonJsonParser(GiftDistributionEntryPointAdapter()),
            dispatcher
        )
    }
}
