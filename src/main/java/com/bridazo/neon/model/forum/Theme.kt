/*
 * Holds one forum theme parsed by Gson: annotated fields map snake_case keys, the rest use their
 * own names, and keys missing from the JSON leave the defaults. The companion adds type constants
 * and a DiffUtil callback for lists typed as Any.
 */
package com.bridazo.neon.model.forum

import androidx.recyclerview.widget.DiffUtil
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class Theme : Serializable {

    @SerializedName("comment")
    var comm  : Comm? = null

    @SerializedName("comment_ammount")
    var commentAmount : Int = 0

    var comments : List<CommTop> = listOf()

    @SerializedName("interview")
    var interviews : List<InterviewItem> = listOf()

    var id : String = "0"

    var image : String = ""
    var likes : Int = 0
    var isLiked : Boolean = false
    var name : String = ""

    @SerializedName("topic_name")
    var topicName : String = ""

    var type : String = ""

    @SerializedName("topic_id")
    var topicId : String = "0"

    var timestamp : Long = 0

    @SerializedName("topic_icon")
    var topicIcon = ""

    var position : Int = 0

    companion object{

        const val POPULAR = 1

        const val QUESTION = "question"

        const val INTERVIEW = "poll"

        var DIFF_CALLBACK : DiffUtil.ItemCallback<Any> = object :
            DiffUtil.ItemCallback<Any>() {
            // Themes are matched by ID; contents are always treated as unchanged.
            override fun areItemsTheSame(oldTheme: Any, newTheme: Any): Boolean {
               // Non-Theme items never match, even each other, so any other item type in the list
               // is treated as removed and re-inserted on every diff.
               return if(oldTheme is Theme && newTheme is Theme) oldTheme.id == newTheme.id else false
            }

            override fun areContentsTheSame(
                oldTheme: Any, newTheme: Any
            ): Boolean {
                // A same-id Theme whose likes or comment count changed yields no change event, so
                // the diff does not rebind its row.
                return true
            }
        }
    }


}
