/*
 * Gson body for a reply to a comment, carrying customer and reply text; quote_id and comment_id
 * both default to "0".
 */
package com.bridazo.neon.model.forum.request

import com.google.gson.annotations.SerializedName

class QuoteRequest {

    @SerializedName("comment_id")
    var commentId : String = "0"

    @SerializedName("customer_id")
    var customerId : String = ""

    @SerializedName("reply_text")
    var replyText : String = ""

    @SerializedName("quote_id")
    var quoteId : String = "0"
}
