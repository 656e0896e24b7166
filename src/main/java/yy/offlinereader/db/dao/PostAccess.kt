package yy.offlinereader.db.dao

import androidx.lifecycle.LiveData
import yy.offlinereader.db.entity.PostEntity

/**
 * The post_table access that Kotlin callers use. PostDao (Java) implements it, the way Room pairs a
 * Dao with its Dao_Impl, so its Continuation-taking methods are suspend functions here.
 */
interface PostAccess {
    fun getPostsByIds(ids: IntArray): LiveData<List<PostEntity>>

    /** Inserts the post and returns its new id. */
    suspend fun insertPost(post: PostEntity): Long

    suspend fun markRead(id: Int)

    suspend fun getAllPosts(): List<PostEntity>

    fun getPostById(id: Int): LiveData<PostEntity>

    /** Updates the row whose id is the post's position. */
    suspend fun updatePost(post: PostEntity)

    suspend fun deleteBySid(sid: Int)

    suspend fun deleteAllPosts()

    fun getPostBySid(sid: Int): LiveData<List<PostEntity>>
}
