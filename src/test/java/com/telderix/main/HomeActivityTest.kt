/*
 * Robolectric tests of HomeActivity's bottom tabs and its back handling. Each tab click is
 * expected to add that tab's fragment to home_framelayout once and afterwards only show or hide
 * it. So after visiting all four tabs, exactly one fragment is visible and four are attached.
 * Recreation is expected to restore only the first tab, and two back presses in a row are expected
 * to finish the screen.
 */
package com.telderix.main

import android.os.Looper
import android.view.View
import android.widget.TextView
import app.clicks.KvStore
import com.home.video.LocalVideoFragment
import com.jj.callshow.happyheart.R
import com.jj.callshow.happyheart.ringsearch.RingSelectFragment
import com.jj.callshow.happyheart.ui.splash.grantStorage
import com.jj.callshow.picker.AstroFortuneFragment
import com.sylalin.ytlglrz.notebook.SecondTabFragment
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import testsupport.StubServers

@RunWith(RobolectricTestRunner::class)
class HomeActivityTest {
    @Before
    fun setUp() = grantStorage()

    @Test
    fun tabsAddOnceThenShowAndHide() {
        StubServers.ensureRunning()
        val home = Robolectric.setupActivity(HomeActivity::class.java)
        // first_time holds seconds since the epoch; the 5 s tolerance covers the time between
        // setup and this check.
        assertEquals(System.currentTimeMillis() / 1000.0, KvStore.getLong("first_time").toDouble(), 5.0)
        val tabs = listOf(R.id.ll_two to SecondTabFragment::class.java, R.id.ll_three to RingSelectFragment::class.java,
            R.id.ll_four to AstroFortuneFragment::class.java, R.id.ll_one to LocalVideoFragment::class.java)
        for ((tab, type) in tabs) {
            home.findViewById<View>(tab).performClick()
            shadowOf(Looper.getMainLooper()).idle()
            // Only fragments in the tab container that are not hidden count, so each click must
            // leave just its own tab shown.
            val visible = home.supportFragmentManager.fragments.filter { it.id == R.id.home_framelayout && !it.isHidden }
            assertEquals(listOf(type), visible.map { it.javaClass })
            assertTrue(home.findViewById<View>(tab).isSelected)
        }
        // Four fragments after four clicks, including the return to ll_one, shows that no tab was
        // added twice.
        assertEquals(4, home.supportFragmentManager.fragments.count { it.id == R.id.home_framelayout })
        val color = home.resources.getColor(R.color.color_tab_select)
        // After the last click, on ll_one, its label takes the selected color and tab four's label
        // does not.
        assertEquals(color, home.findViewById<TextView>(R.id.tv_one).currentTextColor)
        assertNotEquals(color, home.findViewById<TextView>(R.id.tv_four).currentTextColor)
    }

    @Test
    fun recreatedHomeKeepsOnlyTheTabItAdds() {
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup()
        home.get().findViewById<View>(R.id.ll_two).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Even after tab two was visited, recreation is expected to leave only LocalVideoFragment
        // in the container.
        home.recreate()
        val tabs = home.get().supportFragmentManager.fragments.filter { it.id == R.id.home_framelayout }
        assertEquals(listOf(LocalVideoFragment::class.java), tabs.map { it.javaClass })
    }

    @Test
    fun backTwiceWithin2sFinishes() {
        val home = Robolectric.setupActivity(HomeActivity::class.java)
        // The first press only shows a toast; the second, well within 2 s, finishes the screen.
        home.onBackPressed()
        assertEquals("请再按一次退出程序", ShadowToast.getTextOfLatestToast())
        assertFalse(home.isFinishing)
        home.onBackPressed()
        assertTrue(home.isFinishing)
    }
}
