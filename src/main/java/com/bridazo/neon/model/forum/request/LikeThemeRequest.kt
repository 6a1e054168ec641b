/*
 * Gson body naming a customer and the post being liked; post_id defaults to "0".
 */
package com.bridazo.neon.model.forum.request

import com.google.gson.annotations.SerializedName

class LikeThemeRequest {

    @SerializedName("post_id")
    var postId : String = "0"

    @SerializedName("customer_id")
    var customerId : String = ""

}
