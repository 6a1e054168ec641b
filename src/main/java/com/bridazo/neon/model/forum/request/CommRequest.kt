/*
 * Gson body for posting a comment, with post id, customer id and text under snake_case keys.
 */
package com.bridazo.neon.model.forum.request

import com.google.gson.annotations.SerializedName

class CommRequest {

    @SerializedName("post_id")
    var postId : String = "0"

    @SerializedName("customer_id")
    var customerId : String = ""

    @SerializedName("comment_text")
    var commentText : String = ""
}
