/*
 * Cursor for paging a comment's quotes: direction holds MORE or LESS, timestamp marks the position
 * and pageSize defaults to 20. hasNext and hasPrevious are serialized under their own names.
 */
package com.bridazo.neon.model.forum.request

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class CommWithQuotesRequest : Serializable {

    @SerializedName("comment_id")
    var commentId : String = "0"

    var direction : String = MORE

    @SerializedName("page_size")
    var pageSize : Int = 20

    var timestamp : Long = 0

    var hasNext : Boolean = true

    var hasPrevious : Boolean = false


    companion object {
        const val MORE = "more"
        const val LESS = "less"
    }
}
