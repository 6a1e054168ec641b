/*
 * Gson body naming a customer and the reply, under reply_id, that is being liked.
 */
package com.bridazo.neon.model.forum.request

import com.google.gson.annotations.SerializedName

class LikeQuoteRequest {

    @SerializedName("customer_id")
    var customerId : String = ""

    @SerializedName("reply_id")
    var replyId : String = ""

}
