/*
 * Room data access for the stored game apps, notification items and bookmarks. The Flowable
 * queries emit again whenever their table changes, so observers see each insert, update or delete
 * without querying again. Notification rows are split into three lists by two integer flags.
 */
package com.bridazo.neon.db

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.bridazo.neon.model.AppGameItem
import com.bridazo.neon.model.Bookmark
import com.bridazo.neon.model.NotificationItem
import io.reactivex.Flowable
import io.reactivex.Single

@Dao
interface FunctionsDao {

    @Query("select * from app_game_item")
    fun getAppGameItems(): Flowable<List<AppGameItem>>

    /**
     * Single emits the package names once and does not follow later changes.
     */
    @Query("select package_name from app_game_item")
    fun getPackagesGameAppsDbItems(): Single<List<String>>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAppDbItem(appGameItems: List<AppGameItem>)

    @Delete()
    fun removeAppDBItems(appGameItems: List<AppGameItem>)

    /**
     * Returns rows with neither flag set. A row with notification_blocker 1 and message_protection
     * 0 appears only in the blocker list, and a row with both flags set appears in both the MP and
     * the blocker lists.
     */
    @Query("select * from notification_item where message_protection != 1 and notification_blocker != 1")
    fun getNotificationItemList(): Flowable<List<NotificationItem>>

    @Query("select * from notification_item where message_protection == 1")
    fun getNotificationItemMPList(): Flowable<List<NotificationItem>>

    @Query("select * from notification_item where notification_blocker == 1")
    fun getNotificationItemBlockerList(): Flowable<List<NotificationItem>>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertNotificationItems(notificationItemList: List<NotificationItem>)

    /**
     * Update matches rows by primary key and skips items that have no stored row, whereas insert
     * with REPLACE would add them.
     */
    @Update
    fun updateNotificationItems(notificationItemList: List<NotificationItem>)

    @Delete
    fun removeNotificationItem(notificationItem: NotificationItem)

    /**
     * Message-protected rows are kept, but rows marked only as blocked are deleted along with the
     * plain ones.
     */
    @Query("delete from notification_item where message_protection != 1")
    fun clearNotificationItemList()

    @Delete
    fun removeNotificationItemList(notificationItemList: List<NotificationItem>)

    @Query("select * from bookmark")
    fun getBookmarks(): Flowable<List<Bookmark>>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertBookmarks(bookmarks: List<Bookmark>)

    @Delete()
    fun removeBookmarks(bookmarks: List<Bookmark>)

}
