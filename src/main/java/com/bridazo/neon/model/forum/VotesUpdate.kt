/*
 * Immutable carrier of a theme id, a vote id and a source category value.
 */
package com.bridazo.neon.model.forum

class VotesUpdate(
    val id: String,
    val voteId: Int,
    val fromCategory: Int
)
