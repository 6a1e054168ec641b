/*
 * Shows the about screen, with one click handler serving both the back arrow and the privacy link
 * that opens PrivacyActivity.
 */
package com.bridazo.neon.screens.settings

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bridazo.neon.R
import com.bridazo.neon.screens.common.BaseActivity

class AboutActivity : BaseActivity(), View.OnClickListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_about_us)
        initUI()
    }

    private fun initUI() {
        findViewById<TextView>(R.id.tvTitle).text = getString(R.string.about_title)
        findViewById<ImageView>(R.id.ivBack).setOnClickListener(this)
        findViewById<TextView>(R.id.tvPrivacy).setOnClickListener(this)
    }

    override fun onClick(v: View) {
        // Dispatches on the view id; any other view registered here is ignored.
        when(v.id) {
            R.id.ivBack -> onBackPressed()
            R.id.tvPrivacy -> startActivity(Intent(this@AboutActivity, PrivacyActivity::class.java))
        }
    }

    /**
     * Returns a fixed label for the metric title rather than one read from resources.
     */
    override fun getTitleForMetric(): String {
        return "О приложении"
    }
}
