/*
 * Drives the whole web-search path under Robolectric in one test: from the main screen's
 * navigation into the other page's list, through the one-time intro screen, to the search screen
 * and its WebView. Robolectric starts no activity itself, so each screen change is checked through
 * the intent the previous activity recorded, and that intent then builds the next activity. idle()
 * drains the main looper after steps that post work, so fragment commits and list layout happen
 * before views are looked up. The same list and main activity are tapped again afterwards, so the
 * second tap sees what the first pass through the intro changed.
 */
package com.bridazo.neon.search

import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.webkit.WebView
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bridazo.neon.R
import com.bridazo.neon.screens.main.MainActivity
import com.bridazo.neon.screens.main.OtherFragment
import com.bridazo.neon.screens.search.SearchActivity
import com.bridazo.neon.screens.search.SearchFragment
import com.bridazo.neon.screens.search.SearchStartActivity
import com.bridazo.neon.screens.settings.PrivacyActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class WebSearchTest {

    /**
     * Runs every task queued on the paused main looper, so posted work such as fragment
     * transactions and list layout is done before the next lookup.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun introOnceThenQueriesAndUrlsLoadInTheWebView() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idle()
        // The web search is a row of the "other" page.
        main.findViewById<LinearLayout>(R.id.llNavigation).getChildAt(2).performClick()
        idle()
        // The fragment is found by the tag that the navigation click committed; requireView fails
        // if that transaction had not yet run.
        val rows = (main.supportFragmentManager.findFragmentByTag("other") as OtherFragment).requireView().findViewById<RecyclerView>(R.id.rv)
        // Row 5 must already be bound: findViewHolderForAdapterPosition gives null for a row that
        // is not laid out, and the !! then fails the test.
        rows.findViewHolderForAdapterPosition(5)!!.itemView.performClick()
        // nextStartedActivity takes the intent off Robolectric's queue, so each started screen is
        // read only once.
        val intro = shadowOf(main).nextStartedActivity
        assertEquals(SearchStartActivity::class.java.name, intro.component!!.className)
        val start = Robolectric.buildActivity(SearchStartActivity::class.java, intro).setup().get()
        // A tap on the privacy link of the intro text opens the policy.
        val privacy = start.findViewById<TextView>(R.id.tvPrivacy)
        // One character past the start of the link text, so the offset falls inside the link; if
        // the text were absent, indexOf gives -1 and the offset becomes 0.
        val link = privacy.text.indexOf(start.getString(R.string.privacy_policy)) + 1
        val x = privacy.totalPaddingLeft + privacy.layout.getPrimaryHorizontal(link)
        // The tap point is that character's left edge, 1 px above its line's baseline, plus the
        // padding, so it lands on the link's line inside the view.
        val y = privacy.totalPaddingTop + privacy.layout.getLineBaseline(privacy.layout.getLineForOffset(link)) - 1f
        // A down and an up at the same point form a tap on the link.
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) privacy.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0))
        assertEquals(PrivacyActivity::class.java.name, shadowOf(start).nextStartedActivity.component!!.className)
        start.findViewById<View>(R.id.btnStart).performClick()
        val search = shadowOf(start).nextStartedActivity
        assertEquals(SearchActivity::class.java.name, search.component!!.className)
        // The intro is not shown a second time.
        rows.findViewHolderForAdapterPosition(5)!!.itemView.performClick()
        assertEquals(SearchActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)

        // The controller is kept so the activity can be recreated at the end.
        val controller = Robolectric.buildActivity(SearchActivity::class.java, search).setup()
        val activity = controller.get()
        activity.findViewById<View>(R.id.tvSearch).performClick()
        idle()
        val et = activity.findViewById<EditText>(R.id.etSearch)
        val web = shadowOf(activity.findViewById<WebView>(R.id.webView))
        et.setText("http://example.com")
        // IME_ACTION_GO runs the field's editor-action handling, which loads what was typed.
        et.onEditorAction(EditorInfo.IME_ACTION_GO)
        assertEquals("http://example.com", web.lastLoadedUrl)
        et.setText("example.org")
        et.onEditorAction(EditorInfo.IME_ACTION_GO)
        assertEquals("https://example.org", web.lastLoadedUrl)
        et.setText("phone care")
        et.onEditorAction(EditorInfo.IME_ACTION_GO)
        // Text that is not an address becomes a Google search, with the space encoded as %20.
        assertEquals("https://www.google.com/search?q=phone%20care", web.lastLoadedUrl)

        // The shadow WebView keeps no history of its own: the device's is given here.
        web.pushEntryToHistory("http://example.com")
        web.pushEntryToHistory("https://example.org")
        // With two history entries, back then forward must give exactly one goBack call.
        activity.findViewById<View>(R.id.ivBack).performClick()
        activity.findViewById<View>(R.id.ivForward).performClick()
        assertEquals(1, web.goBackInvocations)
        activity.findViewById<View>(R.id.ivClose).performClick()
        // The close button empties the query field.
        assertEquals("", et.text.toString())

        // Turned, the screen keeps the search page open.
        assertTrue(controller.recreate().get().supportFragmentManager.findFragmentById(R.id.container) is SearchFragment)
    }
}
