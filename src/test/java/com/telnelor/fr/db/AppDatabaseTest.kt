/*
 * Round-trips a bookmark through the app's Room database, built in memory so nothing persists
 * between runs. runBlocking makes the DAO's calls complete one after another on the test thread.
 */
package com.telnelor.fr.db

import android.app.Application
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import app.bookshelf2.BookmarkProductEntity
import app.json.CategoryJsonHolder
import app.json.DefaultJsonHolder
import app.json.PlainJsonHolder
import com.telnelor.fr.db.database.AppDatabase
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AppDatabaseTest {

    /** A bookmark written through the app's DAO is read back, its time updated, and deleted. */
    @Test
    fun bookmarkRoundTrip() = runBlocking {
        val app = ApplicationProvider.getApplicationContext<Application>()
        // Each JSON type converter is handed to the builder. Main-thread queries are allowed
        // because runBlocking keeps the calls on the test thread.
        val db = Room.inMemoryDatabaseBuilder(app, AppDatabase::class.java)
            .addTypeConverter(CategoryJsonHolder())
            .addTypeConverter(PlainJsonHolder())
            .addTypeConverter(DefaultJsonHolder())
            .allowMainThreadQueries()
            .build()
        val dao = db.bookmarkDao
        dao.insertBookmarkProduct(BookmarkProductEntity(productId = 101, bookmarkedAt = "2025-01-01 09:00:00"))
        // The row is inserted with a numeric productId but counted by the string "101".
        assertEquals(1, dao.getBookmarkCount("101"))
        dao.updateBookmarkedAt("101", "2025-02-01 09:00:00")
        // A raw query with a bound argument reads the row back to check the update.
        val row = dao.queryBookmarkProduct(androidx.sqlite.db.SimpleSQLiteQuery("SELECT * FROM bookmark_product WHERE product_id = ?", arrayOf<Any>(101)))
        assertEquals("2025-02-01 09:00:00", row?.bookmarkedAt)
        // deleteBookmark returns the number of rows removed, one here.
        assertEquals(1, dao.deleteBookmark("101"))
        assertEquals(0, dao.getBookmarkCount("101"))
        db.close()
    }
}
