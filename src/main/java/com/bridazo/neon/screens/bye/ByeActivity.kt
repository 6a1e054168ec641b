/*
 * Shows a goodbye video from the app's raw resources and closes itself three seconds after
 * creation. Playback starts in onResume, pauses in onPause and stops in onStop.
 */
package com.bridazo.neon.screens.bye

import android.net.Uri
import android.os.Bundle
import android.os.Handler
import com.bridazo.neon.R
import com.bridazo.neon.screens.common.BaseActivity
import com.bridazo.neon.view.TextureVideoView

class ByeActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.actitvity_bye)
        setReopenEnabled(false)

        findViewById<TextureVideoView>(R.id.tvv).setScaleType(TextureVideoView.ScaleType.DEFAULT)
        findViewById<TextureVideoView>(R.id.tvv).setDataSource(Uri.parse("android.resource://${packageName}/raw/bye"))

        initHandler()
    }

    private fun initHandler() {
        // The delay counts from onCreate, not from the start of playback, so the screen finishes
        // after 3000 ms whatever the video's length.
        Handler().postDelayed({
            finish()
        }, 3000)
    }


    override fun onResume() {
        super.onResume()
        findViewById<TextureVideoView>(R.id.tvv).play()
    }

    override fun onPause() {
        super.onPause()
        findViewById<TextureVideoView>(R.id.tvv).pause()
    }

    override fun onStop() {
        super.onStop()
        findViewById<TextureVideoView>(R.id.tvv).stop()
    }

    override fun getTitleForMetric(): String {
        return "Выход"
    }
}
