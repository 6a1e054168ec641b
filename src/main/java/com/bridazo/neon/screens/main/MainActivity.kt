/*
 * Main screen. It injects its repository and key storage from MyApp's component, builds a bottom
 * bar from NavigationMenuItem, and swaps pages in flContainer by tag. page holds the index of the
 * shown page; tab clicks, the back press and the fragments' next and previous callbacks all change
 * it through showPage. Extras set by makeIntent decide which screen route opens on a first create
 * or on a new intent. LockAppHelper is started in onCreate and stopped and exited in onDestroy.
 */
package com.bridazo.neon.screens.main

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.google.android.gms.ads.nativead.NativeAd
import com.bridazo.neon.MyApp
import com.bridazo.neon.R
import com.bridazo.neon.model.BROWSER
import com.bridazo.neon.model.CLEAR_APP
import com.bridazo.neon.model.NavigationMenuItem
import com.bridazo.neon.repository.DataRepository
import com.bridazo.neon.repository.KeyStorage
import com.bridazo.neon.screens.blank.BlankActivity
import com.bridazo.neon.screens.bye.ByeActivity
import com.bridazo.neon.screens.bye.ByeDialog
import com.bridazo.neon.screens.comminity.main.CommunityFragment
import com.bridazo.neon.screens.common.BaseActivity
import com.bridazo.neon.screens.connecting.ConnectingDialog
import com.bridazo.neon.screens.rate.RateDialog
import com.bridazo.neon.screens.search.SearchActivity
import com.bridazo.neon.screens.search.SearchStartActivity
import com.bridazo.neon.screens.settings.SettingsFragment
import com.bridazo.neon.utils.LockAppHelper
import com.bridazo.neon.utils.getPx
import javax.inject.Inject

/**
 * Hosts the four pages (home, community, other, settings) above a bottom bar. A page left stays
 * in the fragment manager detached, so it keeps its state and only its view is rebuilt. Also
 * routes the type a notification or a tile asks for, and keeps the app lock running.
 */
