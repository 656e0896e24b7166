package yy.offlinereader

import android.util.Log
import com.crashlytics.android.Crashlytics
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope
import yy.offlinereader.db.entity.PostEntity
import yy.offlinereader.db.entity.SubredditEntity
import yy.offlinereader.downloader.PostRepository

/**
 * Fetches one subreddit's listing for DownloadService.launchPost and queues its posts.
 */
internal class FetchSubredditCoroutine(private val service: DownloadService, private val subredditEntity: SubredditEntity) {
    suspend fun fetch() = coroutineScope { fetchSubredditCoroutine(service, subredditEntity) }
}

private suspend fun CoroutineScope.fetchSubredditCoroutine(service: DownloadService, subredditEntity: SubredditEntity) {
    // A negative sid key marks this subreddit as pending; it stays in the map until every post
    // has been submitted.
    DownloadService.tracker[-subredditEntity.subscribers] = subredditEntity.subscribers
    service.finishIfIdle()
    service.repo.livePages()
    AppAnalytics.logFetchSubreddit(subredditEntity.name)

    val postEntities = mutableListOf<PostEntity>()
    try {
        // Do not execute more downloads when stopped by user.
        val postEntityList = PostRepository.syncPosts(subredditEntity, service.repo)
        if (!service.isStopped) {
            postEntities.addAll(postEntityList)
            Log.i("dl_service", "added ${postEntities.size} posts to download queue")
        }
        // Logs zero when the service was stopped during the sync.
        service.values.recordEventCount(StatType.DownloadPost, postEntities.size)
    } catch (er: Exception) {
        Crashlytics.logException(er)
        Log.e("dl_service", "dl error in ${subredditEntity.name}")
    }

    for (entity in postEntities.shuffled()) {
        DownloadService.tracker[entity.position] = entity.rank
        DownloadService.threadPool.submit(DownloadResultRunnable(entity, service))
    }

    // Task for subreddit is added, safely remove the subreddit key.
    DownloadService.tracker.remove(-subredditEntity.subscribers)
    service.finishIfIdle()
}
