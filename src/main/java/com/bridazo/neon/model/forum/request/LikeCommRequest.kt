/*
 * Gson body naming a customer and the comment they like.
 */
package com.bridazo.neon.model.forum.request

import com.google.gson.annotations.SerializedName

class LikeCommRequest {

    @SerializedName("customer_id")
    var customerId : String = ""

    @SerializedName("comment_id")
    var commentId : String = ""

}
