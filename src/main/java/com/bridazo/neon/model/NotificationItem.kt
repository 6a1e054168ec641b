package com.bridazo.neon.model

class NotificationItem {
    companion object {
        const val BOTH = 1000
    }

    var id: Int = 0

    var name: String = ""
    var text: String = ""
    var postTime: Long = 0L
    var packageName: String = ""

    var state: Int = 1
    var notificationBlocker = 0
    var messageProtection = 0

    /**
     * Equality rests on postTime alone, so two notifications posted at the same time count as
     * duplicates whatever their package or text.
     */
    override fun equals(other: Any?): Boolean {
        return other != null && (other as NotificationItem).postTime == postTime
    }

    override fun hashCode(): Int {
        // Truncates the Long to Int. This keeps it consistent with equals, since equal postTimes
        // give equal hashes.
        return postTime.toInt()
    }
}
