package yy.offlinereader

import android.util.Log
import com.crashlytics.android.Crashlytics
import kotlinx.coroutines.runBlocking
import yy.offlinereader.db.entity.PostEntity

/**
 * Downloads one post on a thread of DownloadService.threadPool, then takes the post out of the
 * tracker and lets the service stop when nothing is left.
 */
class DownloadResultRunnable(val postEntity: PostEntity, val service: DownloadService) : Runnable {
    override fun run() {
        try {
            runBlocking { timeoutDownloadCoroutine(this@DownloadResultRunnable) }
        } catch (e: Exception) {
            // A timeout (TimeoutCancellationException) or a failed download leaves the post not downloaded.
            Log.e("dl_service", "download of post ${postEntity.position} ended: $e")
            Crashlytics.logException(e)
        }

        DownloadService.tracker.remove(postEntity.position)
        runBlocking { downloadCheckCoroutine(this@DownloadResultRunnable) }
    }
}
