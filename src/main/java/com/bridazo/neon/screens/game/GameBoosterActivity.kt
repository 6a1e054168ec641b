/*
 * Shows a game-performance screen that rates the device as high, medium or low from RAM usage, CPU
 * temperature and ping, and lists the user's game apps. onCreate injects dependencies, builds the
 * adapter and a broadcast receiver, then observes three view-model streams. Each metric update
 * sets its own problem flag and calls updateState, which counts the flags and animates an
 * indicator to a matching angle. The adapter reports clicks back through the OnItemClick
 * callbacks, which open other screens, toggle remove mode or delete selected games through the
 * repository. A pinned shortcut to this screen can be requested, and the system's success callback
 * comes back as a broadcast that hides the add-shortcut row.
 */
package com.bridazo.neon.screens.game

import android.animation.ValueAnimator
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ShortcutManager
import android.os.Build
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.AbsoluteSizeSpan
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.core.content.pm.ShortcutInfoCompat
import androidx.core.content.pm.ShortcutManagerCompat
import androidx.core.graphics.drawable.IconCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bridazo.neon.MyApp
import com.bridazo.neon.R
import com.bridazo.neon.model.App
import com.bridazo.neon.model.SELECTED
import com.bridazo.neon.repository.DataRepository
import com.bridazo.neon.repository.KeyStorage
import com.bridazo.neon.screens.common.AppAdapter
import com.bridazo.neon.screens.common.BaseActivity
import com.bridazo.neon.utils.Images
import com.bridazo.neon.utils.MemoryUtils
import com.bridazo.neon.utils.ad.AdHelper

import javax.inject.Inject

class GameBoosterActivity : BaseActivity(), AppAdapter.OnItemClick {
    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory
    @Inject
    lateinit var keyStorage: KeyStorage
    @Inject
    lateinit var dataRepository :DataRepository

    companion object {
        /**
         * Used both for the receiver's IntentFilter and for the PendingIntent built in
         * createShortcutOfApp, so the two must stay equal or the success callback is never
         * received.
         */
        const val ACTION_SHORTCUT_ADDED_CALLBACK = "intent.action.SHORTCUT_ADDED"
    }

    private var adHelper = AdHelper()

    /**
     * The three problem flags are read together by updateState; each is written only by its own
     * update method.
     */
    private var isTemperatureProblem = false
    private var isRamProblem = false
    private var isPingProblem = false

    private lateinit var viewModel: GameBoosterViewModel
    /**
     * Reset to zero at the start of every updateState call, so it always ends between 0 and 3.
     */
    private var countProblem = 0
    private var colorRed = 0
    private var colorYellow = 0
    private var colorLazur = 0
    private lateinit var adapter: AppAdapter
    private var ping = 0
    /**
     * Once true, updatePing ignores later values, so only the first emitted ping is shown and
     * rated.
     */
    private var isPingSet = false
    /**
     * Kept so a running rotation can be cancelled before the next one starts.
     */
    private var anim:ValueAnimator? = null
    private lateinit var shortcutAddedReceiver :ShortcutAddedReceiver

    /**
     * Starting value before the first temperature arrives; 36 is below the threshold of 40, so no
     * temperature problem is counted at first.
     */
    private var currentTemperature = 36f

