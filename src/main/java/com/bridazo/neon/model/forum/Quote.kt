/*
 * Reply model extending Comm with the quoted comment's timestamp, id, text and customer under
 * snake_case JSON keys.
 */
package com.bridazo.neon.model.forum

import com.google.gson.annotations.SerializedName

class Quote : Comm() {
    /**
     * This getter-only property has no backing field, so Gson neither reads nor writes it. It
     * always mirrors customerName.
     */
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
