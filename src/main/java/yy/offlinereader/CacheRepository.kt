/*
 * Wraps the two DAOs of OfflineDatabase behind one object. Pages are SubredditEntity rows reached
 * through subredditDao, and downloads are PostEntity rows reached through postDao. The live reads
 * and the suspend writes pass straight to those DAOs, while the two loaders fetch every row and
 * filter it in memory. An instance comes either from the volatile field, through setInstance and
 * getInstance, or from the shared RepositoryProvider, through getRepository and its two aliases.
 */
package yy.offlinereader

import android.content.Context
import com.crashlytics.android.Crashlytics
import yy.offlinereader.db.OfflineDatabase
import yy.offlinereader.db.dao.PostAccess
import yy.offlinereader.db.dao.SubredditAccess
import yy.offlinereader.db.entity.PostEntity
import yy.offlinereader.db.entity.SubredditEntity

class CacheRepository(context: Context) {
    companion object {
        @Volatile
        private var instance: CacheRepository? = null

        @JvmStatic
        fun getInstance() = instance

        @JvmStatic
        fun setInstance(c: CacheRepository) {
            instance = c
        }

        /** The one provider behind getRepository, so every caller shares its lock. */
        private val provider = RepositoryProvider()

        @JvmStatic
        fun getRepository(context: Context): CacheRepository = provider.getRepository(context)

        /** Same as getRepository. */
        @JvmStatic
        fun getInstance(context: Context) = getRepository(context)

        /** Same as getRepository. */
        fun create(context: Context) = getRepository(context)
    }

    private val pageDao: SubredditAccess
    private val downloadDao: PostAccess

    /**
     * Both DAOs come from the same OfflineDatabase.getInstance(context) result and stay fixed for
     * the life of this object.
     */
    init {
        val db = OfflineDatabase.getInstance(context)
        pageDao = db.subredditDao()
        downloadDao = db.postDao()
    }

    fun livePageById(pid: Int) = pageDao.getSubredditBySid(pid)
    fun livePages() = pageDao.getAllSubreddits()

    fun liveDownloadsById(did: Int) = downloadDao.getPostById(did)
    fun liveDownloadsFor(pid: Int) = downloadDao.getPostBySid(pid)
    fun liveDownloadsForIds(pids: IntArray) = downloadDao.getPostsByIds(pids)

    suspend fun savePage(p: SubredditEntity) = pageDao.updateSubreddit(p)
    suspend fun deletePage(p: SubredditEntity) = pageDao.deleteSubreddit(p)
    suspend fun addPage(p: SubredditEntity) { p.subscribers = pageDao.insertSubreddit(p).toInt() }
    /**
     * The Long returned by insertPost is stored in e.position, narrowed to Int.
     */
    suspend fun addDownload(e: PostEntity) { e.position = downloadDao.insertPost(e).toInt() }

    /**
     * Inserts a placeholder post with every text field empty and every number zero, so its rank is
     * 0 and loadDownloadsByType() with its defaults picks it up; the id returned by insertPost is
     * dropped.
     */
    suspend fun addEmptyDownload() {
        downloadDao.insertPost(
            PostEntity(
            rank = 0,
            titleHtml = "",
            author = "",
            createdUtc = 0,
            domain = "",
            commentCount = 0,
            isNsfw = false,
            permalink = "",
            score = 0,
            subreddit = "",
            linkFlairText = "",
            selfTextHtml = "",
            url = "",
            )
        )
    }

    /**
     * Loads every post, then keeps those whose rank equals type unless includeAll is set, in which
     * case the full list is returned; e.g. with ranks [0, 2, 0] and type 0 the result holds the
     * first and third posts in their original order.
     */
    suspend fun loadDownloadsByType(
        includeAll: Boolean = false,
        type: Int = 0) : List<PostEntity> {
        val allPosts = downloadDao.getAllPosts()
        val result: List<PostEntity>
        if (!includeAll) {
            val filtered = mutableListOf<PostEntity>()
            allPosts.forEach {
                if (it.rank == type) {
                    filtered.add(it)
                }
            }
            result = filtered
        } else {
            result = allPosts
        }

        return result
    }
    suspend fun deleteDownloadsFor(pid: Int) = downloadDao.deleteBySid(pid)
    suspend fun markDownloadRead(did: Int) = downloadDao.markRead(did)
    suspend fun updateDownload(p: PostEntity) = downloadDao.updatePost(p)

    /**
     * includeAll is checked first, so it overrides onlySubscriptions; onlySubscriptions keeps rows
     * whose isPublic is true; otherwise the result holds at most one page, the first whose
     * subscribers equals type, so duplicates after it are ignored.
     */
    suspend fun loadPagesFiltered(
        includeAll: Boolean = false,
        onlySubscriptions: Boolean = false,
        type: Int = 0): List<SubredditEntity> {
        val result = pageDao.getAllSubredditsSuspend()
        return when {
            includeAll -> result
            onlySubscriptions -> result.filter { it.isPublic }
            else -> {
                // first throws NoSuchElementException when no row matches, including on an empty
                // table; the catch logs the subscriber values that were present, e.g. "looking for
                // 3, not found in: 1, 2", reports the exception and returns an empty list instead
                // of failing.
                try {
                    listOf(result.first { it.subscribers == type })
                } catch (e: Exception) {
                    Crashlytics.log(
                        "looking for $type, not found in: ${result.map { it.subscribers }.joinToString()}"
                    )
                    Crashlytics.logException(e)
                    listOf()
                }

            }
        }
    }

    suspend fun deleteAllDownloads() = downloadDao.deleteAllPosts()
}
