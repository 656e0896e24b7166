package yy.offlinereader

import android.util.Log
import com.crashlytics.android.Crashlytics
import kotlinx.coroutines.CoroutineScope
import yy.offlinereader.db.entity.PostEntity
import yy.offlinereader.db.entity.SubredditEntity
import yy.offlinereader.downloader.PostRepository

private suspend fun CoroutineScope.fetchSubredditCoroutine(service: DownloadService, subredditEntity: SubredditEntity) {
    // A negative order key marks this subreddit as pending; it stays in the map until every post
    // has been submitted.
    DownloadService.trackedDownloads[-subredditEntity.order] = subredditEntity.order
    service.finishIfIdle()
    service.repo.livePages()
    AppAnalytics.logWishlistAdd(subredditEntity.name)

    val postEntities = mutableListOf<PostEntity>()
    try {
        // Do not execute more downloads when stopped by user.
        val postEntityList = PostRepository.syncPosts(subredditEntity, service.repo)
        if (!service.isStopped) {
            postEntities.addAll(postEntityList)
            Log.i("dl_service", "added ${postEntities.size} posts to download queue")
        }
        // Logs zero when the service was stopped during the sync.
        service.values.logScheduledDownloads(TaskType.DownloadPost, postEntities.size)
    } catch (er: Exception) {
        Crashlytics.logException(er)
        Log.e("dl_service", "dl error in ${subredditEntity.name}")
    }

    for (entity in postEntities.shuffled()) {
        DownloadService.trackedDownloads[entity.position] = entity.rank
        DownloadService.executor.submit(yy.offlinereader.DownloadResultRunnable(entity, this))
    }

    // Task for subreddit is added, safely remove the subreddit key.
    DownloadService.trackedDownloads.remove(-subredditEntity.order)
    service.finishIfIdle()
}
