/*
 * Shows a full-screen pattern lock over a locked app and lets the user through only when the drawn
 * pattern matches the stored one. init() inflates the lock layout into a FrameLayout that handles
 * Back, and it must run before anything else, because the lateinit views it fills are used
 * everywhere else. updatePackageName() then shows the target app's icon and label and resets to
 * stage 1. The pattern listener moves the shared stage field, and switchUI() draws the text and
 * colors for that stage. A match broadcasts the unlock action and later calls the listener's
 * unlock(); Back sends the user home instead.
 */
package com.bridazo.neon.utils

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.os.Handler
import android.util.Log
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.andrognito.patternlockview.PatternLockView
import com.andrognito.patternlockview.listener.PatternLockViewListener
import com.andrognito.patternlockview.utils.PatternLockUtils
import com.bridazo.neon.R
import com.bridazo.neon.repository.KeyStorage

class PatternUtils(
    private val onPatternUtilsListener: OnPatternUtilsListener,
    private val keyStorage: KeyStorage,
    private val context: Context,
    private val packageManager: PackageManager,
    var packageName: String
) {
    /**
     * Root overlay built by init(); it stays null until init() runs, which is why getView() can
     * return null.
     */
    private var view: View? = null
    lateinit var patternV: PatternLockView
    private lateinit var tvReset: TextView
    private lateinit var tvDesc: TextView
    private lateinit var tvStatus: TextView
    var imageViews = ArrayList<ImageView>()
    /**
     * Stage drives switchUI(): 1 means ready to draw, 2 means confirm, 3 means wrong pattern, 4
     * means fewer than 4 dots, and 5 means matched.
     */
    var stage = 1
    private lateinit var translateAnimation: TranslateAnimation

    private var patternKey = ""
    private lateinit var ivIcon: ImageView

    /**
     * Shake for error text. It moves 10 px from -5 to +5 in 50 ms, and repeatCount 4 with REVERSE
     * gives 5 passes, so about 250 ms of back-and-forth.
     */
    private fun makeAnimation() {
        translateAnimation = TranslateAnimation(-5f, 5f, 0f, 0f)
        translateAnimation.duration = 50
        translateAnimation.repeatCount = 4
        translateAnimation.repeatMode = Animation.REVERSE
    }

    fun init() {
        makeAnimation()
        val layoutInflater =
            context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        view = object : FrameLayout(context) {
            override fun dispatchKeyEvent(event: KeyEvent): Boolean {
                // Back sends the user to the home screen instead of the locked app, once a press,
                // when the key goes up; the press goes no further.
                if (event.keyCode == KeyEvent.KEYCODE_BACK) {
                    if (event.action == KeyEvent.ACTION_UP) close()
                    return true
                }
                return super.dispatchKeyEvent(event)
            }
        }
        val layoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT,
            Gravity.CENTER
        )
        view?.layoutParams = layoutParams
        (view as FrameLayout).addView(layoutInflater.inflate(R.layout.activity_lock_app, null))

        // Each lookup is forced with !!, so a layout missing any of these ids fails at once here,
        // not later.
        patternV = view!!.findViewById(R.id.patternV)!!

        patternV.addPatternLockListener(patternLockViewListener)

        tvReset = view!!.findViewById(R.id.tvReset)!!
        tvDesc = view!!.findViewById(R.id.tvDesc)!!
        tvStatus = view!!.findViewById(R.id.tvStatus)!!
        ivIcon = view!!.findViewById(R.id.ivIcon)!!

        // Index order matters: a dot's cell is row * 3 + column, so row 1, column 2 maps to index
        // 5, which is ivCircle6. That covers a 3x3 grid.
        imageViews = arrayListOf(
            view!!.findViewById(R.id.ivCircle1)!!,
            view!!.findViewById(R.id.ivCircle2)!!,
            view!!.findViewById(R.id.ivCircle3)!!,
            view!!.findViewById(R.id.ivCircle4)!!,
            view!!.findViewById(R.id.ivCircle5)!!,
            view!!.findViewById(R.id.ivCircle6)!!,
            view!!.findViewById(R.id.ivCircle7)!!,
            view!!.findViewById<ImageView>(R.id.ivCircle8)!!,
            view!!.findViewById(R.id.ivCircle9)!!
        )

        view!!.findViewById<TextView>(R.id.tvTitle)!!.text = context.getString(R.string.app_name)
        view!!.findViewById<ImageView>(R.id.ivBack)!!.setImageResource(R.mipmap.ic_launcher)
        view!!.findViewById<ImageView>(R.id.ivIcon)!!.visibility = View.VISIBLE
        // A vertical bias of 0.9 pushes the pattern block toward the bottom of its parent.
        view!!.findViewById<ConstraintLayout>(R.id.clPattern)!!.apply {
            val params = this.layoutParams as ConstraintLayout.LayoutParams
            params.verticalBias = 0.9f
            this.layoutParams = params
        }
        view!!.setOnKeyListener { v, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                close()
            }
            false
        }
    }

    private val patternLockViewListener = object : PatternLockViewListener {
        override fun onStarted() {
            Log.d(javaClass.name, "Pattern drawing started")
        }

        override fun onProgress(progressPattern: MutableList<PatternLockView.Dot>) {
            Log.d(javaClass.name, "Pattern progress")
            // Starting a new drawing after a failed attempt clears the red error state back to
            // stage 1 before dots are marked.
            if (stage == 4 || stage == 3) {
                stage = 1
                switchUI()
            }
            // Highlights the cell image for each dot drawn so far, using the same row * 3 + column
            // mapping.
            for (i in progressPattern.indices) {
                Images.loadImageFromRes(
                    imageViews[progressPattern[i].row * 3 + progressPattern[i].column],
                    R.drawable.circle_lock_shadow
                )
            }
        }

        override fun onComplete(pattern: List<PatternLockView.Dot>) {
            // Input stays off until the delayed block below runs, so a second pattern can't be
            // drawn during the 500 ms result display.
            patternV.isInputEnabled = false
            // Compares the pattern's string form with the stored value. A match sets stage 5 and
            // broadcasts the unlock action, limited to this app's own package and carrying the
            // locked app's package name.
            if (PatternLockUtils.patternToString(patternV, pattern) == keyStorage.getPatternLock()) {
                stage = 5
                val intent = Intent(LockAppHelper.UNLOCK_ACTION)
                intent.setPackage(context.packageName)
                intent.putExtra(LockAppHelper.LOCK_SERVICE_LASTAPP, packageName)
                context.sendBroadcast(intent)
            } else {
                // A failed pattern of 1 to 3 dots gets the "connect at least 4" message (stage 4).
                // A failed pattern of 4 or more dots gets the plain error (stage 3).
                if (pattern.size < 4) {
                    stage = 4
                    switchUI()
                } else {
                    stage = 3
                    switchUI()
                }
            }
            // Only failures turn the drawn cells red; a success leaves them as they were.
            if (stage == 4 || stage == 3) {
                for (i in pattern.indices) {
                    Images.loadImageFromRes(
                        imageViews[pattern[i].row * 3 + pattern[i].column],
                        R.drawable.circle_lock_shadow_red
                    )
                }
            }
            // After 500 ms, a failure restores the normal view mode, re-enables input and resets
            // each cell to the plain circle. A success calls the listener's unlock() instead and
            // leaves input disabled. The pattern is cleared in both cases.
            Handler().postDelayed(Runnable {
                patternV.viewMode = PatternLockView.PatternViewMode.CORRECT
                if (stage != 5) {
                    patternV.isInputEnabled = true
                    for (i in pattern.indices) {
                        Images.loadImageFromRes(
                            imageViews[pattern[i].row * 3 + pattern[i].column],
                            R.drawable.circle_lock
                        )
                    }
                } else {
                    onPatternUtilsListener.unlock()
                }
                patternV.clearPattern()
            }, 500)
            Log.d(javaClass.name, "Pattern complete")
        }

        override fun onCleared() {
            Log.d(javaClass.name, "Pattern has been cleared")
        }
    }

    /**
     * Called when the overlay is reused for another app. It swaps in that app's icon and label and
     * resets the stage, so old error text doesn't carry over. getApplicationInfo throws
     * NameNotFoundException for a package that isn't installed.
     */
    fun updatePackageName(packageName: String) {
        this.packageName = packageName
        val info = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA)
        Images.loadImageFromAppInfo(ivIcon, info, true)
        tvStatus.text = packageManager.getApplicationLabel(info).toString()
        stage = 1
        switchUI()
    }

    fun getView(): View? = view

    fun switchUI() {
        when (stage) {
            // The ready state: white status label, "draw to unlock" prompt, and the reset link
            // hidden.
            1 -> {
                patternKey = ""
                tvStatus.setTextColor(Color.WHITE)
                tvDesc.setTextColor(ContextCompat.getColor(context, R.color.lazur))
                tvDesc.setText(R.string.lock_app_draw_unlock)
                tvReset.visibility = View.INVISIBLE
            }
            2 -> {
                tvStatus.setText(R.string.lock_app_remember)
                tvDesc.setTextColor(Color.WHITE)
                tvDesc.setText(R.string.lock_app_confirm)
                tvReset.visibility = View.VISIBLE
            }
            // Stages 3 and 4 differ only in the message: both set the view's WRONG mode, turn the
            // description red and shake it.
            3 -> {
                patternV.viewMode = PatternLockView.PatternViewMode.WRONG
                tvDesc.setText(R.string.lock_app_error)
                tvDesc.setTextColor(ContextCompat.getColor(context, R.color.red))
                tvDesc.startAnimation(translateAnimation)
            }
            4 -> {
                patternV.viewMode = PatternLockView.PatternViewMode.WRONG
                tvDesc.setText(R.string.lock_app_connect_at_least_4)
                tvDesc.setTextColor(ContextCompat.getColor(context, R.color.red))
                tvDesc.startAnimation(translateAnimation)
            }
            5 -> {
                tvReset.visibility = View.INVISIBLE
            }
        }
    }

    /**
     * Starts the home screen and tells the listener to unlock. FLAG_ACTIVITY_NEW_TASK is needed
     * because context need not be an Activity.
     */
    private fun close() {
        val startMain = Intent(Intent.ACTION_MAIN)
        startMain.addCategory(Intent.CATEGORY_HOME)
        startMain.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        context.startActivity(startMain)
        onPatternUtilsListener.unlock()
    }

    interface OnPatternUtilsListener {
        fun unlock()
    }
}
