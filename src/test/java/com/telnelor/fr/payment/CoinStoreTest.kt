/*
 * Loads the coin store through the app's coin repository on a worker thread while the test pumps
 * the main looper. It then checks the item codes and the user's balance.
 */
package com.telnelor.fr.payment

import android.os.Looper
import app.payment.DefaultCoinRepository
import com.telnelor.fr.start.Device
import java.util.concurrent.Executors
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The coin shop's list comes from the server (/api/coin/storeitem/list) through the app's coin repository. */
@RunWith(RobolectricTestRunner::class)
class CoinStoreTest {

    @Test
    fun listsCoinProductsFromServer() {
        Device.prepare(RuntimeEnvironment.getApplication())
        Device.signIn("coin-store")
        // The blocking call runs off the main thread so the looper can deliver its answer.
        val call = Executors.newSingleThreadExecutor().submit<com.telnelor.fr.payment.domain.CoinStoreItem> {
            runBlocking { DefaultCoinRepository().getCoinStoreItem() }
        }
        while (!call.isDone) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        val store = call.get()

        // Lists are compared, so item order matters too.
        assertEquals(listOf("coin_10", "coin_50", "coin_100", "coin_300"), store.paymentStoreItems.map { it.itemCode })
        // A newly signed-in user holds 30 coins here.
        assertEquals(30, store.userCoinTotal)
    }
}
