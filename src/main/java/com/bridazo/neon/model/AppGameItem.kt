package com.bridazo.neon.model

/**
 * Holder with no equals or hashCode override, so instances compare by identity.
 */
class AppGameItem {

    var timestamp: Long = 0
    var packageName: String = ""
}
