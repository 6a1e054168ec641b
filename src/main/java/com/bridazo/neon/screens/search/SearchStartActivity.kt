/*
 * Introduces the search feature before first use. The start button records that the intro was seen
 * and replaces this screen with SearchActivity. A line of text ends in a tappable privacy link
 * that opens PrivacyActivity. The link is a spannable string whose last part carries both a click
 * span and a color span.
 */
package com.bridazo.neon.screens.search

import android.content.Intent
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.bridazo.neon.MyApp
import com.bridazo.neon.R
import com.bridazo.neon.repository.KeyStorage
import com.bridazo.neon.screens.common.BaseActivity
import com.bridazo.neon.screens.settings.PrivacyActivity
import javax.inject.Inject

class SearchStartActivity : BaseActivity() {

    @Inject lateinit var keyStorage: KeyStorage

    override fun onCreate(savedInstanceState: Bundle?) {
        (applicationContext as MyApp).component.inject(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search_start)
        initUI()
    }

    private fun initUI() {
        findViewById<TextView>(R.id.tvTitle).text = getString(R.string.search_title)

        findViewById<ImageView>(R.id.ivBack).setOnClickListener { onBackPressed() }

        findViewById<Button>(R.id.btnStart).setOnClickListener {
            keyStorage.setSearchIntroShowed(true)
            startActivity(Intent(this, SearchActivity::class.java))
            // Finishing removes the intro from the back stack, so Back from SearchActivity does
            // not return here.
            finish()
        }

        val privacy = getString(R.string.privacy_policy)
        val sb = SpannableStringBuilder(getString(R.string.search_title))
        sb.append(" ")

        sb.append(privacy)

        val clickableSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                startActivity(Intent(this@SearchStartActivity, PrivacyActivity::class.java))
            }
        }

        // The span covers only the appended privacy text. With a 6-character title and a
        // 14-character policy string, sb is 21 long and the span runs from 7 to 21.
        sb.setSpan(clickableSpan, sb.length - privacy.length, sb.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        sb.setSpan(ForegroundColorSpan(ContextCompat.getColor(this, R.color.lazur)), sb.length - privacy.length, sb.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        findViewById<TextView>(R.id.tvPrivacy).apply {
            text = sb
            // Without LinkMovementMethod the TextView would not pass taps to the ClickableSpan.
            movementMethod = LinkMovementMethod.getInstance()
        }
    }

    override fun getTitleForMetric(): String? {
        return null
    }
}
