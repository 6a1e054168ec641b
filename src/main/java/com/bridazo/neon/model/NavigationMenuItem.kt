/*
 * Describes one navigation menu entry as a title string resource, an icon drawable resource and a
 * string tag, with a fixed set of four entries.
 */
package com.bridazo.neon.model

import com.bridazo.neon.R

class NavigationMenuItem(val titleResId: Int, val imageResId: Int, val tag: String) {

    companion object {
        /**
         * Each call builds a new array of the home, community, other and settings entries in that
         * order, so changing one returned array does not affect later calls.
         */
        fun values(): Array<NavigationMenuItem> {
            return arrayOf(
                NavigationMenuItem(R.string.app_name, R.drawable.ic_home, "home"),
                NavigationMenuItem(R.string.community, R.drawable.ic_community, "community"),
                NavigationMenuItem(R.string.other, R.drawable.ic_other, "other"),
                NavigationMenuItem(R.string.settings, R.drawable.ic_settings, "settings")
            )
        }
    }
}
