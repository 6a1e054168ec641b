package com.bridazo.neon.model

import androidx.recyclerview.widget.DiffUtil
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey

@Entity(tableName = "bookmark")
class Bookmark {

    @PrimaryKey(autoGenerate = true) @ColumnInfo(name = "_id") var id: Int = 0
    var name: String = ""
    var url: String = ""
    @ColumnInfo(name = "creation_time") var creationTime: Long = 0
    var icon: String = ""
    /**
     * Ignored by Room, so bookmarks loaded from the database start with state 1.
     */
    @Ignore var state = 1

    override fun hashCode(): Int {
        var result = id
        result = 31 * result + name.hashCode()
        result = 31 * result + url.hashCode()
        result = 31 * result + creationTime.hashCode()
        result = 31 * result + icon.hashCode()
        result = 31 * result + state
        return result
    }

    companion object {
        var DIFF_CALLBACK: DiffUtil.ItemCallback<Array<Bookmark>> = object : DiffUtil.ItemCallback<Array<Bookmark>>() {
            // Matches when both arrays are empty, or when sizes are equal and first and last ids
            // agree; sizes 3 and 3 with ids 4…9 and 4…9 match even if the middle differs.
            override fun areItemsTheSame(oldItem: Array<Bookmark>, newItem: Array<Bookmark>): Boolean =
                if (oldItem.isEmpty() && newItem.isEmpty()) true
                else oldItem.isNotEmpty() && newItem.isNotEmpty() &&
                        oldItem.run { size == newItem.size && get(0).id == newItem[0].id && get(size - 1).id == newItem[newItem.size - 1].id }

            // Contents always count as equal, so a matched array is never rebound.
            override fun areContentsTheSame(oldItem: Array<Bookmark>, newItem: Array<Bookmark>): Boolean = true
        }
    }
}