    override fun onCreate(savedInstanceState: Bundle?) {
        (applicationContext as MyApp).component.inject(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_game_boost)
        setNeedLaunchMainIfRoot(true)

        viewModel = ViewModelProviders.of(this, viewModelFactory).get(GameBoosterViewModel::class.java)
        // Created before initUI, which attaches it to the RecyclerView, and before the observers
        // that call changeDataSet on it.
        adapter = AppAdapter(this, 6)
        // Colors must be read before initUI, because initUI calls updateRamUsed, which uses
        // colorLazur and colorYellow.
        colorLazur = ContextCompat.getColor(this, R.color.lazur)
        colorRed = ContextCompat.getColor(this, R.color.red)
        colorYellow = ContextCompat.getColor(this, R.color.yellow)
        shortcutAddedReceiver = ShortcutAddedReceiver()
        // Registered here and unregistered in onDestroy through unregisterAll.
        registerReceiver(shortcutAddedReceiver, IntentFilter(ACTION_SHORTCUT_ADDED_CALLBACK))

        initUI()
        initAd()

        viewModel.getPingLiveData().observe(this, Observer {
            ping = it
            updatePing()
        })

        viewModel.getAppGamesLiveData().observe(this, Observer {
            // All four icons are cleared first so a shorter list leaves no stale icons; the nested
            // size checks then fill only as many slots as there are apps, e.g. two apps fill
            // ivApp1 and ivApp2 and leave the other two empty.
            findViewById<ImageView>(R.id.ivApp1).setImageDrawable(null)
            findViewById<ImageView>(R.id.ivApp2).setImageDrawable(null)
            findViewById<ImageView>(R.id.ivApp3).setImageDrawable(null)
            findViewById<ImageView>(R.id.ivApp4).setImageDrawable(null)
            if (it.isNotEmpty()) {
                Images.loadImageFromAppInfo(findViewById<ImageView>(R.id.ivApp1), it[0].applicationInfo)
                if (it.size > 1) {
                    Images.loadImageFromAppInfo(findViewById<ImageView>(R.id.ivApp2), it[1].applicationInfo)
                    if (it.size > 2) {
                        Images.loadImageFromAppInfo(findViewById<ImageView>(R.id.ivApp3), it[2].applicationInfo)
                        if (it.size > 3) {
                            Images.loadImageFromAppInfo(findViewById<ImageView>(R.id.ivApp4), it[3].applicationInfo)
                        }
                    }
                }
            }
            // The grid always gets the full list, however many apps there are.
            adapter.changeDataSet(it)
        })

        viewModel.getTempCpuLiveData().observe(this, Observer {
            currentTemperature = it
            updateTemperature()
        })
    }

    private fun initAd() {
        // Interstitial ads are initialized only for non-premium users.
        if(!keyStorage.isPremium) {
            adHelper.initInterAds(this, null)
        }
    }

    private fun initUI() {

        findViewById<TextView>(R.id.tvTitle).setText(R.string.game_title)
        findViewById<ImageView>(R.id.ivBack).setOnClickListener { onBackPressed() }

        findViewById<TextView>(R.id.tvRemove).setOnClickListener {
            findViewById<TextView>(R.id.tvRemove).visibility = View.GONE
            // Only apps whose state is SELECTED are passed for removal.
            dataRepository.removeAppGames(adapter.apps.filter { it.state == SELECTED })
        }

        // ShortcutManager and its pinned-shortcut list exist only from API 25; the row is shown
        // when this app has no pinned shortcuts, and always on older versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            val shortcutManager = getSystemService(ShortcutManager::class.java)!!
            if(shortcutManager.pinnedShortcuts.size == 0) {
                findViewById<LinearLayout>(R.id.llAddShortcut).visibility = View.VISIBLE
            } else {
                findViewById<LinearLayout>(R.id.llAddShortcut).visibility = View.GONE
            }
        } else {
            findViewById<LinearLayout>(R.id.llAddShortcut).visibility = View.VISIBLE
        }
        findViewById<LinearLayout>(R.id.llAddShortcut).setOnClickListener {
            createShortcutOfApp()
        }

        findViewById<RecyclerView>(R.id.rv).layoutManager = GridLayoutManager(this, 4)
        findViewById<RecyclerView>(R.id.rv).adapter = adapter

