/*
 * Serves forum themes, comments and quotes from the network service and marks them as liked from
 * local state kept in shared preferences, the local database and in-memory sets. It sends likes
 * and votes, and it undoes optimistic local changes when a request fails. Every network Single
 * subscribes on the io scheduler and delivers on the main thread. getThemeWithComms sets postId
 * and loads likedCommentLocal for that theme, and likeComm and likeQuote later store their records
 * under that postId, so call it first. Update events pass through emitters that are captured when
 * a subscriber subscribes.
 */
package com.bridazo.neon.repository

import android.content.Context
import android.content.SharedPreferences

import androidx.preference.PreferenceManager

import com.bridazo.neon.db.AppDatabase
import com.bridazo.neon.model.MainUser
import com.bridazo.neon.model.forum.Comm
import com.bridazo.neon.model.forum.CommTop
import com.bridazo.neon.model.forum.CommentDB
import com.bridazo.neon.model.forum.ForumItemUpdate
import com.bridazo.neon.model.forum.Quote
import com.bridazo.neon.model.forum.Theme
import com.bridazo.neon.model.forum.VoteDB
import com.bridazo.neon.model.forum.VotesUpdate
import com.bridazo.neon.model.forum.request.CommRequest
import com.bridazo.neon.model.forum.request.CommWithQuotesRequest
import com.bridazo.neon.model.forum.request.LikeCommRequest
import com.bridazo.neon.model.forum.request.LikeQuoteRequest
import com.bridazo.neon.model.forum.request.LikeThemeRequest
import com.bridazo.neon.model.forum.request.QuoteRequest
import com.bridazo.neon.model.forum.request.ThemeRequest
import com.bridazo.neon.model.forum.request.ThemesRequest
import com.bridazo.neon.model.forum.request.VoteRequest
import com.bridazo.neon.model.forum.response.CommResponse
import com.bridazo.neon.model.forum.response.LikeResponse
import com.bridazo.neon.model.forum.response.ThemesResponse
import com.bridazo.neon.network.NetService

import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.FlowableEmitter
import io.reactivex.FlowableOnSubscribe
import io.reactivex.Single
import io.reactivex.SingleSource
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.Callable

import okhttp3.ResponseBody

/**
 * Works with four collaborators: context only to reach the default shared preferences, netService
 * for all remote calls, keyStorage for the current user id, and appDatabase's community DAO for
 * the local user, liked comments and votes.
 */
class DefaultForumRepository (private val context: Context, private val netService: NetService, private val keyStorage: KeyStorage, private val appDatabase: AppDatabase) : ForumRepository {

