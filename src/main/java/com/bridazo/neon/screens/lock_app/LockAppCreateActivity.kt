/*
 * Shows a 3x3 pattern-lock screen that either records a new pattern or checks a drawing against
 * the stored key, depending on the mode passed in the launching intent. onCreate reads the extras,
 * attaches the listener and collects the nine indicator images, then initUI sets per-mode labels
 * and renders the START stage. Each drawing goes through onProgress, which lights indicators and
 * leaves error stages, and onComplete, which compares keys, moves the stage field and calls
 * switchUI to update the texts. A half-second delayed task then either re-enables input or, at
 * FINISH, sets the result, may open the next screen and finishes.
 */
package com.bridazo.neon.screens.lock_app

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.View
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.andrognito.patternlockview.PatternLockView
import com.andrognito.patternlockview.listener.PatternLockViewListener
import com.andrognito.patternlockview.utils.PatternLockUtils
import com.bridazo.neon.ApplicationObserver
import com.bridazo.neon.MyApp
import com.bridazo.neon.R
import com.bridazo.neon.model.MESSAGE_PROTECTION
import com.bridazo.neon.repository.KeyStorage
import com.bridazo.neon.screens.common.BaseActivity
import com.bridazo.neon.screens.main.MainActivity
import com.bridazo.neon.screens.notifications.NotificationListActivity
import com.bridazo.neon.utils.Images
import com.bridazo.neon.utils.LockAppHelper
import javax.inject.Inject

/**
 * The type extra selects one of four modes: CREATE records a pattern, while LOGIN, LOGIN_MP and
 * UNLOCK verify one.
 */
open class LockAppCreateActivity : BaseActivity() {

    /**
     * Injected in onCreate; holds the saved pattern string that the verify modes compare against
     * and that CREATE writes.
     */
    @Inject
    lateinit var keyStorage: KeyStorage
    private lateinit var translateAnimation: TranslateAnimation
    /**
     * Current step of the flow, one of the stage constants; switchUI renders whatever it holds, so
     * assign it before calling switchUI.
     */
    private var stage = START
    /**
     * In CREATE mode, the first accepted drawing as a string; empty means no first drawing yet.
     * switchUI clears it whenever the stage returns to START.
     */
    private var patternKey = ""
    private var type = CREATE
    /**
     * Nine indicators in ivCircle1 to ivCircle9 order; indexes 0 to 8 must match row*3+column.
     */
    private var imageViews = arrayListOf<ImageView>()
    /**
     * When true, a successful LOGIN or LOGIN_MP, or a finished CREATE, opens the next screen.
     */
    private var isNeedOpenNext: Boolean = false
    /**
     * Package of the app being unlocked; used only in UNLOCK mode for its icon, its label and the
     * unlock broadcast.
     */
    private var mPackageName = ""
    override fun getTitleForMetric() = "Блокировщик - паттерн"

