/*
 * Hands the intent to the service's startDownload and does nothing else.
 */
package yy.offlinereader

import android.content.Intent
import kotlinx.coroutines.CoroutineScope

internal suspend fun CoroutineScope.intentDownloadCoroutine(service: DownloadService, intent: Intent) {
    service.startDownload(intent)
}
