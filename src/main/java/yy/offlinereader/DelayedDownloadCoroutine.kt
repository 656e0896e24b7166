/*
 * Hands the runnable's post to its service's downloadPost and nothing else.
 */
package yy.offlinereader

import kotlinx.coroutines.CoroutineScope

internal suspend fun CoroutineScope.delayedDownloadCoroutine(parent: DownloadResultRunnable) {
    parent.service.downloadPost(parent.postEntity)
}
