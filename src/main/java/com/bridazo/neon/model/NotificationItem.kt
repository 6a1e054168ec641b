/*
 * Room entity for a stored notification: name, text, post time and package, plus a selection state
 * and two integer columns.
 */
package com.bridazo.neon.model

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "notification_item")
class NotificationItem {
    companion object {
        const val BOTH = 1000
    }

    /**
     * An id of 0 lets Room assign a new key on insert.
     */
    @PrimaryKey(autoGenerate = true) @ColumnInfo(name = "_id") var id: Int = 0

    var name: String = ""
    var text: String = ""
    @ColumnInfo(name = "post_time") var postTime: Long = 0L
    @ColumnInfo(name = "package_name") var packageName: String = ""

    /**
     * Starts as SELECTED, which is 1 in StatusKt.
     */
    var state: Int = SELECTED
    @ColumnInfo(name = "notification_blocker") var notificationBlocker = 0
    @ColumnInfo(name = "message_protection") var messageProtection = 0

    /**
     * Equality looks only at postTime, so two rows that differ in every other column still count
     * as equal.
     */
    override fun equals(other: Any?): Boolean {
        return other != null && (other as NotificationItem).postTime == postTime
    }

    /**
     * Narrowing postTime to Int still fits equals, because equal post times give equal hashes.
     */
    override fun hashCode(): Int {
        return postTime.toInt()
    }
}
