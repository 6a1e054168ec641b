/*
 * Base forum comment model read by Gson, with snake_case JSON keys mapped through SerializedName.
 * CommTop and Quote extend it, so they inherit every field, including replyList. Serializable lets
 * instances go through Java serialization. position, isLiked and isVisible carry no JSON key names
 * of their own.
 */
package com.bridazo.neon.model.forum

import androidx.recyclerview.widget.DiffUtil

import com.google.gson.annotations.SerializedName

import java.io.Serializable

open class Comm : Serializable {
    var id: String = "0"

    var likes: Int = 0
    var timestamp: Long = 0
    var text: String = ""

    @SerializedName("customer_id")
    var customerId: String = ""

    @SerializedName("customer_name")
    var customerName: String = ""

    @SerializedName("customer_image")
    var customerIcon: String = "https://img.icons8.com/pastel-glyph/2x/dog--v2.png"

    @SerializedName("customer_color")
    var customerIconColor: String = "#2C3653"

    @SerializedName("reply_list")
    var replyList = arrayListOf<Quote>()

    var position: Int = 0

    var isLiked: Boolean = false

    var isVisible: Boolean = true

    companion object {
        /**
         * DiffUtil treats items as the same row by id alone. Because areContentsTheSame returns
         * true every time, an item whose content changes but keeps its id is reported as
         * unchanged.
         */
        var diffCallback = object : DiffUtil.ItemCallback<Comm>() {

            override fun areItemsTheSame(oldItem: Comm, newItem: Comm): Boolean {
                return oldItem.id == newItem.id
            }

            override fun areContentsTheSame(oldItem: Comm, newItem: Comm): Boolean {
                return true
            }
        }
    }
}