    private val patternLockViewListener = object : PatternLockViewListener {
        override fun onStarted() {
            Log.d(javaClass.name, "Pattern drawing started")
        }

        override fun onProgress(progressPattern: List<PatternLockView.Dot>) {
            Log.d(javaClass.name, "Pattern progress")

            // A new stroke clears the previous error: in CREATE a mismatch (RESET) returns to the
            // confirm step RETRY and keeps the first pattern, while too few dots returns to START.
            if (type == CREATE) {
                if (stage == RESET) {
                    stage = RETRY
                    switchUI()
                } else if (stage == FEW_DOTS) {
                    stage = START
                    switchUI()
                }
            } else if (type == LOGIN || type == LOGIN_MP || type == UNLOCK) {
                // In verify modes any error stage, including WRONG since it shares RESET's value,
                // goes back to START.
                if (stage == FEW_DOTS || stage == RESET) {
                    stage = START
                    switchUI()
                }
            }

            // Indicators are laid out as a 3x3 grid, row by row
            for (i in progressPattern.indices) {
                // For example, the dot at row 1, column 2 lights index 5, which is ivCircle6.
                val view = imageViews[progressPattern[i].row * 3 + progressPattern[i].column]
                Images.loadImageFromRes(view, R.drawable.circle_lock_shadow)
            }
        }

        override fun onComplete(pattern: List<PatternLockView.Dot>) {
            val patternLockView = findViewById<PatternLockView>(R.id.patternV)
            // Input stays off while the result is shown; the delayed task below turns it back on
            // unless the stage reaches FINISH.
            patternLockView.isInputEnabled = false
            if (type == LOGIN || type == LOGIN_MP || type == UNLOCK) {
                val key = PatternLockUtils.patternToString(findViewById(R.id.patternV), pattern)
                // Exact string equality with the stored key; on a match the delayed task finishes
                // the activity.
                if (key == keyStorage.patternLock) {
                    stage = FINISH
                    if (type == LOGIN && isNeedOpenNext) {
                        startActivity(Intent(this@LockAppCreateActivity, LockAppListActivity::class.java))
                    } else if (type == LOGIN_MP && isNeedOpenNext) {
                        NotificationListActivity.makeIntent(this@LockAppCreateActivity, MESSAGE_PROTECTION)
                            .run { startActivity(this) }
                    } else if (type == UNLOCK) {
                        // Reports which package was unlocked; setPackage limits delivery to
                        // receivers in this app's own package.
                        val intent = Intent(LockAppHelper.UNLOCK_ACTION)
                        intent.setPackage(this@LockAppCreateActivity.packageName)
                        intent.putExtra(LockAppHelper.LOCK_SERVICE_LASTAPP, mPackageName)
                        sendBroadcast(intent)
                    }
                } else if (pattern.size < 4) {
                    stage = FEW_DOTS
                    switchUI()
                } else {
                    // WRONG equals RESET, so switchUI shows the error text and the dots turn red
                    // below, as for a CREATE mismatch.
                    stage = WRONG
                    switchUI()
                }
            } else {
                val key = PatternLockUtils.patternToString(findViewById(R.id.patternV), pattern)
                // Only the first drawing must have at least 4 dots; the second is just compared,
                // so a short second drawing counts as a mismatch.
                if (pattern.size < 4 && patternKey.isEmpty()) {
                    stage = FEW_DOTS
                    switchUI()
                } else if (patternKey.isEmpty()) {
                    patternKey = key
                    stage = RETRY
                    switchUI()
                } else if (patternKey != key) {
                    stage = RESET
                    switchUI()
                } else if (patternKey.isNotEmpty() && patternKey == key) {
                    // Both drawings match: the key is persisted and CHANGE_PREF is broadcast to
                    // this app's package.
                    keyStorage.patternLock = patternKey
                    val intent = Intent(LockAppHelper.CHANGE_PREF)
                    intent.setPackage(this@LockAppCreateActivity.packageName)
                    sendBroadcast(intent)
                    stage = FINISH
                    switchUI()
                }
            }

            // Only the two error stages mark the drawn dots red; WRONG counts here because it
            // shares RESET's value.
            if (stage == FEW_DOTS || stage == RESET) {
                for (i in pattern.indices) {
                    val view = imageViews[pattern[i].row * 3 + pattern[i].column]
                    Images.loadImageFromRes(view, R.drawable.circle_lock_shadow_red)
                }
            }

            // Handler() binds to the UI thread running onComplete, so after 500 ms this runs there
            // and turns the view mode back from WRONG to CORRECT.
            Handler().postDelayed({
                findViewById<PatternLockView>(R.id.patternV).setViewMode(PatternLockView.PatternViewMode.CORRECT)
                // Any stage but FINISH lets the user draw again and resets the drawn indicators to
                // the plain circle.
                if (stage != FINISH) {
                    findViewById<PatternLockView>(R.id.patternV).isInputEnabled = true
                    for (i in pattern.indices) {
                        val view = imageViews[pattern[i].row * 3 + pattern[i].column]
                        Images.loadImageFromRes(view, R.drawable.circle_lock)
                    }
                } else {
                    // RESULT_OK is set only for a completed CREATE; the verify modes finish
                    // without setting a result.
                    if (type == CREATE) {
                        setResult(Activity.RESULT_OK)
                        if (isNeedOpenNext) {
                            startActivity(Intent(this@LockAppCreateActivity, LockAppListActivity::class.java))
                        }
                    }

                    finish()
                }
                // Runs in both branches, including after finish() was requested.
                findViewById<PatternLockView>(R.id.patternV).clearPattern()
            }, 500)
            Log.d(javaClass.name, "Pattern complete")
        }

        override fun onCleared() {
            Log.d(javaClass.name, "Pattern has been cleared")
        }


    }

