/*
 * Extends Comm with a reply count, a preview array of Quote replies, and the integer codes TOP,
 * NEW and MY.
 */
package com.bridazo.neon.model.forum

import com.google.gson.annotations.SerializedName

class CommTop : Comm() {

    @SerializedName("replys_amount")
    var replyAmount: Int = 0

    @SerializedName("last_three_replys")
    var lastReplies = emptyArray<Quote>()

    companion object {
        const val TOP = 1
        const val NEW = 2
        const val MY = 3
    }
}
