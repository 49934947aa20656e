/*
 * Checks the week's coin mission in the coin shop from end to end: it seeds the signed-in user
 * with 460 coins bought this week, opens the shop, reads the mission card in the list's first row,
 * then taps the coin row in the third. The tap starts the payment screen, which the test builds
 * from the shop's started intent. The stub server records the purchase, and the stub store reports
 * it paid. The test then checks the week's total and the gift coins on the stub server's user.
 */
package com.telnelor.fr.event.mission

import analytics.AppIntents
import android.app.Application
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import app.res.ResourceIds
import com.telnelor.fr.R
import com.telnelor.fr.payment.BuyCoinActivity
import com.telnelor.fr.payment.PaymentBuyCoinAndEpisodeActivity
import com.telnelor.fr.start.Device
import com.telnelor.fr.view.WeeklyMissionLayout
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.billing.StubPlayStore

@RunWith(RobolectricTestRunner::class)
class WeeklyMissionTest {

    private val app = ApplicationProvider.getApplicationContext<Application>()

    @After
    fun tearDown() = StubPlayStore.reset()

    /**
     * The coin shop shows the week's coin mission (its ranges' bonuses, the coins bought this week);
     * a purchase that takes the week's coins past the first range is paid that range's bonus.
     */
    @Test
    fun purchaseReachingRangePaysItsBonus() {
        val server = Device.prepare(app)
        // Empties the stub store before the test, as tearDown does after it.
        StubPlayStore.reset()
        Device.signIn("weekly-mission-1")
        val user = server.state.findUser("weekly-mission-1")!!
        // Both fields are set under the state's own lock, so anything else that locks on it sees
        // them as one change.
        synchronized(server.state) {
            // Stamps the 460 coins below with the current week, so they count as this week's
            // purchases.
            user.buyWeek = server.state.week(server.state.now())
            user.weekBuyCoin = 460
        }
        val shop = Robolectric.buildActivity(BuyCoinActivity::class.java, AppIntents.buyCoinIntent(app)).setup().get()
        Device.settle()
        val list = shop.findViewById<RecyclerView>(ResourceIds.list_recycler_view)
        // The view is never attached to a real window, so the list is measured and laid out by
        // hand. Without this, findViewHolderForAdapterPosition finds no holders. The 4000 px
        // height leaves room for the rows.
        list.measure(0, 0)
        list.layout(0, 0, 480, 4000)
        val mission = list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<WeeklyMissionLayout>(R.id.weeklyMissionLayout)
        assertEquals(View.VISIBLE, mission.visibility)
        // The third and fourth range labels show the two bonuses.
        assertEquals(listOf("50", "150"), listOf(R.id.rangeNumber3, R.id.rangeNumber4).map { mission.findViewById<TextView>(it).text.toString() })
        assertEquals(app.getString(R.string.price_value, 460), mission.findViewById<TextView>(R.id.missionOwnedAmount).text.toString())

        list.scrollToPosition(2) // a finger scrolls the shop to the coin row
        // Runs the main looper for 100 ms so the scroll's layout pass binds position 2 before it
        // is looked up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        val row = list.findViewHolderForAdapterPosition(2)!!.itemView
        Device.tap(row)
        // The tap asked the shop to start the payment screen for a result. Building that intent
        // runs the screen the shop requested.
        Robolectric.buildActivity(PaymentBuyCoinAndEpisodeActivity::class.java, shadowOf(shop).nextStartedActivityForResult.intent).setup()
        Device.settle()
        // The gift balance is read before paying, so the check below is relative to it.
        val gift = user.giftCoin
        // Registers a paid coin_50 purchase under the same token the stub store then reports as
        // paid.
        server.state.addPaidPurchase("weekly-mission-token", "coin_50")
        StubPlayStore.pay("weekly-mission-token")
        Device.settle()

        // 460 already bought plus the 50 from this purchase gives 510.
        assertEquals(510, user.weekBuyCoin)
        assertEquals(gift + 5 + 50, user.giftCoin)
    }
}
