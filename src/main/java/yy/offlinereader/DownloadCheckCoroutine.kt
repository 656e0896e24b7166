/*
 * Asks the runnable's service to finishIfIdle and does nothing else.
 */
package yy.offlinereader

import kotlinx.coroutines.CoroutineScope

internal suspend fun CoroutineScope.downloadCheckCoroutine(parent: DownloadResultRunnable) {
    parent.service.finishIfIdle()
}
