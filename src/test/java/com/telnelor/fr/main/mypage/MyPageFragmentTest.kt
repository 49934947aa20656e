/*
 * Hosts MyPageFragment in a plain BaseActivity and checks that it shows the account fields set on
 * the server's user record, plus the coin row totals. The record is changed after sign-in but
 * before the fragment is added, so the fragment's load reads the new values. All shown texts are
 * gathered from the window through Device.texts.
 */
package com.telnelor.fr.main.mypage

import android.app.Application
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.telnelor.fr.R
import com.telnelor.fr.base.BaseActivity
import com.telnelor.fr.main.mypage.fragment.MyPageFragment
import com.telnelor.fr.start.Device
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import stubs.server.StubServer

@RunWith(RobolectricTestRunner::class)
class MyPageFragmentTest {

    /** The my page tab shows the connected account the server gives in /api/user/mypage. */
    @Test
    fun myPageShowsTheAccountFromTheServer() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        Device.prepare(app)
        Device.signIn("mypage-device")
        // The user record is looked up by the device id that signed in.
        val user = StubServer.get().state.findUser("mypage-device")
        user.nickname = "Mina"
        user.email = "mina@example.com"
        user.loginType = "EM"
        user.authStatus = 1

        val host = Robolectric.buildActivity(BaseActivity::class.java).setup().get()
        // commitNow adds the fragment into the activity's content view at once, so its views exist
        // before settling.
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, MyPageFragment()).commitNow()
        Device.settle()

        assertEquals("Mina", host.findViewById<TextView>(R.id.nickname).text.toString())
        // The initial must be the nickname's first letter.
        assertEquals("M", host.findViewById<TextView>(R.id.nickname_initial).text.toString())
        // A new reader holds bonus coins only (the welcome's and the day's check-in): the coin row shows the totals.
        val shown = ArrayList<String>().also { Device.texts(host.window.decorView, it) }
        // The message argument prints every collected text if this fails; the bonus and total
        // lines both use giftCoin as read after settling, and the bought coin line must be zero.
        assertTrue(shown.toString(), shown.containsAll(listOf("Header my coin info: ${user.giftCoin}", "Coin info buy coin: 0", "Coin info bonus coin: ${user.giftCoin}")))
    }
}
