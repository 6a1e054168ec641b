/*
 * Room row in table vote; theme_id is the primary key, so each theme keeps one interview_id.
 */
package com.bridazo.neon.model.forum

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "vote")
class VoteDB {
    @PrimaryKey @ColumnInfo(name = "theme_id") var themeId = ""
    @ColumnInfo(name = "interview_id") var interviewId = 0
}
