/*
 * Hosts the search screens in R.id.container. It starts with SearchHomeFragment and swaps in
 * SearchFragment when search is clicked. Each back press goes to the current fragment first if
 * that fragment implements BackListener. Default handling runs only when the fragment declines.
 */
package com.bridazo.neon.screens.search

import android.os.Bundle
import com.bridazo.neon.MyApp
import com.bridazo.neon.R
import com.bridazo.neon.repository.KeyStorage
import com.bridazo.neon.screens.common.BaseActivity
import javax.inject.Inject

class SearchActivity : BaseActivity(), SearchFragment.OnFragmentListener, SearchHomeFragment.OnFragmentListener {

    @Inject
    lateinit var keyStorage: KeyStorage

    override fun onCreate(savedInstanceState: Bundle?) {
        (applicationContext as MyApp).component.inject(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search)
        // A recreated activity keeps the fragments it had.
        if (savedInstanceState == null) supportFragmentManager.beginTransaction()
            .replace(R.id.container, SearchHomeFragment())
            .commit()
    }

    override fun onHomeClick() {
        // Home is routed through onBackPressed, so while the WebView still has history, Home steps
        // back a page instead of leaving SearchFragment.
        onBackPressed()
    }

    override fun onSearchClick() {
        // The back-stack entry lets the default back action return to SearchHomeFragment.
        supportFragmentManager.beginTransaction()
            .replace(R.id.container, SearchFragment.newInstance(""))
            .addToBackStack(null)
            .commit()
    }

    override fun onBackPressed() {
        val currentFragment = supportFragmentManager.findFragmentById(R.id.container)
        if (currentFragment is BackListener) {
            if (!currentFragment.backClick()) {
                super.onBackPressed()
            }
        } else {
            super.onBackPressed()
        }
    }

    override fun getTitleForMetric(): String? {
        return null
    }
}
