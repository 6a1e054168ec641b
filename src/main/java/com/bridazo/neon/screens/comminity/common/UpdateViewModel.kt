/*
 * Runs forum actions through ForumRepository and spreads their effects to other screens.
 * updateLiveData makes the repository call and, on success, publishes an update through the
 * repository's send methods. initPostSub and initCommentSub listen on those flowables and merge
 * the updates into per-id maps exposed as LiveData. All subscriptions share one
 * CompositeDisposable, which onCleared disposes, and each action returns a new LiveData that
 * carries its single result.
 */
package com.bridazo.neon.screens.comminity.common

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.bridazo.neon.model.ERROR
import com.bridazo.neon.model.LOADED
import com.bridazo.neon.model.forum.CommTop
import com.bridazo.neon.model.forum.ForumItemUpdate
import com.bridazo.neon.model.forum.Quote
import com.bridazo.neon.model.forum.VotesUpdate
import com.bridazo.neon.repository.ForumRepository

import io.reactivex.disposables.CompositeDisposable

import javax.inject.Inject

class UpdateViewModel @Inject constructor(private val repository: ForumRepository) : ViewModel() {
    /**
     * Tags outgoing updates and filters incoming ones. Set it before acting or subscribing,
     * because both paths read it when an event happens, not when the subscription is made.
     */
    var category = POSTS

    /**
     * Each map starts empty, so the value!! reads in the subscribers cannot fail unless a null is
     * set from outside.
     */
    val themeLikesUpdateLiveData = MutableLiveData<HashMap<String, ForumItemUpdate>>(HashMap())
    val themeVotesUpdateLiveData = MutableLiveData<HashMap<String, VotesUpdate>>(HashMap())
    val commentUpdateLiveData = MutableLiveData<HashMap<String, ForumItemUpdate>>(HashMap())
    val statusLiveData = MutableLiveData<Int>()

    private val compositeDisposable = CompositeDisposable()

    fun initPostSub(){
        val postDis = repository.updateLikeThemeFlowable.subscribe({
            // Example: with category POSTS, an update whose fromCategory is POSTS came from a
            // screen with this same category and is dropped.
            if (it.fromCategory != category) {
                //hashmap keeps a single update per id
                val hashMap = HashMap(themeLikesUpdateLiveData.value!!)
                // A copy is filled and set rather than the current map mutated, so observers
                // receive a new instance. Updates arrive on the main thread, so the next one copies
                // this map.
                hashMap[it.id] = it
                themeLikesUpdateLiveData.value = hashMap
            }
        }, {

        })
        val votePostDis = repository.updateVotesThemeFlowable.subscribe({
            if (it.fromCategory != category) {
                //hashmap keeps a single update per id
                val hashMap = HashMap(themeVotesUpdateLiveData.value!!)
                hashMap[it.id] = it
                themeVotesUpdateLiveData.value = hashMap
            }
        }, {

        })
        compositeDisposable.add(postDis)
        compositeDisposable.add(votePostDis)
    }

    fun initCommentSub(){
        val commentLikeUpdateDis = repository.updateLikeCommFlowable.subscribe({
            if (it.fromCategory != category) {
                //hashmap keeps a single update per id
                val hashMap = HashMap(commentUpdateLiveData.value!!)
                hashMap[it.id] = it
                commentUpdateLiveData.value = hashMap
            }
        }, {

        })
        compositeDisposable.add(commentLikeUpdateDis)
    }

    // posts 1 on success and 2 on error
    fun updateLiveData(id: String, type: Int, extra: Any? = null): LiveData<Int> {
        val liveData = MutableLiveData<Int>()
        // The when picks the repository call from type. An unknown type falls back to
        // likeQuote(id, false); the success branch then broadcasts nothing and only posts LOADED.
        compositeDisposable.add((when (type) {
            LIKE_POST -> {
                repository.likeTheme(id, true)
            }
            UNLIKE_POST -> {
                repository.likeTheme(id, false)
            }
            VOTE -> {
                // For VOTE, extra must be a non-null Int, otherwise the cast throws here, before
                // any request is subscribed.
                repository.vote(id, extra as Int)
            }
            LIKE_COMMENT -> {
                repository.likeComm(id, true)
            }
            UNLIKE_COMMENT -> {
                repository.likeComm(id, false)
            }
            LIKE_REPLY -> {
                repository.likeQuote(id, true)
            }
            UNLIKE_REPLY -> {
                repository.likeQuote(id, false)
            }
            else -> repository.likeQuote(id, false)
        }).subscribe({
            // The broadcast carries this instance's category, so subscribers with the same
            // category ignore it and those with a different one apply it.
            when (type) {
                LIKE_POST -> {
                    repository.sendUpdateLikeTheme(ForumItemUpdate(id, true, category))
                }
                UNLIKE_POST -> {
                    repository.sendUpdateLikeTheme(ForumItemUpdate(id, false, category))
                }
                VOTE -> {
                    repository.sendUpdateVotesTheme(VotesUpdate(id, extra as Int, category))
                }
                // Reply likes are broadcast through the comment stream, so they reach
                // commentUpdateLiveData.
                LIKE_COMMENT, LIKE_REPLY -> {
                    repository.sendUpdateLikeComm(ForumItemUpdate(id, true, category))
                }
                UNLIKE_COMMENT, UNLIKE_REPLY -> {
                    repository.sendUpdateLikeComm(ForumItemUpdate(id, false, category))
                }
            }
            // postValue is used because the callback may run on whatever thread the repository's
            // stream completes on.
            liveData.postValue(LOADED)
        }, {
            liveData.postValue(ERROR)
        }))

        return liveData
    }

    fun sendComment(postId: String, comment: String): LiveData<CommTop> {
        val liveData = MutableLiveData<CommTop>()

        val sendCommDis = repository.sendComm(postId, comment).subscribe({
            liveData.postValue(it)
        }, {
            // A failed send posts null, so observers must treat null as failure.
            liveData.postValue(null)
        })
        compositeDisposable.add(sendCommDis)

        return liveData
    }


    fun sendReply(commentId: String, quoteId: String, replyText: String): LiveData<Quote> {
        val liveData = MutableLiveData<Quote>()

        val sendReplyDis = repository.sendQuote(commentId, quoteId, replyText).subscribe({
            liveData.postValue(it)
        }, {
            liveData.postValue(null)
        })
        compositeDisposable.add(sendReplyDis)

        return liveData
    }

    override fun onCleared() {
        // Disposing stops pending requests and subscriptions, so results that arrive after the
        // ViewModel is cleared are not delivered.
        compositeDisposable.dispose()
    }

    companion object {
        const val LIKE_POST = 0
        const val UNLIKE_POST = 1
        const val VOTE = 2
        /**
         * POSTS is the default category. Category values are compared only with update tags, never
         * with the action codes in updateLiveData.
         */
        const val POSTS = 3
        const val LIKE_COMMENT = 4
        const val UNLIKE_COMMENT = 5
        const val LIKE_REPLY = 6
        const val UNLIKE_REPLY = 7
        const val COMMENT = 4
        const val POST = 1
    }
}
