package com.bridazo.neon.model.forum

import com.google.gson.annotations.SerializedName

/**
 * Inherits every Comm field, including its own replyList.
 */
class Quote() : Comm() {
    /** A reply written on this device; with authorIsMe it is userId's own. */
    constructor(text: String, authorIsMe: Boolean, userId: String, timestamp: Long) : this() {
        this.text = text; this.timestamp = timestamp; if (authorIsMe) customerId = userId
    }

    val userName: String get() = customerName

    @SerializedName("quote_timestamp")
    var quoteTimestamp: Long = 0

    @SerializedName("quote_id")
    var quoteId: String = ""

    @SerializedName("quote_text")
    var quoteText: String = ""

    @SerializedName("quote_customer")
    var quoteCustomer: String = ""
}
