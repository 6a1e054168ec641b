/*
 * Immutable value carrying an item id, a like flag and a category code.
 */
package com.bridazo.neon.model.forum

class ForumItemUpdate(

    val id: String,
    val isLike: Boolean,
    val fromCategory: Int
)
