/*
 * Shows the privacy policy by loading a fixed remote document into a WebView, under a title and a
 * back arrow.
 */
package com.bridazo.neon.screens.settings

import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.TextView
import com.bridazo.neon.R
import com.bridazo.neon.screens.common.BaseActivity

class PrivacyActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_privacy)
        initUI()
    }

    private fun initUI() {
        findViewById<TextView>(R.id.tvTitle).text = getString(R.string.privacy_policy)
        findViewById<ImageView>(R.id.ivBack).setOnClickListener { onBackPressed() }
        // A plain WebViewClient keeps page navigations inside this WebView instead of handing them
        // to an external browser.
        findViewById<WebView>(R.id.webView).webViewClient = WebViewClient()
        // Wide view port lets the page's own viewport setting control its layout width.
        findViewById<WebView>(R.id.webView).settings.useWideViewPort = true
        findViewById<WebView>(R.id.webView).loadUrl("https://docs.google.com/document/d/PRIVACY_POLICY_DOCUMENT_ID")
    }

    override fun getTitleForMetric(): String {
        return "Политика"
    }
}
