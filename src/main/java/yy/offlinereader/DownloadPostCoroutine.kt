/*
 * Retries a post's comment or media download up to three times, returning true at the first
 * success and false when stopped or after three failures.
 */
package yy.offlinereader

import yy.offlinereader.db.entity.PostEntity
import yy.offlinereader.downloader.CommentHelper
import yy.offlinereader.downloader.PostProcessor

/**
 * One pass of DownloadService.downloadPost: true = comments, false = media.
 */
internal class DownloadPostCoroutine(private val service: DownloadService, private val postEntity: PostEntity) {
    suspend fun download(downloadComments: Boolean) = service.downloadPostCoroutine(postEntity, downloadComments)
}

private suspend fun DownloadService.downloadPostCoroutine(postEntity: PostEntity, downloadComments: Boolean): Boolean {
    for (i in 1..3) {
        // Checked before each try, so a stop between attempts skips the remaining tries.
        if (isStopped) {
            return false
        }

        val downloadSucceeded = if (downloadComments) {
            CommentHelper.download(postEntity)
        } else {
            PostProcessor.majoritySucceeded(postEntity)
        }

        if (downloadSucceeded) {
            // Logs i, for example 2 when the second try succeeded.
            AppAnalytics.logDownloadAttempt(downloadComments, i)
            return true
        }
    }
    // Attempt 0 is logged only after all three tries failed.
    AppAnalytics.logDownloadAttempt(downloadComments, 0)
    return false
}
