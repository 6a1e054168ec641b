/*
 * Lists the feature entries, each tied to icon, title and description resources and to the integer
 * code of the same name in TypeKt. getItems draws random feature suggestions from them.
 */
package com.bridazo.neon.model

import com.bridazo.neon.R

/**
 * type holds the TypeKt code, so an Int code can be matched back to its entry. Entries whose
 * description is R.string.empty are never suggested.
 */
enum class Type ( val iconRes: Int, val titleRes:Int, val descRes:Int, val type: Int)  {
    BOOST( R.drawable.ic_boost, R.string.boost_title,R.string.main_boost_desc, com.bridazo.neon.model.BOOST),
    CLEAN(R.drawable.ic_clean, R.string.clean_title,R.string.main_clean_desc,com.bridazo.neon.model.CLEAN),
    BATTERY(R.drawable.ic_battery, R.string.battery_title,R.string.main_battery_desc, com.bridazo.neon.model.BATTERY),
    COOLER(R.drawable.ic_cpu, R.string.cooler_title,R.string.main_cpu_desc, com.bridazo.neon.model.COOLER),
    NOTIFICATIONS(R.drawable.ic_notifications, R.string.notifications_title,R.string.main_clean_notif_desc, com.bridazo.neon.model.NOTIFICATIONS),
    LOCKER(R.drawable.ic_app_lock, R.string.lock_app_title,R.string.main_app_lock_desc, com.bridazo.neon.model.LOCKER),
    GAME(R.drawable.ic_game, R.string.main_game,R.string.main_game_desc, com.bridazo.neon.model.GAME),
    MESSAGE_PROTECTION(R.drawable.ic_message, R.string.main_message,R.string.main_message_desc, com.bridazo.neon.model.MESSAGE_PROTECTION),
    BROWSER(R.drawable.ic_browser, R.string.main_safe_search,R.string.main_safe_search_desc, com.bridazo.neon.model.BROWSER),
    WIFI(R.drawable.ic_wifi, R.string.main_wifi,R.string.main_wifi_desc, com.bridazo.neon.model.WIFI),
    ENCRYPTING(R.drawable.ic_encrypting, R.string.main_encrypting,R.string.empty, com.bridazo.neon.model.ENCRYPTING),
    VPN(R.drawable.ic_vpn, R.string.main_vpn,R.string.empty, com.bridazo.neon.model.VPN),
    FULL_SCAN(R.drawable.ic_full_scan, R.string.main_full,R.string.empty, com.bridazo.neon.model.FULL_SCAN),

    AUTO_CLEAN(R.drawable.ic_auto_cleaning, R.string.main_auto_cleaning,R.string.empty, com.bridazo.neon.model.AUTO_CLEAN),
    CLEAN_WHATS_APP(R.drawable.ic_whatsapp_clean, R.string.main_cleaning_whats_app,R.string.empty, com.bridazo.neon.model.CLEAN_WHATS_APP),

    ;

    companion object {
        /**
         * Returns count distinct entries in the order drawn, leaving out the entry whose code
         * equals type. For example, getItems(BOOST, 3) removes BOOST, leaving 14 entries, 9 of
         * which have a description, and draws until three of those nine are collected. Ten entries
         * have a description, so count must not exceed 9 when type is one of them, or 10
         * otherwise; past that the loop never finishes. A count of 0 or less returns an empty list
         * at once.
         */
        fun getItems(type: Int, count: Int): List<Type> {
            val items = mutableListOf<Type>()
            val selectionList = values().filter {
                it.type != type
            }
            // picks random distinct types that have a description, skipping the given one
            while (items.size < count) {
                val randomType = selectionList[selectionList.indices.random()]
                // Entries that repeat or lack a description are not removed in advance. They are
                // simply redrawn here.
                if (!items.contains(randomType) && randomType.descRes!= R.string.empty){
                    items.add(randomType)
                }
            }
            return items
        }
    }
}