    /**
     * Stores the liked-theme ids under ForumRepository.KEY_LIKED_POSTS, which the likedPosts
     * property reads and writes.
     */
    val sp: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)

    /**
     * Makes initLocal run its loading only once per repository instance.
     */
    private var isLocalInit = false

    /**
     * Null until the first subscriber subscribes to updateLikeCommFlowable, so sendUpdateLikeComm
     * drops its items before then.
     */
    private var emitterCommentUpdate: FlowableEmitter<ForumItemUpdate>? = null

    /**
     * Captured by subscribing to updateLikeThemeFlowable; sendUpdateLikeTheme does nothing while
     * it is null.
     */
    private var emitterLikesPostsMainUpdate: FlowableEmitter<ForumItemUpdate>? = null

    /**
     * Captured by subscribing to updateVotesThemeFlowable; sendUpdateVotesTheme does nothing while
     * it is null.
     */
    private var emitterVotesPostsMainUpdate: FlowableEmitter<VotesUpdate>? = null

    /**
     * In-memory liked-theme ids, filled from likedPosts by initLocal and used by getPostsSingle to
     * set Theme.isLiked. likeTheme saves this set as it stands on success and toggles postId in it
     * on failure, so the caller's change should already be in it when likeTheme is called.
     */
    override var likedPostsLocal = HashSet<String>()

    // liked comment
    @Volatile
    override var likedCommentLocal = HashSet<String>()

    /**
     * Votes keyed by theme id. initLocal fills it from the database and a failed vote removes
     * entries, both on the main thread; a successful vote only writes the database.
     */
    override val votePosts = HashMap<String, VoteDB>()

    /**
     * The theme whose liked comment and reply ids are in likedCommentLocal; it stays an empty
     * string until getThemeWithComms first runs.
     */
    private var postId = ""

    /**
     * Call this before getThemes, or no theme is marked as liked, because getPostsSingle reads
     * likedPostsLocal.
     */
    override fun initLocal() {
        if (!isLocalInit) {
            likedPostsLocal.clear()
            // Copies the stored set into the set that the repository owns, so later changes to
            // likedPostsLocal leave the set returned by preferences alone.
            likedPostsLocal.addAll(likedPosts)
            isLocalInit = true
            // Votes are loaded on a separate thread and put in votePosts on the main thread, so
            // votePosts can still be empty right after this returns.
            Thread(object : Runnable {
                override fun run() {
                    // The database read runs on this new thread, never on the caller's thread.
                    val list = appDatabase.communityDao().getVotes()
                    AndroidSchedulers.mainThread().scheduleDirect {
                        for (vote in list) {
                            votePosts[vote.themeId] = vote
                        }
                    }
                }
            }).start()
        }
    }

    /**
     * Reading gives the stored set, or an empty one when none is saved. Writing uses apply, so the
     * preference is saved in the background and the call does not wait for disk.
     */
    override var likedPosts: Set<String>
        get() = sp.getStringSet(ForumRepository.KEY_LIKED_POSTS, HashSet<String>())!!
        set(value) {
            sp.edit()
                    .putStringSet(ForumRepository.KEY_LIKED_POSTS, value)
                    .apply()
        }

    /**
     * returns themes
     * @param page Pagination
     */
    override fun getThemes(page: Int): Single<List<Theme>> {
        // The page number is the only field set on the request.
        val themesRequest = ThemesRequest()
        themesRequest.page = page
        return getPostsSingle(netService.getPopularPosts(themesRequest))
    }

    /**
     * @param popularPostResponseSingle request for a page of themes
     * @return themes marked with the local liked state, once the user is known locally or registered
     */
    private fun getPostsSingle(popularPostResponseSingle: Single<ThemesResponse>): Single<List<Theme>> {
        // If reading the stored user fails, the user is registered with keyStorage.userId. The
        // user the server returns is then inserted into the database, and its id replaces the
        // stored one, so later requests use the server's id.
        return appDatabase.communityDao().getUserSingle()
                .onErrorResumeNext(object : Function<Throwable, SingleSource<out MainUser>> {
                    override fun apply(throwable: Throwable): SingleSource<out MainUser> {
                        val user = MainUser()
                        user.id = keyStorage.userId
                        return netService.sendUser(user)
                                .map(object : Function<MainUser, MainUser> {
                                    override fun apply(sendedUser: MainUser): MainUser {
                                        appDatabase.communityDao().insertUser(sendedUser)
                                        keyStorage.userId = sendedUser.id
                                        return sendedUser
                                    }
                                })
                    }
                })
                .flatMap(object : Function<MainUser, SingleSource<out List<Theme>>> {
                    // mainUser is not read; this step only holds back the themes request until a
                    // local or newly registered user exists.
                    override fun apply(@io.reactivex.annotations.NonNull mainUser: MainUser): SingleSource<out List<Theme>> {
                        return popularPostResponseSingle
                                .map(object : Function<ThemesResponse, List<Theme>> {
                                    override fun apply(popularPostResponse: ThemesResponse): List<Theme> {
                                        // Each theme's isLiked is set from likedPostsLocal, and
                                        // the same list instance is returned with those changes.
                                        for (theme in popularPostResponse.posts) {
                                            theme.isLiked = likedPostsLocal.contains(theme.id)
                                        }
                                        return popularPostResponse.posts
                                    }
                                })
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Returns 1 on success and errors otherwise. For example, with isLike true and postId "a"
     * already added to likedPostsLocal by the caller, a failed request removes "a" again and saves
     * the set.
     */
    override fun likeTheme(postId: String, isLike: Boolean): Single<Int> {
        val likePostRequest = LikeThemeRequest()
        likePostRequest.postId = postId
        likePostRequest.customerId = keyStorage.userId
        return (if (isLike) netService.likePost(likePostRequest) else netService.unlikePost(likePostRequest))
                .map(object : Function<LikeResponse, Int> {
                    override fun apply(likeResponse: LikeResponse): Int {
                        // The server reports failure by returning -1 likes; throwing here sends
                        // that case to the rollback in onErrorResumeNext.
                        if (likeResponse.likes == -1) {
                            throw Throwable()
                        }
                        // The request succeeded, so the set, which already holds the change, is
                        // saved.
                        likedPosts = likedPostsLocal
                        return 1
                    }
                })
                .onErrorResumeNext(object : Function<Throwable, SingleSource<out Int>> {
                    override fun apply(throwable: Throwable): SingleSource<out Int> {
                        // Toggling postId reverses the optimistic change, whichever way it went.
                        if (likedPostsLocal.contains(postId)) {
                            likedPostsLocal.remove(postId)
                        } else
                            likedPostsLocal.add(postId)
                        likedPosts = likedPostsLocal
                        // Rethrown so the subscriber still gets the original error after the
                        // rollback.
                        throw throwable
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Nothing is written to the database; the returned CommTop is built locally so it can be shown
     * without fetching the theme again.
     */
    override fun sendComm(themeId: String, comment: String): Single<CommTop> {
        val commRequest = CommRequest()
        commRequest.postId = themeId
        commRequest.customerId = keyStorage.userId
        commRequest.commentText = comment
        return netService.sendComment(commRequest)
                .flatMap(object : Function<CommResponse, SingleSource<out CommTop>> {
                    override fun apply(commResponse: CommResponse): SingleSource<out CommTop> {
                        // This DAO read runs before observeOn, on whichever thread the network
                        // Single emits on, never on the main thread.
                        val user = appDatabase.communityDao().getUser()
                        val c = CommTop()
                        c.id = commResponse.commentId
                        c.timestamp = commResponse.commentTimestamp
                        // Icon, color and author id come from the single locally stored user. The
                        // id and timestamp come from the server, and the text is the one that was
                        // sent.
                        c.customerIcon = user.image
                        c.customerIconColor = user.color
                        c.customerId = user.id
                        c.text = comment
                        return Single.just(c)
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * The server returns the Quote, and only the author's icon and color are filled in from the
     * local user.
     */
    override fun sendQuote(commentId: String, quoteId: String, replyText: String): Single<Quote> {
        val commReplyRequest = QuoteRequest()
        commReplyRequest.commentId = commentId
        commReplyRequest.customerId = keyStorage.userId
        commReplyRequest.replyText = replyText
        commReplyRequest.quoteId = quoteId
        return netService.sendReply(commReplyRequest)
                .map(object : Function<Quote, Quote> {
                    override fun apply(quote: Quote): Quote {
                        val user = appDatabase.communityDao().getUser()
                        quote.customerIcon = user.image
                        quote.customerIconColor = user.color
                        return quote
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Keeps the database record of liked comments in line with the server. A like inserts a
     * CommentDB and an unlike deletes it, and getThemeWithComms later reads these records back
     * into likedCommentLocal.
     */
    override fun likeComm(baseCommentId: String, isLike: Boolean): Single<Int> {
        val likeCommRequest = LikeCommRequest()
        likeCommRequest.commentId = baseCommentId
        likeCommRequest.customerId = keyStorage.userId
        val likeRequestSingle: Single<LikeResponse> = if (isLike)
            netService.likeComment(likeCommRequest)
        else
            netService.unlikeComment(likeCommRequest)
        val commentDB = CommentDB()
        commentDB.id = baseCommentId
        // postId is read when likeComm is called, so the record belongs to the theme last loaded
        // by getThemeWithComms.
        commentDB.themeId = postId
        return likeRequestSingle
                .map(
                        object : Function<LikeResponse, Int> {
                            override fun apply(likeResponse: LikeResponse): Int {
                                // The server reports failure with -1 likes; throwing sends it to
                                // the rollback, so the database is not changed.
                                if (likeResponse.likes == -1) {
                                    throw Throwable()
                                }
                                if (isLike) {
                                    appDatabase.communityDao().insertComment(commentDB)
                                } else {
                                    appDatabase.communityDao().deleteComment(commentDB)
                                }
                                return 1
                            }
                        }).onErrorResumeNext(object : Function<Throwable, SingleSource<out Int>> {
                    override fun apply(throwable: Throwable): SingleSource<out Int> {
                        // The caller is expected to have toggled likedCommentLocal already.
                        // Toggling it back, and making the database match, restores the state from
                        // before the call.
                        if (likedCommentLocal.contains(baseCommentId)) {
                            likedCommentLocal.remove(baseCommentId)
                            appDatabase.communityDao().deleteComment(commentDB)
                        } else {
                            likedCommentLocal.add(baseCommentId)
                            appDatabase.communityDao().insertComment(commentDB)
                        }
                        throw throwable
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Works like likeComm but for a reply id. The record is stored in the same comment table,
     * which lets getThemeWithComms mark replies as liked too.
     */
    override fun likeQuote(baseCommentId: String, isLike: Boolean): Single<Int> {
        val likeQuoteRequest = LikeQuoteRequest()
        likeQuoteRequest.replyId = baseCommentId
        likeQuoteRequest.customerId = keyStorage.userId
        val likeRequestSingle: Single<LikeResponse> = if (isLike)
            netService.likeReply(likeQuoteRequest)
        else
            netService.unlikeReply(likeQuoteRequest)
        val commentDB = CommentDB()
        commentDB.id = baseCommentId
        // As in likeComm, the record is filed under the theme that getThemeWithComms loaded last.
        commentDB.themeId = postId
        return likeRequestSingle
                .map(
                        object : Function<LikeResponse, Int> {
                            override fun apply(likeResponse: LikeResponse): Int {
                                // A result of -1 likes is treated as a failed request.
                                if (likeResponse.likes == -1) {
                                    throw Throwable()
                                }
                                if (isLike) {
                                    appDatabase.communityDao().insertComment(commentDB)
                                } else {
                                    appDatabase.communityDao().deleteComment(commentDB)
                                }
                                return 1
                            }
                        }).onErrorResumeNext(object : Function<Throwable, SingleSource<out Int>> {
                    override fun apply(throwable: Throwable): SingleSource<out Int> {
                        // Reverses the caller's optimistic change to likedCommentLocal and the
                        // database, then rethrows.
                        if (likedCommentLocal.contains(baseCommentId)) {
                            likedCommentLocal.remove(baseCommentId)
                            appDatabase.communityDao().deleteComment(commentDB)
                        } else {
                            likedCommentLocal.add(baseCommentId)
                            appDatabase.communityDao().insertComment(commentDB)
                        }
                        throw throwable
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Loads one theme with its comments in three steps: reload the liked ids if the theme changed,
     * request the theme, then mark the liked comments and replies.
     */
    override fun getThemeWithComms(postId: String, type: Int, timestamp: Long): Single<Theme> {
        return Single.fromCallable(object : Callable<Boolean> {
            override fun call(): Boolean {
                // When the same theme is opened again, likedCommentLocal is kept as it is,
                // including any unsent local changes, and the database read is skipped.
                if (this@DefaultForumRepository.postId == postId) return true
                val likedIds = appDatabase.communityDao().getCommentIds(postId)
                // A new set takes the old one's place, so no other thread sees it half filled.
                likedCommentLocal = HashSet(likedIds)
                this@DefaultForumRepository.postId = postId
                return true
            }
        })
                .flatMap(object : Function<Boolean, SingleSource<out Theme>> {
                    override fun apply(boolean: Boolean): SingleSource<out Theme> {
                        val themeRequest = ThemeRequest()
                        themeRequest.customerId = keyStorage.userId
                        themeRequest.timestamp = timestamp
                        themeRequest.postId = postId
                        // A type outside TOP, NEW and MY leaves themeRequest.type at its default
                        // value.
                        when (type) {
                            CommTop.TOP -> themeRequest.type = ThemeRequest.TOP
                            CommTop.NEW -> themeRequest.type = ThemeRequest.NEW
                            CommTop.MY -> themeRequest.type = ThemeRequest.MY
                        }
                        return netService.getPostWithComments(themeRequest)
                    }
                })
                .map(object : Function<Theme, Theme> {
                    override fun apply(theme: Theme): Theme {
                        // Both top-level comments and their lastReplies are checked against the
                        // same set, because likeComm and likeQuote store into it alike.
                        for (top in theme.comments) {
                            top.isLiked = likedCommentLocal.contains(top.id)
                            for (reply in top.lastReplies) {
                                reply.isLiked = likedCommentLocal.contains(reply.id)
                            }
                        }
                        return theme
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * The server's Comm is passed on unchanged, except for the order of its replies.
     */
    override fun getCommWithQuotes(commWithQuotesRequest: CommWithQuotesRequest): Single<Comm> {
        return netService.getCommentWithReplies(commWithQuotesRequest)
                .map(object : Function<Comm, Comm> {
                    override fun apply(commWithReplies: Comm): Comm {
                        // For LESS, replyList is reversed in place, so the subscriber gets the
                        // replies in the opposite order from the server's.
                        if (commWithQuotesRequest.direction == CommWithQuotesRequest.LESS) {
                            commWithReplies.replyList.reverse()
                        }
                        return commWithReplies
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Each read makes a new Flowable, and each subscription replaces emitterCommentUpdate, so only
     * the latest subscriber gets sendUpdateLikeComm items. With DROP, items are dropped while the
     * downstream has not requested any.
     */
    override val updateLikeCommFlowable: Flowable<ForumItemUpdate>
        get() = Flowable.create(object : FlowableOnSubscribe<ForumItemUpdate> {
            override fun subscribe(emitter: FlowableEmitter<ForumItemUpdate>) {
                emitterCommentUpdate = emitter
            }
        }, BackpressureStrategy.DROP)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())

    /**
     * Same pattern as updateLikeCommFlowable: each subscription takes over
     * emitterLikesPostsMainUpdate, and items are dropped under backpressure.
     */
    override val updateLikeThemeFlowable: Flowable<ForumItemUpdate>
        get() = Flowable.create(object : FlowableOnSubscribe<ForumItemUpdate> {
            override fun subscribe(emitter: FlowableEmitter<ForumItemUpdate>) {
                emitterLikesPostsMainUpdate = emitter
            }
        }, BackpressureStrategy.DROP)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())

    override val updateVotesThemeFlowable: Flowable<VotesUpdate>
        get() = Flowable.create(object : FlowableOnSubscribe<VotesUpdate> {
            // Only the latest subscriber receives sendUpdateVotesTheme items; earlier subscribers
            // stop getting them.
            override fun subscribe(emitter: FlowableEmitter<VotesUpdate>) {
                emitterVotesPostsMainUpdate = emitter
            }
        }, BackpressureStrategy.DROP)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())

    /**
     * Can be called from any thread; observeOn delivers the item to the subscriber on the main
     * thread.
     */
    override fun sendUpdateLikeTheme(forumItemUpdate: ForumItemUpdate) {
        emitterLikesPostsMainUpdate?.onNext(forumItemUpdate)
    }

    override fun sendUpdateVotesTheme(votesUpdate: VotesUpdate) {
        emitterVotesPostsMainUpdate?.onNext(votesUpdate)
    }

    override fun sendUpdateLikeComm(forumItemUpdate: ForumItemUpdate) {
        emitterCommentUpdate?.onNext(forumItemUpdate)
    }

    /**
     * Returns 1 once the server accepts the vote. On success a VoteDB is saved to the database,
     * but votePosts is not changed here.
     */
    override fun vote(themeId: String, interviewId: Int): Single<Int> {
        val voteRequest = VoteRequest()
        voteRequest.customerId = keyStorage.userId
        voteRequest.postId = themeId
        voteRequest.interviewId = interviewId
        // The response body is not read; any successful response counts as an accepted vote.
        return netService.vote(voteRequest)
                .map(object : Function<ResponseBody, Int> {
                    override fun apply(@io.reactivex.annotations.NonNull responseBody: ResponseBody): Int {
                        val vote = VoteDB()
                        vote.themeId = themeId
                        vote.interviewId = interviewId
                        appDatabase.communityDao().insertVote(vote)
                        return 1
                    }
                })
                .onErrorResumeNext(object : Function<Throwable, SingleSource<out Int>> {
                    @Throws(Throwable::class)
                    override fun apply(@io.reactivex.annotations.NonNull throwable: Throwable): SingleSource<out Int> {
                        // On failure the in-memory vote for themeId is dropped on the main thread,
                        // ahead of the error's delivery there, whether or not it was added here, and
                        // the error is rethrown.
                        AndroidSchedulers.mainThread().scheduleDirect {
                            if (votePosts.containsKey(themeId)) {
                                votePosts.remove(themeId)
                            }
                        }
                        throw throwable
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    companion object {

        val TAG: String = DefaultForumRepository::class.java.simpleName
    }
}
