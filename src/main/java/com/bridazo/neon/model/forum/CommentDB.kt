/*
 * Room table row linking a comment id, which is the primary key, to a theme id.
 */
package com.bridazo.neon.model.forum

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "comment")
class CommentDB {
    @PrimaryKey @ColumnInfo(name = "_id") var id = ""
    @ColumnInfo(name = "theme_id") var themeId: String = ""
}
