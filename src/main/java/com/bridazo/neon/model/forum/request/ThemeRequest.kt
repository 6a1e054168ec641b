/*
 * Gson body requesting one page for a post and customer; type starts as NEW among the TOP, NEW and
 * MY constants, and pageSize defaults to 20.
 */
package com.bridazo.neon.model.forum.request

import com.google.gson.annotations.SerializedName

class ThemeRequest {

    @SerializedName("post_id")
    var postId : String = ""

    @SerializedName("customer_id")
    var customerId : String = ""

    var type : String = NEW

    var timestamp : Long = DEFAULT

    @SerializedName("page_size")
    var pageSize : Int = 20


    companion object {
        const val TOP = "top"
        const val NEW = "new"
        const val MY = "my"
        /**
         * Default for timestamp; this literal exceeds Int range, so Kotlin types it as Long.
         */
        const val DEFAULT = 9999999999999999
    }
}
