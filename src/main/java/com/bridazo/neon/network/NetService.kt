/*
 * Declares the Retrofit endpoints of the backend, all POST requests whose bodies are serialized
 * request objects. Each call returns an RxJava Single, so nothing is sent until it is subscribed,
 * and it then emits one parsed response or an error. Each like and unlike pair shares one request
 * type for its target and returns a LikeResponse with the count. Paths are relative, so the base
 * URL given when Retrofit is built decides the host.
 */
package com.bridazo.neon.network

import com.bridazo.neon.model.MainUser
import com.bridazo.neon.model.forum.Comm
import com.bridazo.neon.model.forum.Quote
import com.bridazo.neon.model.forum.Theme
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

import io.reactivex.Single

import okhttp3.ResponseBody

import retrofit2.http.Body
import retrofit2.http.POST

interface NetService {
    @POST("api/customer/")
    fun sendUser(@Body mainUser: MainUser): Single<MainUser>

    /**
     * Popular posts come back wrapped in ThemesResponse, not as a bare list.
     */
    @POST("api/forum/popular/")
    fun getPopularPosts(@Body themesRequest: ThemesRequest): Single<ThemesResponse>

    @POST("api/forum/post/")
    fun getPostWithComments(@Body themeRequest: ThemeRequest): Single<Theme>

    @POST("api/forum/comment/reply_list/")
    fun getCommentWithReplies(@Body replyRequest: CommWithQuotesRequest): Single<Comm>

    @POST("api/forum/post/like/")
    fun likePost(@Body likeThemeRequest: LikeThemeRequest): Single<LikeResponse>

    @POST("api/forum/post/unlike/")
    fun unlikePost(@Body likeThemeRequest: LikeThemeRequest): Single<LikeResponse>

    @POST("api/forum/comment/like/")
    fun likeComment(@Body likeCommRequest: LikeCommRequest): Single<LikeResponse>

    @POST("api/forum/comment/unlike/")
    fun unlikeComment(@Body likeCommRequest: LikeCommRequest): Single<LikeResponse>

    @POST("api/forum/reply/like/")
    fun likeReply(@Body likeQuoteRequest: LikeQuoteRequest): Single<LikeResponse>

    @POST("api/forum/reply/unlike/")
    fun unlikeReply(@Body likeQuoteRequest: LikeQuoteRequest): Single<LikeResponse>

    /**
     * The raw ResponseBody is returned, so the vote result is not parsed into a model.
     */
    @POST("api/forum/poll/vote/")
    fun vote(@Body voteRequest: VoteRequest): Single<ResponseBody>

    /**
     * Only the new comment's id and timestamp come back in CommResponse, whereas sendReply returns
     * a full Quote.
     */
    @POST("api/forum/post/add_comment/")
    fun sendComment(@Body commRequest: CommRequest): Single<CommResponse>

    @POST("api/forum/comment/add_reply/")
    fun sendReply(@Body quoteRequest: QuoteRequest): Single<Quote>
}
