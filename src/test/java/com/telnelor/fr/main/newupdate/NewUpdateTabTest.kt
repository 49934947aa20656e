package com.telnelor.fr.main.newupdate

import analytics.UserPreferences
import android.app.Application
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import androidx.viewpager.widget.ViewPager
import com.telnelor.fr.R
import com.telnelor.fr.base.BaseActivity
import com.telnelor.fr.kotlin.activity.main.new_update.fragment.MainNewUpdateFragment
import com.telnelor.fr.start.Device
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

@RunWith(RobolectricTestRunner::class)
class NewUpdateTabTest {
    /** The main tabs have no slot for the new-update tab, so it is hosted by a plain activity here. */
    class Host : BaseActivity()

    private var controller: ActivityController<Host>? = null

    @After
    fun close() {
        controller?.pause()?.stop()?.destroy()
    }

    /** The tab opens on its recommended slots; its All menu shows a page per genre, whose rows say on which day each product updates. */
    @Test
    fun allMenuShowsNewProductsByDay() {
        val tab = openAll("new-update-1")
        val genres = ArrayList<String>()
        Device.texts(tab.requireView().findViewById(R.id.tab_layout_new_update), genres)
        assertEquals(listOf("All", "Romance", "Fantasy", "Action", "Drama"), genres.filter { it.isNotEmpty() })
        val pager = tab.requireView().findViewById<ViewPager>(R.id.view_pager_new_update)
        assertEquals(0, pager.currentItem)
        val list = shownList(pager)
        assertEquals(listOf("The Lighthouse Keeper", "Anne Moreau", "Every Mon"), row(list, 0))
        assertEquals(listOf("Crown of Ash", "Louis Garnier", "Every Tue"), row(list, 1))
    }

    /** The genre chosen last time is the page the list opens on, with that genre's new products only. */
    @Test
    fun listOpensOnTheStoredGenre() {
        UserPreferences.getInstance().setNewUpdateGenreId(2)
        val tab = openAll("new-update-2")
        val pager = tab.requireView().findViewById<ViewPager>(R.id.view_pager_new_update)
        assertEquals(2, pager.currentItem)
        val list = shownList(pager)
        assertEquals(listOf("Crown of Ash", "Louis Garnier", "Every Tue"), row(list, 0))
        assertEquals(listOf("The Ninth Gate Hotel", "Marc Petit", "Every Sat"), row(list, 1))
    }

    /** Signs in, shows the tab (on its recommended slots) and taps its All menu. */
    private fun openAll(deviceId: String): MainNewUpdateFragment {
        val app = ApplicationProvider.getApplicationContext<Application>()
        Device.prepare(app)
        Device.signIn(deviceId)
        controller = Robolectric.buildActivity(Host::class.java).setup()
        val host = controller!!.get()
        val tab = MainNewUpdateFragment()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, tab).commitNow()
        Device.settle()
        assertEquals(MainNewUpdateFragment.MenuType.RECOMMEND, tab.menuType)
        Device.tap(host.findViewById<View>(R.id.menu_all))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        Device.settle()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        assertEquals(MainNewUpdateFragment.MenuType.ALL, tab.menuType)
        return tab
    }

    private fun shownList(pager: ViewPager): RecyclerView {
        val page = pager.adapter!!.instantiateItem(pager, pager.currentItem) as Fragment
        return find(page.requireView())!!
    }

    /** The texts the list shows in its row at a position. */
    private fun row(list: RecyclerView, position: Int): List<String> {
        list.scrollToPosition(position)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        val texts = ArrayList<String>()
        Device.texts(list.layoutManager!!.findViewByPosition(position)!!, texts)
        return texts.filter { it.isNotEmpty() }
    }

    private fun find(v: View): RecyclerView? {
        if (v is RecyclerView) return v
        if (v is ViewGroup) for (i in 0 until v.childCount) find(v.getChildAt(i))?.let { return it }
        return null
    }
}