    override fun onCreate(savedInstanceState: Bundle?) {
        (getApplicationContext() as MyApp).getComponent().inject(this)
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_lock_app)
        setReopenEnabled(false)
        type = intent.getIntExtra(EXTRA_TYPE, CREATE)
        isNeedOpenNext = intent.getBooleanExtra(EXTRA_NEED_OPEN_NEXT, false)
        // The !! throws if the extra is absent; makeIntent always puts it.
        mPackageName = intent.getStringExtra(EXTRA_PACKAGE_NAME)!!
        findViewById<PatternLockView>(R.id.patternV).addPatternLockListener(patternLockViewListener)
        // This order fixes the index mapping that the listener uses.
        imageViews = arrayListOf<ImageView>(findViewById(R.id.ivCircle1), findViewById(R.id.ivCircle2)
            , findViewById(R.id.ivCircle3), findViewById(R.id.ivCircle4)
            , findViewById(R.id.ivCircle5), findViewById(R.id.ivCircle6)
            , findViewById(R.id.ivCircle7), findViewById(R.id.ivCircle8)
            , findViewById(R.id.ivCircle9))
        makeAnimation()
        initUI()
    }

    private fun initUI() {
        if (type == UNLOCK) {
            findViewById<TextView>(R.id.tvTitle).text = getString(R.string.app_name)
            findViewById<ImageView>(R.id.ivBack).setImageResource(R.mipmap.ic_launcher)
            // getApplicationInfo throws PackageManager.NameNotFoundException when no installed
            // package has this name.
            val info = packageManager.getApplicationInfo(mPackageName, PackageManager.GET_META_DATA);
            Images.loadImageFromAppInfo(findViewById(R.id.ivIcon), info)
            findViewById<TextView>(R.id.tvStatus).text = packageManager.getApplicationLabel(info).toString()
            findViewById<ImageView>(R.id.ivIcon).visibility = View.VISIBLE
            val params = findViewById<ConstraintLayout>(R.id.clPattern).layoutParams as ConstraintLayout.LayoutParams
            // Moves the pattern area toward the bottom, below the app icon and label.
            params.verticalBias = 0.9f
            findViewById<ConstraintLayout>(R.id.clPattern).layoutParams = params
        } else {
            findViewById<TextView>(R.id.tvTitle).text = getString(R.string.lock_app_title)
            findViewById<ImageView>(R.id.ivBack).setOnClickListener {
                onBackPressed()
            }

            // The reset link discards the first drawing, because START clears patternKey.
            findViewById<TextView>(R.id.tvReset).setOnClickListener {
                stage = START
                switchUI()
            }
        }
        stage = START
        switchUI()
    }

    override fun onResume() {
        super.onResume()
        ApplicationObserver.IS_NEED_SHOW_EXTRA = false
    }


    /**
     * Shakes the description text between -5 and +5 px horizontally, 50 ms per pass; 4 reversed
     * repeats make five passes, 250 ms in all.
     */
    private fun makeAnimation() {
        translateAnimation = TranslateAnimation(-5f, 5f, 0F, 0F)
        translateAnimation.duration = 50
        translateAnimation.repeatCount = 4
        translateAnimation.repeatMode = Animation.REVERSE
    }

    fun switchUI() {
        when (stage) {
            START -> {
                patternKey = ""
                when (type) {
                    CREATE -> {
                        findViewById<TextView>(R.id.tvDesc).setTextColor(Color.WHITE)
                        findViewById<TextView>(R.id.tvStatus).setText(R.string.lock_app_remember)
                        findViewById<TextView>(R.id.tvDesc).setText(R.string.lock_app_draw_new)
                    }
                    LOGIN_MP, LOGIN -> {
                        findViewById<TextView>(R.id.tvDesc).setTextColor(Color.WHITE)
                        findViewById<TextView>(R.id.tvStatus).setText(R.string.lock_app_verify)
                        findViewById<TextView>(R.id.tvDesc).setText(R.string.lock_app_draw_unlock)
                    }
                    // UNLOCK keeps the app label that initUI put in tvStatus and only recolours
                    // it.
                    UNLOCK -> {
                        findViewById<TextView>(R.id.tvStatus).setTextColor(Color.WHITE)
                        findViewById<TextView>(R.id.tvDesc).setTextColor(ContextCompat.getColor(this, R.color.lazur))
                        findViewById<TextView>(R.id.tvDesc).setText(R.string.lock_app_draw_unlock)
                    }
                }
                findViewById<TextView>(R.id.tvReset).visibility = View.INVISIBLE
            }
            RETRY -> {
                findViewById<TextView>(R.id.tvStatus).setText(R.string.lock_app_remember)
                findViewById<TextView>(R.id.tvDesc).setTextColor(Color.WHITE)
                findViewById<TextView>(R.id.tvDesc).setText(R.string.lock_app_confirm)
                findViewById<TextView>(R.id.tvReset).visibility = View.VISIBLE
            }
            FEW_DOTS -> {
                findViewById<PatternLockView>(R.id.patternV).setViewMode(PatternLockView.PatternViewMode.WRONG)
                findViewById<TextView>(R.id.tvDesc).setText(R.string.lock_app_connect_at_least_4)
                findViewById<TextView>(R.id.tvDesc).setTextColor(ContextCompat.getColor(this, R.color.red))
                findViewById<TextView>(R.id.tvDesc).startAnimation(translateAnimation)
                // The reset link is offered only in CREATE.
                if (type == CREATE) findViewById<TextView>(R.id.tvReset).visibility = View.VISIBLE
            }
            RESET -> {
                findViewById<PatternLockView>(R.id.patternV).setViewMode(PatternLockView.PatternViewMode.WRONG)
                findViewById<TextView>(R.id.tvDesc).setText(R.string.lock_app_error)
                findViewById<TextView>(R.id.tvDesc).setTextColor(ContextCompat.getColor(this, R.color.red))
                findViewById<TextView>(R.id.tvDesc).startAnimation(translateAnimation)
                if (type == CREATE) findViewById<TextView>(R.id.tvReset).visibility = View.VISIBLE
            }
            // Only CREATE renders this stage; the verify modes reach FINISH without calling
            // switchUI.
            FINISH -> {
                findViewById<TextView>(R.id.tvReset).visibility = View.INVISIBLE
            }
        }
    }

    override fun onBackPressed() {
        // The login modes go to MainActivity instead of going back; the flags clear the activities
        // above an existing instance and reuse it.
        if (type == LOGIN_MP || type == LOGIN) {
            val intent = Intent(this, MainActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
            startActivity(intent)
        } else if (type == UNLOCK) {
            // UNLOCK sends the user to the home screen instead of into the locked app, then
            // closes.
            val startMain = Intent(Intent.ACTION_MAIN)
            startMain.addCategory(Intent.CATEGORY_HOME)
            startMain.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            this.startActivity(startMain)
            finish()
        } else super.onBackPressed()
    }

    companion object {
        /**
         * WRONG and RESET are both 3, so every check or when-branch on RESET also matches WRONG.
         */
        const val START = 1
        const val RETRY = 2
        const val WRONG = 3
        const val RESET = 3
        const val FEW_DOTS = 4
        const val FINISH = 5
        const val CREATE = 1
        const val LOGIN = 2
        const val UNLOCK = 4
        const val LOGIN_MP = 5

        const val EXTRA_TYPE = "type"
        const val EXTRA_NEED_OPEN_NEXT = "need_open_next"
        const val EXTRA_PACKAGE_NAME = "package_name"

        /**
         * Builds the launch intent; packageName matters only for UNLOCK.
         */
        fun makeIntent(context: Context, type: Int, isNeedOpenNext: Boolean, packageName: String = ""): Intent {
            val intent = Intent(context, LockAppCreateActivity::class.java)
            intent.putExtra(EXTRA_TYPE, type)
            intent.putExtra(EXTRA_NEED_OPEN_NEXT, isNeedOpenNext)
            intent.putExtra(EXTRA_PACKAGE_NAME, packageName)
            return intent
        }
    }
}
