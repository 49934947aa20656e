/*
 * Exercises ProductHomeViewModel without any activity. Each test signs in, calls one model method
 * and then runs Device.settle, so the network work finishes before LiveData values or callback
 * flags are read. productInfoLiveData gets an empty observeForever, which keeps it active for the
 * whole test.
 */
package com.telnelor.fr.product

import app.model.UnitType
import bookmark.BookmarkRepository
import com.telnelor.fr.start.Device
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stubs.server.StubServer

/**
 * Product home's model against the stand-in server: the product and its episodes come from
 * /api/v6/product, and a bookmark on/off reaches both the server and the local database.
 */
@RunWith(RobolectricTestRunner::class)
class ProductHomeViewModelTest {

    @Before
    fun setUp() {
        Device.prepare(RuntimeEnvironment.getApplication())
    }

    @Test
    fun loadsProductWithEpisodeStates() {
        Device.signIn("product-home-load")
        val model = ProductHomeViewModel()
        model.productInfoLiveData.observeForever { }
        model.loadProductInfo(101L, false, UnitType.EPISODE, null)
        Device.settle()

        val state = model.productInfoLiveData.value!!
        assertFalse(state.isError)
        val product = state.productInfo!!.productVO
        assertEquals("The Lighthouse Keeper", product.title)
        // The model keeps every episode the server returned for product 101.
        assertEquals(12, product.episodes.size)
        // The server's states: the first three are free, the rest wait until free.
        assertEquals("FR01", product.episodes[0].useType.value)
        assertTrue(product.episodes[11].useType.value.startsWith("WF"))
    }

    @Test
    fun unknownProductIsAnError() {
        Device.signIn("product-home-missing")
        val model = ProductHomeViewModel()
        model.productInfoLiveData.observeForever { }
        // An id the server has no product for, so the load ends in an error state rather than a
        // product.
        model.loadProductInfo(999_999L, false, UnitType.EPISODE, null)
        Device.settle()

        assertTrue(model.productInfoLiveData.value!!.isError)
    }

    @Test
    fun bookmarkOnAndOffReachesServerAndDatabase() {
        Device.signIn("product-bookmark")
        val user = StubServer.get().state.findUser("product-bookmark")!!
        val model = ProductHomeViewModel()
        var added = false
        // The flag is read only after settle, since the callback may run after the request
        // returns.
        model.addBookmark(102L, false, { added = true }, null)
        Device.settle()
        assertTrue(added)
        // A new repository reads the local database, so this checks stored state, not model
        // memory.
        assertTrue(BookmarkRepository().isBookmarked(102L))
        assertTrue(user.bookmarks.containsKey(102L))

        var removed = false
        // Removal is checked on the same two sides as the add, so neither side keeps a stale
        // bookmark.
        model.deleteBookmark(102L) { removed = true }
        Device.settle()
        assertTrue(removed)
        assertFalse(BookmarkRepository().isBookmarked(102L))
        assertFalse(user.bookmarks.containsKey(102L))
    }
}