        // RAM is read once here, while temperature and ping are refreshed by the observers.
        updateRamUsed()
    }

    private fun updateRamUsed() {
        val totalRamMemorySize = MemoryUtils.getTotalRamMemorySize(this)
        val ram = totalRamMemorySize - MemoryUtils.getFreeRamMemorySize(this)
        // Converting to Double keeps the division from truncating; e.g. total 4000 and free 1000
        // give ram 3000, 3000 / 4000 * 100 = 75, so the text turns yellow and a RAM problem is
        // counted.
        val usage = (ram / totalRamMemorySize.toDouble() * 100).toInt()
        if (usage < 60) {
            findViewById<TextView>(R.id.tvMemory).setTextColor(colorLazur)
            isRamProblem = false
        } else {
            findViewById<TextView>(R.id.tvMemory).setTextColor(colorYellow)
            isRamProblem = true
        }

        val spannableRam = SpannableStringBuilder()
        spannableRam.append("$usage")
        spannableRam.append("%")
        // The span covers only the last character, the "%": for "75%" it runs from 2 to 3 and sets
        // 12 dip, since the second argument is true.
        spannableRam.setSpan(
            AbsoluteSizeSpan(12, true),
            spannableRam.length - 1,
            spannableRam.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        findViewById<TextView>(R.id.tvMemory).text = spannableRam
        updateState()
    }

    private fun updateTemperature(){
        // The threshold is strict, so exactly 40 already counts as a problem.
        if (currentTemperature<40) {
            findViewById<TextView>(R.id.tvTemperature).setTextColor(colorLazur)
            isTemperatureProblem = false
        }else {
            findViewById<TextView>(R.id.tvTemperature).setTextColor(colorYellow)
            isTemperatureProblem = true
        }
        val spannableCpuTemp = SpannableStringBuilder()
        spannableCpuTemp.append("${currentTemperature.toInt()}")
        spannableCpuTemp.append("°c")
        // The span covers the two-character unit; e.g. 41.7f truncates to 41, giving "41°c" with
        // the span from 2 to 4.
        spannableCpuTemp.setSpan(
            AbsoluteSizeSpan(12, true),
            spannableCpuTemp.length - 2,
            spannableCpuTemp.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        findViewById<TextView>(R.id.tvTemperature).text = spannableCpuTemp
        updateState()
    }

    private fun updatePing(){
        if (!isPingSet) {
            this.isPingSet = true
            // The progress bar is hidden once the first value arrives.
            findViewById<ProgressBar>(R.id.pbPing).visibility = View.GONE
            // Exactly 100 ms counts as a problem.
            if (ping<100) {
                findViewById<TextView>(R.id.tvPing).setTextColor(colorLazur)
                isPingProblem = false
            } else {
                findViewById<TextView>(R.id.tvPing).setTextColor(colorYellow)
                isPingProblem = true
            }
            val spannablePing = SpannableStringBuilder()
            spannablePing.append("$ping")
            spannablePing.append("ms")
            spannablePing.setSpan(
                AbsoluteSizeSpan(12, true),
                spannablePing.length-2, spannablePing.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            findViewById<TextView>(R.id.tvPing).text = spannablePing
            updateState()
        }
    }

    private fun updateState(){
        this.countProblem = 0
        if (isRamProblem) this.countProblem++
        if (isTemperatureProblem) this.countProblem++
        if (isPingProblem) this.countProblem++
        val angle = when (this.countProblem) {
            0 -> {
                findViewById<TextView>(R.id.tvPerformance).text = getString(R.string.game_high)
                findViewById<TextView>(R.id.tvPerformance).setTextColor(colorLazur)
                80
            }
            1 -> {
                findViewById<TextView>(R.id.tvPerformance).text = getString(R.string.game_medium)
                findViewById<TextView>(R.id.tvPerformance).setTextColor(colorYellow)
                0
            }
            else -> {
                findViewById<TextView>(R.id.tvPerformance).text = getString(R.string.game_low)
                findViewById<TextView>(R.id.tvPerformance).setTextColor(colorRed)
                -80
            }
        }

        anim?.let { it.cancel() }
        // The animation starts from the current rotation, so a cancelled run continues from where
        // it stopped instead of jumping; it lasts 2000 ms.
        anim = ValueAnimator.ofInt(findViewById<LinearLayout>(R.id.llIndicator).rotation.toInt(), angle)
        anim?.addUpdateListener {
            val value = it.animatedValue as Int
            findViewById<LinearLayout>(R.id.llIndicator).rotation = value.toFloat()
        }
        anim?.setDuration(2000)
        anim?.start()
    }

    private fun createShortcutOfApp() {
        // At least one app must be in the adapter; otherwise a toast asks the user to add a game.
        // If pinning is unsupported, nothing happens.
        if(adapter.apps.size > 0) {
            if (ShortcutManagerCompat.isRequestPinShortcutSupported(this)) {
                val intent = Intent(applicationContext, GameBoosterActivity::class.java)
                intent.action = Intent.ACTION_MAIN
                // CLEAR_TOP with SINGLE_TOP makes the shortcut reuse an instance already at the
                // top of the task rather than stack a new one.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)

                // The id is fixed, so every request refers to the same shortcut; the icon is a
                // bitmap drawn from the rlIcon view as it looks at that moment.
                val shortcutInfo =
                    ShortcutInfoCompat.Builder(this, "GameShortcut")
                        .setShortLabel(title)
                        .setLongLabel(title)
                        .setIcon(
                            IconCompat.createWithBitmap(
                                Images.getBitmapFromView(
                                    findViewById<RelativeLayout>(R.id.rlIcon)
                                )
                            )
                        )
                        .setIntent(intent)
                        .build()

                // setPackage limits delivery of the callback broadcast to this app.
                val shortcutCallbackIntent = Intent(ACTION_SHORTCUT_ADDED_CALLBACK).setPackage(packageName)
                val successCallback = PendingIntent.getBroadcast(
                    this, /* request code */ 0, shortcutCallbackIntent, PendingIntent.FLAG_IMMUTABLE
                )
                ShortcutManagerCompat.requestPinShortcut(
                    this, shortcutInfo,
                    successCallback.intentSender
                )
            }
        } else {
            Toast.makeText(this, R.string.games_add_1_game, Toast.LENGTH_LONG).show()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        unregisterAll()
    }

    private fun unregisterAll() {
        // unregisterReceiver throws if the receiver is not registered; any such error is
        // swallowed.
        try {
            unregisterReceiver(shortcutAddedReceiver)
        } catch (e: Throwable) {
            //do nothing
        }
    }

    inner class ShortcutAddedReceiver: BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Runs only after the system confirms the pin, so the row stays visible if the user
            // declines.
            findViewById<LinearLayout>(R.id.llAddShortcut).visibility = View.GONE
            Toast.makeText(this@GameBoosterActivity, R.string.games_shortcut_created, Toast.LENGTH_LONG).show()
        }
    }

    override fun onFooterClick() {
        startActivity(Intent(this, GameAppsActivity::class.java))
    }

    override fun onEditModeEnabled() {
        // The adapter calls this when it enters edit mode, revealing the Remove button that
        // deletes the selected apps.
        findViewById<TextView>(R.id.tvRemove).visibility = View.VISIBLE
    }

    override fun onAppClick(app: App) {
        startActivity(GameAccelearationActivity.makeIntent(this, app.packageName))
    }

    override fun onBackPressed() {
        // In edit mode, back only leaves edit mode and hides the Remove button; otherwise the ad
        // helper is asked to show a loaded ad before the screen closes.
        if (adapter.isEditMode) {
            adapter.updateMode(false)
            findViewById<TextView>(R.id.tvRemove).visibility = View.GONE
        } else {
            adHelper.showLoadedAd(this)
            super.onBackPressed()
        }
    }

    override fun getTitleForMetric(): String {
        // A fixed label for this screen, returned for the base class's metrics.
        return "Игры - главная"
    }
}
