/*
 * Declares forum operations for themes, comments, quotes, likes and votes, along with locally kept
 * sets of liked and voted items. Fetches and actions return Singles. Three Flowables carry updates
 * whose types match the arguments of the three send methods. initLocal takes no arguments and
 * returns nothing, so anything it loads is seen only through the local properties.
 */
package com.bridazo.neon.repository

import com.bridazo.neon.model.forum.Comm
import com.bridazo.neon.model.forum.CommTop
import com.bridazo.neon.model.forum.ForumItemUpdate
import com.bridazo.neon.model.forum.Quote
import com.bridazo.neon.model.forum.Theme
import com.bridazo.neon.model.forum.VoteDB
import com.bridazo.neon.model.forum.VotesUpdate
import com.bridazo.neon.model.forum.request.CommWithQuotesRequest
import io.reactivex.Flowable
import io.reactivex.Single

interface ForumRepository {
    companion object {
        /**
         * Key names exposed to implementations and callers, for stored liked posts and followed
         * topics.
         */
        const val KEY_LIKED_POSTS = "liked_posts"
        const val KEY_FOLLOWED_TOPICS = "followed_topics"
    }

    fun getThemes(page: Int): Single<List<Theme>>
    fun getThemeWithComms(postId: String, type: Int, timestamp: Long): Single<Theme>
    fun getCommWithQuotes(commWithQuotesRequest: CommWithQuotesRequest): Single<Comm>

    val updateLikeThemeFlowable: Flowable<ForumItemUpdate>
    val updateLikeCommFlowable: Flowable<ForumItemUpdate>
    val updateVotesThemeFlowable: Flowable<VotesUpdate>

    fun sendUpdateLikeTheme(forumItemUpdate: ForumItemUpdate)
    fun sendUpdateLikeComm(forumItemUpdate: ForumItemUpdate)
    fun sendUpdateVotesTheme(votesUpdate: VotesUpdate)

    /**
     * Each like, vote and send action returns a Single of an Int or a created item, so callers
     * must subscribe for the request to run.
     */
    fun likeTheme(postId: String, isLike: Boolean): Single<Int>
    fun likeComm(commentId: String, isLike: Boolean): Single<Int>
    fun likeQuote(commentId: String, isLike: Boolean): Single<Int>
    fun vote(themeId: String, interviewId: Int): Single<Int>
    fun sendComm(themeId: String, comment: String): Single<CommTop>
    fun sendQuote(commentId: String, quoteId: String, replyText: String): Single<Quote>

    var likedCommentLocal: HashSet<String>
    var likedPostsLocal: HashSet<String>
    /**
     * A val of a mutable HashMap: callers cannot replace the map, but they can change its
     * contents.
     */
    val votePosts: HashMap<String, VoteDB>

    var likedPosts: Set<String>

    fun initLocal()
}
