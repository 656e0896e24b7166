package yy.offlinereader.db.dao

import androidx.lifecycle.LiveData
import yy.offlinereader.db.entity.SubredditEntity

/**
 * The subreddit_table access that Kotlin callers use. SubredditDao (Java) implements it, so its
 * Continuation-taking methods are suspend functions here.
 */
interface SubredditAccess {
    suspend fun deleteSubreddit(subredditEntity: SubredditEntity)

    /** Inserts the subreddit and returns its new sid. */
    suspend fun insertSubreddit(subredditEntity: SubredditEntity): Long

    suspend fun updateSubreddit(subredditEntity: SubredditEntity)

    fun getAllSubreddits(): LiveData<List<SubredditEntity>>

    suspend fun getAllSubredditsSuspend(): List<SubredditEntity>

    fun getSubredditBySid(sid: Int): LiveData<SubredditEntity>
}
