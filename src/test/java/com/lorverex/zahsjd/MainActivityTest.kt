/*
 * Checks the bottom tabs of MainActivity and its double back-press exit. After each tab click the
 * main looper is drained, then exactly that tab's fragment must be the only visible one and its
 * tab view must be selected. The pairs end on ll_one, so Home is shown again after being hidden.
 * The back presses come with no clock advance between them.
 */
package com.lorverex.zahsjd

import android.os.Looper
import android.view.View
import com.lorverex.zahsjd.camera.WardrobeFragment
import com.lorverex.zahsjd.iisuzj.CalendarFragment
import com.ralrazo.subtask.HomeFragment
import com.ralrazo.ui.alarm.FunctionalFragment
import com.xd.calendar.seas.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @Test
    fun eachTabOpensAndBackTwiceExits() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Comparing with a one-element list means exactly one fragment is visible.
        fun shown() = activity.supportFragmentManager.fragments.filter { it.isVisible }.map { it.javaClass }
        assertEquals(listOf(HomeFragment::class.java), shown())
        val tabs = listOf(R.id.ll_two to FunctionalFragment::class.java, R.id.ll_three to WardrobeFragment::class.java,
            R.id.ll_four to CalendarFragment::class.java, R.id.ll_one to HomeFragment::class.java)
        for ((tab, fragment) in tabs) {
            activity.findViewById<View>(tab).performClick()
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals(listOf(fragment), shown())
            assertTrue(activity.findViewById<View>(tab).isSelected)
        }
        // The first back only warns; a second within two seconds leaves.
        activity.onBackPressed()
        // The first press only shows the exit warning toast and leaves the activity open.
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast())
        assertFalse(activity.isFinishing)
        // With no time advanced, the second press falls inside the window and finishes the
        // activity.
        activity.onBackPressed()
        assertTrue(activity.isFinishing)
    }
}
