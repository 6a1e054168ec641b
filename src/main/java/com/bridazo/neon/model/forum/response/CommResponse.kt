/*
 * Carries a comment id and timestamp, read by Gson from snake_case JSON keys.
 */
package com.bridazo.neon.model.forum.response

import com.google.gson.annotations.SerializedName

class CommResponse {
    @SerializedName("comment_id")
    var commentId: String = "0"

    @SerializedName("comment_timestamp")
    var commentTimestamp: Long = 0
}
