/*
 * Room data access for the community tables: one stored user, votes and comments. Every insert
 * uses REPLACE, so saving a row whose primary key already exists overwrites it instead of adding a
 * duplicate.
 */
package com.bridazo.neon.db

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.bridazo.neon.model.MainUser
import com.bridazo.neon.model.forum.CommentDB
import com.bridazo.neon.model.forum.VoteDB
import io.reactivex.Single

@Dao
interface CommunityDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertUser(mainUser: MainUser): Long

    /**
     * With limit 1 and no order by, the row returned is not defined if several users exist.
     */
    @Query("select * from main_user limit 1")
    fun getUser(): MainUser

    /**
     * Room's Single fails with EmptyResultSetException when the table is empty, instead of
     * emitting a value.
     */
    @Query("select * from main_user limit 1")
    fun getUserSingle(): Single<MainUser>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertUserSingle(mainUser: MainUser): Single<Long>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertVote(voteDB: VoteDB)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertComment(commentDB: CommentDB)

    @Query("select * from vote")
    fun getVotes(): List<VoteDB>

    @Delete()
    fun deleteVote(voteDB: VoteDB)

    @Delete()
    fun deleteComment(commentDB: CommentDB)

    /**
     * Returns only the comment ids, and an empty list when the theme has no stored comments.
     */
    @Query("select _id from comment where theme_id = :themeId")
    fun getCommentIds(themeId: String): List<String>


}
