package app.bookshelf3

/**
 * A bookshelf tab's server source: fetches the tab's info (products, recommendations, counts),
 * or null when the response carried no data.
 */
abstract class BookshelfRemoteDataSource<T> {

    abstract suspend fun getRemoteSource(isForceSync: Boolean): T?
}
