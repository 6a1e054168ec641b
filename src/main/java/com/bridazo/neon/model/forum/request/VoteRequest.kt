/*
 * Gson body for a vote; interviewId is sent under option_id and defaults to 0.
 */
package com.bridazo.neon.model.forum.request

import com.google.gson.annotations.SerializedName

class VoteRequest {


    @SerializedName("post_id")
    var postId : String = "0"

    @SerializedName("customer_id")
    var customerId : String = ""

    @SerializedName("option_id")
    var interviewId : Int = 0

}
