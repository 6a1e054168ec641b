/*
 * Stores one timestamped row per package name in the Room table app_game_item, since the name is
 * the key.
 */
package com.bridazo.neon.model

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "app_game_item")
class AppGameItem {

    var timestamp: Long = 0
    @PrimaryKey @ColumnInfo(name = "package_name") var packageName: String = ""
}
