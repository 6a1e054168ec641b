/*
 * Checks that StartApp.launch runs the launcher activity, follows the splash to the screen it
 * starts, and lands on MainActivity with a MainFragment showing.
 */
package com.bridazo.neon

import androidx.fragment.app.FragmentActivity
import com.bridazo.neon.screens.main.MainActivity
import com.bridazo.neon.screens.main.MainFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AppStartTest {

    @Test
    fun launcherLeadsToMainActivityShowingItsHomePage() {
        val activity = StartApp.launch()
        assertEquals(MainActivity::class.java, activity.javaClass)
        // Only visible fragments count, so a MainFragment that was added but hidden fails the
        // check.
        val shown = (activity as FragmentActivity).supportFragmentManager.fragments.filter { it.isVisible }
        assertTrue(shown.any { it is MainFragment })
    }
}
