package yy.offlinereader

import android.content.Intent
import kotlinx.coroutines.CoroutineScope

/**
 * Only calls launchPost on the service.
 */
private suspend fun CoroutineScope.startServiceCoroutine(service: DownloadService, intent: Intent) {
    service.launchPost()
}
