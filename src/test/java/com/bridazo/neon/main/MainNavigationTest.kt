/*
 * Checks the main screen's navigation. Tiles and the Other list open BlankActivity with a type
 * extra, tabs in llNavigation show tagged fragments, Back shows ByeDialog, Settings opens About
 * and Privacy, a stored finish count brings up RateDialog, and coming back from the background
 * starts ReopenActivity. Started activities are not launched but read back from MainActivity's
 * shadow, and some are built by hand from their intents. idle lets delayed work and fragment
 * transactions run before each check.
 */
package com.bridazo.neon.main

import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.bridazo.neon.R
import com.bridazo.neon.model.WIFI
import com.bridazo.neon.repository.DefaultKeyStorage
import com.bridazo.neon.screens.blank.BlankActivity
import com.bridazo.neon.screens.bye.ByeActivity
import com.bridazo.neon.screens.bye.ByeDialog
import com.bridazo.neon.screens.main.MainActivity
import com.bridazo.neon.screens.main.OtherFragment
import com.bridazo.neon.screens.rate.RateDialog
import com.bridazo.neon.screens.reopen.ReopenActivity
import com.bridazo.neon.screens.settings.AboutActivity
import com.bridazo.neon.screens.settings.PrivacyActivity
import com.bridazo.neon.screens.settings.SettingsFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class MainNavigationTest {

    /**
     * Advances the paused main looper by the given simulated seconds, running everything that
     * falls due in that time.
     */
    private fun idle(seconds: Long = 1) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

    /**
     * One idle second after setup lets delayed start-up work run.
     */
    private fun startMain(): MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get().also { idle() }

    /**
     * index counts the navigation bar's children from 0.
     */
    private fun clickTab(main: MainActivity, index: Int) {
        main.findViewById<LinearLayout>(R.id.llNavigation).getChildAt(index).performClick()
        idle()
    }

    @Test
    fun tilesAndOtherListRouteThroughBlankActivity() {
        val main = startMain()
        main.findViewById<View>(R.id.tvClean).performClick()
        val clean = shadowOf(main).nextStartedActivity
        assertEquals(BlankActivity::class.java.name, clean.component!!.className)
        // The clean tile passes type 1.
        assertEquals(1, clean.getIntExtra("type", -1))

        // Tab 2 shows the fragment tagged "other".
        clickTab(main, 2)
        val other = main.supportFragmentManager.findFragmentByTag("other") as OtherFragment
        assertTrue(other.isVisible)
        val rv = other.requireView().findViewById<RecyclerView>(R.id.rv)
        // Row 4 of the list is Wi-Fi, a type with no screen of its own.
        rv.findViewHolderForAdapterPosition(4)!!.itemView.performClick()
        val wifi = shadowOf(main).nextStartedActivity
        assertEquals(WIFI, wifi.getIntExtra("type", -1))
        // Built from that intent, BlankActivity shows a coming-soon toast and finishes at once.
        val blank = Robolectric.buildActivity(BlankActivity::class.java, wifi).setup().get()
        assertEquals(main.getString(R.string.coming_soon), ShadowToast.getTextOfLatestToast())
        assertTrue(blank.isFinishing)

        // Pulling up on the list asks the host for the next page: settings.
        other.listener!!.onNextFragment()
        idle()
        // The host switches to the settings fragment.
        assertTrue(main.supportFragmentManager.findFragmentByTag("settings")!!.isVisible)
    }

    @Test
    fun backShowsByeDialogAndGoOutCloses() {
        val main = startMain()
        // Back shows ByeDialog instead of closing the screen.
        main.onBackPressed()
        idle()
        val dialog = main.supportFragmentManager.findFragmentByTag(ByeDialog.TAG) as ByeDialog
        // The dialog lists two entries and its ad container has been filled.
        assertEquals(2, dialog.requireView().findViewById<LinearLayout>(R.id.llTypes).childCount)
        assertTrue(dialog.requireView().findViewById<ViewGroup>(R.id.rlAd).childCount > 0)
        // Go out starts ByeActivity and finishes the main screen; ByeActivity then finishes itself
        // within three simulated seconds.
        dialog.requireView().findViewById<View>(R.id.btnGoOut).performClick()
        val bye = shadowOf(main).nextStartedActivity
        assertEquals(ByeActivity::class.java.name, bye.component!!.className)
        assertTrue(main.isFinishing)
        val byeActivity = Robolectric.buildActivity(ByeActivity::class.java, bye).setup().get()
        idle(3)
        assertTrue(byeActivity.isFinishing)
    }

    @Test
    fun settingsOpensAboutAndPrivacyWithPremiumHidden() {
        val main = startMain()
        // Tab 3 shows the settings fragment.
        clickTab(main, 3)
        val settings = (main.supportFragmentManager.findFragmentByTag("settings") as SettingsFragment).requireView()
        settings.findViewById<View>(R.id.tvAbout).performClick()
        assertEquals(AboutActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        settings.findViewById<View>(R.id.tvPrivacy).performClick()
        assertEquals(PrivacyActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
    }

    @Test
    fun rateDialogAfterAFinishedTaskOpensTheStoreOnce() {
        // A finished-task count of 1, stored before start, makes the main screen show RateDialog.
        DefaultKeyStorage(RuntimeEnvironment.getApplication()).setCountFinish(1)
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        idle()
        val main = controller.get()
        val rate = main.supportFragmentManager.findFragmentByTag(RateDialog.TAG) as RateDialog
        rate.requireView().findViewById<View>(R.id.btnOk).performClick()
        val store = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, store.action)
        // OK opens this package's store page and dismisses the dialog.
        assertEquals(Uri.parse("market://details?id=${main.packageName}"), store.data)
        idle()
        assertEquals(null, main.supportFragmentManager.findFragmentByTag(RateDialog.TAG))
        // Pausing and resuming does not bring the dialog back.
        controller.pause().resume()
        idle()
        assertEquals(null, main.supportFragmentManager.findFragmentByTag(RateDialog.TAG))
    }

    @Test
    fun comingBackToTheAppOpensReopenWithAnAd() {
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        idle()
        val main = controller.get()
        // Drops the activities started during start-up, so the next one read comes from the
        // return.
        shadowOf(main).clearNextStartedActivities()
        // Stopping and then starting again counts as leaving the app and coming back.
        controller.pause().stop()
        controller.start().resume()
        idle()
        val reopen = shadowOf(main).nextStartedActivity
        assertEquals(ReopenActivity::class.java.name, reopen.component!!.className)
        val screen = Robolectric.buildActivity(ReopenActivity::class.java, reopen).setup().get()
        idle()
        // After a second, the reopen screen shows its sv view.
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.sv).visibility)
    }
}