class MainActivity : BaseActivity(), MainFragment.OnFragmentListener, CommunityFragment.OnFragmentListener,
    OtherFragment.OnFragmentListener, SettingsFragment.OnFragmentListener, ByeDialog.OnDialogListener {

    @Inject lateinit var repository: DataRepository
    @Inject lateinit var keyStorage: KeyStorage

    private val menuItems = NavigationMenuItem.values()
    /**
     * Index into menuItems of the visible page; it starts at 0, the home page.
     */
    private var page = 0
    private var connectingDialog: ConnectingDialog? = null
    private lateinit var lockAppHelper: LockAppHelper

    override fun onCreate(savedInstanceState: Bundle?) {
        (applicationContext as MyApp).component.inject(this)
        // Runs after injection, so the lateinit fields are set before BaseActivity and any
        // restored fragments start; reading them earlier throws
        // UninitializedPropertyAccessException.
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        initNavigation()

        lockAppHelper = LockAppHelper(keyStorage)
        lockAppHelper.initLock(this)

        // On recreation the fragment manager restores the pages and the intent was already routed,
        // so these run only on a first create and a rotation does not open the routed screen
        // again.
        if (savedInstanceState == null) {
            showPage(0)
            route(intent)
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Keeps the new extras for later reads of intent, such as createPage reading KEY_RUNNING.
        setIntent(intent)
        route(intent)
    }

    override fun onResume() {
        super.onResume()
        // Asked once, after the user has come back from a finished task.
        if (keyStorage.isNeedShowRate && keyStorage.countFinish > 0) {
            // Cleared before the dialog is shown, so it appears at most once even if onResume runs
            // again while it is open.
            keyStorage.isNeedShowRate = false
            RateDialog().show(supportFragmentManager, RateDialog.TAG)
        }
    }

    override fun onDestroy() {
        lockAppHelper.stopLock(this)
        lockAppHelper.exit()
        super.onDestroy()
    }

    /**
     * Types 0 to 7 open their screen; -200 goes to cleaning with the size. -1 (the splash) and
     * a missing type open nothing.
     */
    private fun route(intent: Intent) {
        // A missing extra gives -1, which opens nothing. CLEAR_APP is tested before type >= 0
        // because it is negative, and it carries the cleaning size on; a missing size becomes 0.
        val type = intent.getIntExtra(KEY_TYPE, -1)
        if (type == CLEAR_APP) {
            startActivity(BlankActivity.makeIntent(this, type).putExtra(KEY_SIZE, intent.getLongExtra(KEY_SIZE, 0)))
        } else if (type >= 0) {
            onItemClick(type)
        }
    }

    override fun onItemClick(type: Int) {
        if (type == BROWSER) {
            // The intro is shown once; after it the search opens directly.
            startActivity(Intent(this, if (keyStorage.isSearchIntroShowed) SearchActivity::class.java else SearchStartActivity::class.java))
        } else {
            startActivity(BlankActivity.makeIntent(this, type))
        }
    }

    override fun onNextFragment() {
        if (page < menuItems.size - 1) showPage(page + 1)
    }

    override fun onPreviousFragment() {
        if (page > 0) showPage(page - 1)
    }

    override fun showLoading() {
        // While a dialog is shown, a second call adds nothing; hideLoading must run before another
        // dialog can appear.
        if (connectingDialog != null) return
        connectingDialog = ConnectingDialog().also { it.show(supportFragmentManager, ConnectingDialog.TAG) }
    }

    /**
     * With an ad the dialog stays and shows it, to be closed by the user; without one it goes.
     */
    override fun hideLoading(nativeAd: NativeAd?) {
        val dialog = connectingDialog ?: return
        // Cleared at once, so the next showLoading creates a new dialog even while this one still
        // shows an ad.
        connectingDialog = null
        // dialog.view is null before the dialog's view exists; then the ad cannot be bound and the
        // dialog is dismissed. dismissAllowingStateLoss does not throw after state has been saved.
        if (nativeAd != null && dialog.view != null) dialog.initNative(nativeAd) else dialog.dismissAllowingStateLoss()
    }

    override fun onExitClick() {
        startActivity(Intent(this, ByeActivity::class.java))
        // finish takes this screen off the back stack, so going back from ByeActivity does not
        // return here.
        finish()
    }

    override fun onBackPressed() {
        // On any page but home, back goes to home first; only on home does it offer to exit
        // through ByeDialog.
        if (page != 0) showPage(0) else ByeDialog().show(supportFragmentManager, ByeDialog.TAG)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // MainFragment starts the VPN consent and the region choice from this activity.
        if (requestCode == MainFragment.REQUEST_VPN || requestCode == MainFragment.REQUEST_PROXY) {
            // The result goes to the fragment found by the home page's tag; if that page is not in
            // the fragment manager, the result is dropped.
            supportFragmentManager.findFragmentByTag(menuItems[0].tag)?.onActivityResult(requestCode, resultCode, data)
        }
    }

    private fun createPage(index: Int): Fragment = when (index) {
        // Only the home page reads the intent; KEY_RUNNING defaults to true when the extra is
        // missing.
        0 -> MainFragment.newInstance(intent.getBooleanExtra(KEY_RUNNING, true))
        1 -> CommunityFragment()
        2 -> OtherFragment()
        else -> SettingsFragment()
    }

    private fun showPage(index: Int) {
        val fragmentManager = supportFragmentManager
        val target = fragmentManager.findFragmentByTag(menuItems[index].tag)
        // Showing the page already shown does nothing. A page whose fragment is missing is still
        // built, as for index 0 on the first create, when page is already 0.
        if (index == page && target != null) return
        val transaction = fragmentManager.beginTransaction()
        // On the first call page is 0 and nothing is tagged yet, so nothing is detached and the
        // home page is only added.
        fragmentManager.findFragmentByTag(menuItems[page].tag)?.let { transaction.detach(it) }
        if (target == null) transaction.add(R.id.flContainer, createPage(index), menuItems[index].tag) else transaction.attach(target)
        // commit is asynchronous, so page and the bar colours change before the fragment's view
        // appears.
        transaction.commit()
        page = index
        updateNavigation()
    }

    private fun initNavigation() {
        val llNavigation = findViewById<LinearLayout>(R.id.llNavigation)
        menuItems.forEachIndexed { i, item ->
            val icon = ContextCompat.getDrawable(this, item.imageResId)!!
            icon.setBounds(0, 0, getPx(24), getPx(24))
            val tv = TextView(this)
            tv.setText(item.titleResId)
            tv.setCompoundDrawables(null, icon, null, null)
            tv.gravity = Gravity.CENTER
            tv.textSize = 11f
            // Each tab captures its own index i, and tabs are added in menuItems order, so tab i
            // shows page i.
            tv.setOnClickListener { showPage(i) }
            // Width 0 with weight 1 gives every tab an equal share of the bar.
            llNavigation.addView(tv, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f))
        }
    }

    private fun updateNavigation() {
        val llNavigation = findViewById<LinearLayout>(R.id.llNavigation)
        // Children are the tabs from initNavigation in menuItems order, so child i turns white
        // exactly when i equals page.
        for (i in 0 until llNavigation.childCount) {
            (llNavigation.getChildAt(i) as TextView).setTextColor(Color.parseColor(if (i == page) "#FFFFFF" else "#8A90B0"))
        }
    }

    override fun getTitleForMetric(): String? = null

    companion object {
        private const val KEY_TYPE = "type"
        private const val KEY_SIZE = "size"
        private const val KEY_TIME = "time"
        private const val KEY_RUNNING = "is_running"

        /**
         * isRunning tells the home page whether the VPN already runs, so it does not connect on
         * its own.
         */
        fun makeIntent(context: Context, type: Int, time: Long, isRunning: Boolean): Intent {
            return Intent(context, MainActivity::class.java).apply {
                putExtra(KEY_TYPE, type)
                putExtra(KEY_TIME, time)
                putExtra(KEY_RUNNING, isRunning)
            }
        }
    }
}
