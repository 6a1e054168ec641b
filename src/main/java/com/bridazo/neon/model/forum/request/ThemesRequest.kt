/*
 * Gson body for page-numbered theme lists; page starts at 1 with five per page.
 */
package com.bridazo.neon.model.forum.request

import com.google.gson.annotations.SerializedName

class ThemesRequest {

    @SerializedName("customer_id")
    var customerId : String = ""

    @SerializedName("page_size")
    var pageSize : Int = 5

    var page : Int = 1
}
