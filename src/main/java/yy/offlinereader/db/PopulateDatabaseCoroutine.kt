/*
 * Seeds a newly created database using the callback's context. It adds a cache page for each
 * default subreddit, then syncs posts for each one.
 */
package yy.offlinereader.db

import kotlinx.coroutines.CoroutineScope
import yy.offlinereader.CacheRepository
import yy.offlinereader.downloader.PostRepository

/**
 * Populate database on creation.
 */

class PopulateDatabaseCoroutine(private val mDatabaseCreateCallback: DatabaseCreateCallback) : suspend (CoroutineScope) -> Unit {

    /** Run by DatabaseCreateCallback through BuildersKt.launch. */
    override suspend fun invoke(scope: CoroutineScope) = invoke()

    suspend operator fun invoke() {
        val cacheRepository = CacheRepository.getInstance(this.mDatabaseCreateCallback.context)
        for (subreddit in OfflineDatabase.defaultSubreddits()) {
            cacheRepository.addPage(subreddit)
        }
        // This is a separate loop, so every default page exists before the first sync begins.
        for (subreddit in OfflineDatabase.defaultSubreddits()) {
            PostRepository.syncPosts(subreddit, cacheRepository)
        }
    }
}
