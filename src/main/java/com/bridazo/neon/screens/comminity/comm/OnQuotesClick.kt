/*
 * Receives actions from the quote list; the adapter calls onRestore to retry loading after an
 * error.
 */
package com.bridazo.neon.screens.comminity.comm

import com.bridazo.neon.model.forum.Quote

interface OnQuotesClick {
    fun onOpenQuoteClick(quote: Quote)
    fun onQuoteClick(quote: Quote)
    fun onLike(quote: Quote)
    fun onUnlike(quote: Quote)
    fun onRestore()
}
