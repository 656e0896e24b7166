package yy.offlinereader

import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.withTimeout

internal suspend fun CoroutineScope.timeoutDownloadCoroutine(parent: DownloadResultRunnable) {
    // Give a single post download at most two minutes.
    withTimeout(TimeUnit.MINUTES.toMillis(2)) {
        // On timeout, withTimeout cancels this download and throws TimeoutCancellationException to
        // the caller.
        delayedDownloadCoroutine(parent)
    }
}
