package yy.offlinereader

import android.content.Intent
import kotlinx.coroutines.CoroutineScope

/**
 * Only hands the intent on to intentDownloadCoroutine, which starts the service's download.
 */
internal suspend fun CoroutineScope.startServiceCoroutine(service: DownloadService, intent: Intent) {
    intentDownloadCoroutine(service, intent)
}
