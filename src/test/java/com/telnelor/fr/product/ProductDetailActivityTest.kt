package com.telnelor.fr.product

import analytics.AppIntents
import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.telnelor.fr.R
import com.telnelor.fr.start.Device
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class ProductDetailActivityTest {

    private fun openHome(user: String): ProductHomeActivity {
        val app = ApplicationProvider.getApplicationContext<Application>()
        Device.prepare(app)
        Device.signIn(user)
        val home = Robolectric.buildActivity(ProductHomeActivity::class.java, AppIntents.productHomeIntent(app).putExtra(AppIntents.productId, 101L)).setup().get()
        settleUntil { home.findViewById<TextView>(R.id.subtitleText).text.isNotEmpty() }
        return home
    }

    /** Scrolls the product home's list until [id] of its header lies mid-screen, and returns it. */
    private fun scrolledTo(home: ProductHomeActivity, id: Int): View {
        val v = home.findViewById<View>(id)
        val at = IntArray(2)
        v.getLocationInWindow(at)
        val rows = home.findViewById<RecyclerView>(R.id.recycler_view)
        rows.scrollBy(0, at[1] + v.height / 2 - rows.height / 2)
        shadowOf(Looper.getMainLooper()).idle()
        return v
    }

    /** Settles again, a few times at most, while a busy machine hasn't finished the screen's network yet. */
    private fun settleUntil(done: () -> Boolean) {
        Device.settle()
        var tries = 0
        while (!done() && tries++ < 3) Device.settle()
    }

    /** Starts the next activity the app asked for, of the given class. */
    private fun <T : Activity> next(type: Class<T>): T {
        val app = ApplicationProvider.getApplicationContext<Application>()
        var intent: Intent? = shadowOf(app).nextStartedActivity
        while (intent != null && intent.component?.className != type.name) intent = shadowOf(app).nextStartedActivity
        val activity = Robolectric.buildActivity(type, intent).setup().get()
        Device.settle()
        return activity
    }

    /** The product home's detail link opens the detail screen with the server's title, description and author. */
    @Test
    fun detailShowsProductFromServer() {
        val home = openHome("product-detail-1")
        Device.tap(scrolledTo(home, R.id.detailStatusText))
        // The detail screen resizes its image pager after every layout pass, so frames run one
        // at a time, as the clock moves, rather than back to back.
        ShadowChoreographer.setPaused(true)
        val detail = next(ProductDetailActivity::class.java)
        settleUntil { detail.findViewById<TextView>(R.id.search_page_badge).text.isNotEmpty() }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))

        assertEquals("The Lighthouse Keeper", detail.findViewById<TextView>(R.id.search_page_badge).text.toString())
        assertEquals("A keeper, a storm and a letter that was never sent.", detail.findViewById<TextView>(R.id.search_page_info).text.toString())
        assertEquals(1, detail.findViewById<RecyclerView>(R.id.search_page_list).adapter!!.itemCount)
    }

    /** The product home's notice row opens the notice list: the event notice first, then the regular one. */
    @Test
    fun noticesListTheProductsNotices() {
        val home = openHome("product-notices-1")
        Device.tap(scrolledTo(home, R.id.detailInfoLayout))
        val notices = next(ProductNoticeListActivity::class.java)

        val texts = ArrayList<String>()
        fun node(n: SemanticsNode) {
            n.config.getOrNull(SemanticsProperties.Text)?.forEach { texts.add(it.text) }
            n.children.forEach { node(it) }
        }
        fun walk(v: View) {
            if (v is RootForTest) node(v.semanticsOwner.unmergedRootSemanticsNode)
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(notices.window.decorView)
        val first = texts.indexOf("Read 3 episodes this week for 5 bonus coins.")
        assertTrue(texts.toString(), first >= 0 && first < texts.indexOf("A new episode every Monday."))
    }
}
