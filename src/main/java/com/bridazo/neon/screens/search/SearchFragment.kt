/*
 * Works as a small in-app browser built from an address field, a WebView and back, forward, home,
 * reload and clear buttons. Typed text is either loaded as a URL or sent as a web search query.
 * searchPhrase follows the page currently shown through WebViewClient callbacks. It is saved in
 * onSaveInstanceState and restored in onViewCreated, so a recreated fragment reopens the last
 * page. The host must implement OnFragmentListener, and backClick lets the host step back through
 * WebView history before popping the fragment.
 */
package com.bridazo.neon.screens.search

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.util.Patterns
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.EditText
import android.widget.ImageView
import android.widget.ProgressBar
import androidx.fragment.app.Fragment
import com.bridazo.neon.MyApp
import com.bridazo.neon.R
import com.bridazo.neon.repository.KeyStorage
import javax.inject.Inject

class SearchFragment : Fragment(), View.OnClickListener, BackListener {

    @Inject
    lateinit var keyStorage: KeyStorage
    private var listener: OnFragmentListener? = null
    private var searchPhrase: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        requireActivity().applicationContext.let {
            (it as MyApp).component.inject(this)
        }
        super.onCreate(savedInstanceState)
        // The starting phrase comes from newInstance arguments, and it defaults to an empty string
        // when the key is absent.
        searchPhrase = requireArguments().getString(KEY_SEARCH_PHRASE, "")
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_search, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A restored phrase replaces the argument value. onSaveInstanceState always writes this
        // key.
        if (savedInstanceState != null) {
            searchPhrase = savedInstanceState.getString(KEY_SEARCH_PHRASE)!!
        }
        // On any editor action, an empty field does nothing. Otherwise the keyboard is hidden from
        // the focused view and the text is navigated to.
        requireView().findViewById<EditText>(R.id.etSearch).setOnEditorActionListener { _, _, _ ->
            if (requireView().findViewById<EditText>(R.id.etSearch).text.isNotEmpty()) {
                requireActivity().currentFocus?.let {
                    val imm = requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    imm.hideSoftInputFromWindow(it.windowToken, 0)
                }
                navigate(requireView().findViewById<EditText>(R.id.etSearch).text.toString())
            }
            // Returning true consumes every editor action, including one on empty text.
            true
        }
        // The clear button shows while the field has focus or is empty. Otherwise the reload
        // button takes its place.
        requireView().findViewById<EditText>(R.id.etSearch).setOnFocusChangeListener { view, hasFocus ->
            if (hasFocus || requireView().findViewById<EditText>(R.id.etSearch).text.isEmpty()) {
                requireView().findViewById<ImageView>(R.id.ivClose).visibility = View.VISIBLE
                requireView().findViewById<ImageView>(R.id.ivUpdate).visibility = View.GONE
            } else {
                requireView().findViewById<ImageView>(R.id.ivClose).visibility = View.GONE
                requireView().findViewById<ImageView>(R.id.ivUpdate).visibility = View.VISIBLE
            }
        }
        requireView().findViewById<ImageView>(R.id.ivBack).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.ivForward).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.ivHome).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.ivUpdate).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.ivClose).setOnClickListener(this)
        // Both start disabled. onPageFinished enables each one from the WebView history.
        requireView().findViewById<ImageView>(R.id.ivBack).isEnabled = false
        requireView().findViewById<ImageView>(R.id.ivForward).isEnabled = false
        requireView().findViewById<WebView>(R.id.webView).settings.javaScriptEnabled = true
        requireView().findViewById<WebView>(R.id.webView).webChromeClient =
            object : WebChromeClient() {
                override fun onProgressChanged(view: WebView, newProgress: Int) {
                    super.onProgressChanged(view, newProgress)
                    // The bar appears for any progress below 100 and hides at 100. For example, 30
                    // makes it visible with progress 30, and 100 sets the progress and then hides
                    // it.
                    if (newProgress < 100 && requireView().findViewById<ProgressBar>(R.id.pb).visibility == View.GONE) {
                        requireView().findViewById<ProgressBar>(R.id.pb).visibility = View.VISIBLE
                    }
                    requireView().findViewById<ProgressBar>(R.id.pb).progress = newProgress
                    if (newProgress == 100) {
                        requireView().findViewById<ProgressBar>(R.id.pb).visibility = View.GONE
                    }
                }
            }
        requireView().findViewById<WebView>(R.id.webView).webViewClient =
            object : WebViewClient() {
                // Each page start swaps in the reload button and copies the URL into the field and
                // searchPhrase, so saved state follows redirects as well as typed addresses.
                override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                    requireView().findViewById<ImageView>(R.id.ivClose).visibility = View.GONE
                    requireView().findViewById<ImageView>(R.id.ivUpdate).visibility = View.VISIBLE
                    url?.let {
                        requireView().findViewById<EditText>(R.id.etSearch).setText(it)
                        searchPhrase = it
                    }
                    super.onPageStarted(view, url, favicon)
                }

                override fun onPageFinished(view: WebView?, url: String?) {
                    super.onPageFinished(view, url)
                    // Button states are recomputed after every finished page.
                    requireView().findViewById<ImageView>(R.id.ivBack).isEnabled = requireView()
                        .findViewById<WebView>(R.id.webView).canGoBack()
                    requireView().findViewById<ImageView>(R.id.ivForward).isEnabled = requireView()
                        .findViewById<WebView>(R.id.webView).canGoForward()
                }

                // Clicked links update the field and searchPhrase. The base implementation returns
                // false, so the WebView still loads the link itself.
                override fun shouldOverrideUrlLoading(
                    view: WebView,
                    request: WebResourceRequest
                ): Boolean {
                    requireView().findViewById<EditText>(R.id.etSearch)
                        .setText(request.url.toString())
                    searchPhrase = request.url.toString()
                    return super.shouldOverrideUrlLoading(view, request)
                }
            }
        // With an empty phrase this only shows the clear button and loads nothing.
        navigate(searchPhrase)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString(KEY_SEARCH_PHRASE, searchPhrase)
    }

    private fun navigate(url: String) {
        when {
            url.isEmpty() -> {
                requireView().findViewById<ImageView>(R.id.ivClose).visibility = View.VISIBLE
                requireView().findViewById<ImageView>(R.id.ivUpdate).visibility = View.GONE
            }
            Patterns.WEB_URL.matcher(url).matches() -> {
                val pageForShow = if (!url.startsWith("https://") && !url.startsWith("http://")) {
                    "https://$url"
                } else {
                    url
                }
                requireView().findViewById<WebView>(R.id.webView).loadUrl(pageForShow)
            }
            else -> {
                val searchRequest = "https://www.google.com/search?q=${Uri.encode(url)}"
                requireView().findViewById<WebView>(R.id.webView).loadUrl(searchRequest)
            }
        }
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.ivBack -> {
                requireView().findViewById<WebView>(R.id.webView).goBack()
            }
            R.id.ivForward -> {
                requireView().findViewById<WebView>(R.id.webView).goForward()
            }
            R.id.ivHome -> {
                // Delegates to the host, which SearchActivity handles as a back press.
                listener!!.onHomeClick()
            }
            R.id.ivUpdate -> {
                // Before any page has loaded, url is null and reload does nothing.
                requireView().findViewById<WebView>(R.id.webView).url?.let {
                    requireView().findViewById<WebView>(R.id.webView).loadUrl(it)
                }
            }
            R.id.ivClose -> {
                // Clearing the field leaves the page loaded.
                requireView().findViewById<EditText>(R.id.etSearch).setText("")
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Attaching to a host that does not implement the interface fails immediately.
        if (context is OnFragmentListener) {
            listener = context
        } else {
            throw RuntimeException("$context must implement OnFragmentListener")
        }
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    override fun backClick(): Boolean {
        // Returns true after stepping back so the host skips its own back action. At the oldest
        // page it returns false and the host pops the fragment.
        if (requireView().findViewById<WebView>(R.id.webView).canGoBack()) {
            requireView().findViewById<WebView>(R.id.webView).goBack()
            return true
        }
        return false
    }

    interface OnFragmentListener {

        fun onHomeClick()
    }

    companion object {

        /**
         * The same key is used for the arguments and for saved instance state.
         */
        private const val KEY_SEARCH_PHRASE = "search_phrase"

        fun newInstance(searchPhrase: String): Fragment {
            val args = Bundle()
            args.putString(KEY_SEARCH_PHRASE, searchPhrase)
            val fragment = SearchFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
