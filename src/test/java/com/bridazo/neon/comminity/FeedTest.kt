/*
 * Starts MainActivity against Forum's stub server, switches to the second navigation tab, and
 * waits for the community list. It then checks the first page, the row added while the next page
 * loads, and that the user registration stored the same id in preferences and in the main_user
 * table.
 */
package com.bridazo.neon.comminity

import android.content.ComponentName
import android.os.Looper
import android.widget.LinearLayout
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.RecyclerView
import com.bridazo.neon.R
import com.bridazo.neon.Steps
import com.bridazo.neon.db.AppDatabase
import com.bridazo.neon.screens.comminity.main.ThemesPagedListAdapter
import com.bridazo.neon.screens.main.MainActivity
import com.bridazo.neon.service.SocksVpnService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class FeedTest {

    @Test
    fun communityPageRegistersTheUserAndShowsTheNewestThemes() {
        Forum.server()
        val app = RuntimeEnvironment.getApplication()
        // The VPN service is made unbindable, as in StartApp.launch, so binding connects to
        // nothing.
        shadowOf(app).declareComponentUnbindable(ComponentName(app, SocksVpnService::class.java))
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The second child of the navigation bar opens the community page.
        activity.findViewById<LinearLayout>(R.id.llNavigation).getChildAt(1).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val rv = activity.findViewById<RecyclerView>(R.id.rv)
        // One page of five themes and the ad row below it
        Steps.waitUntil { rv.adapter!!.itemCount == 6 }
        // While the next page loads, its loading row comes below them.
        (rv.adapter as ThemesPagedListAdapter).setNetworkState(0)
        assertEquals(7, rv.adapter!!.itemCount)

        val shown = Forum.texts(rv)
        assertTrue(shown.toString(), "Battery" in shown && "Question" in shown)
        // The default of "" means a missing id fails the isNotEmpty check below.
        val userId = PreferenceManager.getDefaultSharedPreferences(app).getString("user_id", "")!!
        assertTrue(userId.isNotEmpty())
        // Reads the database file directly, so the check does not go through the app's own data
        // layer.
        app.openOrCreateDatabase(AppDatabase.NAME, 0, null).rawQuery("select _id from main_user", null).use {
            assertTrue(it.moveToFirst())
            assertEquals(it.getString(0), userId)
        }
    }
}
