/*
 * Callbacks for comment rows: open a comment by id, like or unlike a comment or its quote, and
 * restore.
 */
package com.bridazo.neon.screens.comminity.theme

import com.bridazo.neon.model.forum.Comm

interface OnCommentClick {
    fun onCommClick(commentId: String)
    fun onLikeComm(comm: Comm)
    fun onUnlikeComm(comm: Comm)
    fun onLikeQuote(comm: Comm)
    fun onUnlikeQuote(comm: Comm)
    fun onRestore()
}
