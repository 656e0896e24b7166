/*
 * Runs offline downloads as an Android foreground service. Callers start it through the companion
 * startDownload, and onStartCommand launches a coroutine for each "Download" intent;
 * startDownload(intent) waits for Wi-Fi when asked, loads the chosen subreddits from the
 * repository and starts one IO coroutine per subreddit. The shared tracker map holds pending work,
 * and finishIfIdle reads it either to refresh the ongoing notification or, once the map is empty,
 * to report the outcome and stop the service. A "Stop" intent, sent by the notification's Cancel
 * action, sets the stopped flag that the waiting, downloading and notification code all check.
 */
package yy.offlinereader

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.IBinder
import android.util.Log
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import com.crashlytics.android.Crashlytics
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import yy.offlinereader.db.entity.PostEntity
import yy.offlinereader.db.entity.SubredditEntity
import yy.offlinereader.downloader.ConnectionHelper
import yy.offlinereader.DownloadPostCoroutine
import yy.offlinereader.FetchSubredditCoroutine
import yy.offlinereader.CacheRepository
import yy.offlinereader.NotificationHelper
import yy.offlinereader.StatType

class DownloadService : Service() {
    companion object {
        /**
         * A fixed pool of five threads held in the companion, so every service instance in the
         * process shares it.
         */
        @JvmStatic
        val threadPool = Executors.newFixedThreadPool(5)

        /**
         * Holds work still in progress and is shared across instances. finishIfIdle treats
         * positive keys as posts being downloaded and stops the service once the map is empty. The
         * concurrent map lets IO coroutines add and remove entries without extra locking.
         */
        @JvmStatic
        val tracker = ConcurrentHashMap<Int, Any>()

        /**
         * The one way to start a download: subId -1 = all subreddits, -2 = sync-enabled ones, else one sid.
         */
        @JvmStatic
        fun startDownload(context: Context, wifiOnly: Boolean, subId: Int) {
            // onStartCommand and startDownload(intent) read back the action and both extras.
            // startForegroundService requires the service to call startForeground soon after it
            // starts, which onCreate does.
            val intent = Intent(context, DownloadService::class.java)
            intent.action = "Download"
            intent.putExtra("wifi_only", wifiOnly)
            intent.putExtra("subreddit_ids", subId)
            ContextCompat.startForegroundService(context, intent)
        }

        /**
         * True while the subreddit's list is pending (key -sid) or one of its posts (value sid) is tracked.
         */
        @JvmStatic
        fun isDownloading(sid: Int): Boolean = tracker.containsKey(-sid) || tracker.containsValue(sid)
    }

    private lateinit var mValues: AppPreferences
    private lateinit var mRepo: CacheRepository

    /**
     * A "Stop" intent sets this flag and each "Download" intent clears it. While it is true,
     * notification updates, Wi-Fi waiting and post downloads return early.
     */
    private var stopped = false

    // Read by the coroutine files (FetchSubredditCoroutine.kt, DownloadPostCoroutine.kt).
    internal val repo get() = mRepo
    internal val values get() = mValues
    internal val isStopped get() = stopped

    // region Life Cycle
    override fun onCreate() {
        Log.d("dl_service", "onCreate()")
        mValues = AppPreferences.getInstance2(this)
        mRepo = CacheRepository.getRepository(this)

        super.onCreate()
        // Calling startForeground at once meets the foreground-service requirement.
        // updateNotification reuses the same id 6001234, and stopService cancels it.
        startForeground(6001234, buildNotification("Preparing to download...", isLoading = false))
    }

    override fun onBind(intent: Intent): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        Log.d("dl_service", "onStartCommand()")
        when (intent?.action) {
            "Download" -> {
                Log.d("dl_service", "onStartCommand: Start!")
                stopped = false
                // The download runs in a coroutine so onStartCommand returns at once. If the service
                // is killed mid-download, START_REDELIVER_INTENT recreates it with this intent.
                GlobalScope.launch { startServiceCoroutine(this@DownloadService, intent) }
                return START_REDELIVER_INTENT
            }

            "Stop" -> {
                Log.d("dl_service", "onStartCommand: Stop!")
                // The text is posted before stopped is set, because updateNotification does
                // nothing once stopped is true.
                updateNotification("Stopping...", isLoading = false)
                stopped = true
                // stopService is a suspend function, so it needs a coroutine.
                GlobalScope.launch { stopService() }
            }
        }

        // Null intents, unknown actions and "Stop" return START_NOT_STICKY, so the system does not
        // recreate the service for them.
        return START_NOT_STICKY
    }

    override fun onDestroy() {
        Log.d("dl_service", "onDestroy()")
        super.onDestroy()
    }
    // endregion

    //region methods
    internal suspend fun startDownload(intent: Intent) {
        // A missing extra defaults to waiting for Wi-Fi. A missing subreddit id defaults to 0,
        // which falls to the else branch and is passed as type.
        val wifiOnly = intent.getBooleanExtra("wifi_only", true)
        if (!waitForWifi(wifiOnly)) {
            // A Stop request has already called stopService.
            if (!stopped) stopService()
            return
        }

        val subreddits: List<SubredditEntity>
        when (val id = intent.getIntExtra("subreddit_ids", 0)) {
            -1 -> subreddits = mRepo.loadPagesFiltered(true)
            -2 -> subreddits = mRepo.loadPagesFiltered(onlySubscriptions = true)
            else -> subreddits = mRepo.loadPagesFiltered(type = id)
        }

        AppAnalytics.logSimpleEvent("dl_service_start")
        Crashlytics.log("dl_service_start")
        // The count covers every loaded subreddit, including any that the filter below skips.
        mValues.recordEventCount(StatType.DownloadSub, subreddits.size)

        // Subreddits for which NotificationHelper.isTaskTracked(subscribers) is true are skipped.
        // Each remaining one gets its own launchPost coroutine, and launchPost returns without
        // waiting for it.
        subreddits.filter { !NotificationHelper.isTaskTracked(it.subscribers) }
            .forEach { launchPost(it) }
        // With nothing to fetch no fetch ends to call finishIfIdle, so it is called here.
        if (subreddits.isEmpty()) finishIfIdle()
    }

    private fun updateNotification(text: String, isLoading: Boolean) {
        // After a stop the notification is left alone, so a progress update cannot overwrite
        // "Stopping..." or bring the notification back after stopService has cancelled it.
        if (stopped) return

        val notification = buildNotification(text, isLoading)
        val notifManager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        Log.i("dl_service", "updateServiceNotification: $text")
        // Posting under the foreground id replaces the service's current notification instead of
        // adding a second one.
        notifManager.notify(6001234, notification)
    }

    internal suspend fun finishIfIdle() {
        // An empty tracker ends the run in both cases. The stopped flag only decides whether the
        // run is logged as cancelled or as a success with a completion notification.
        if (tracker.isEmpty()) {
            if (stopped) {
                AppAnalytics.logSimpleEvent("dl_service_canceled")
                Crashlytics.log("dl_service_canceled")
            } else {
                AppAnalytics.logSimpleEvent("dl_service_success")
                Crashlytics.log("dl_service_success")
                NotificationHelper.showNotification(
                    this,
                    "Offline Reader",
                    "Download completed.",
                    R.drawable.notif_ok
                )
            }

            Log.i("dl_service", "refresh status: task queue is empty, quitting")
            stopService()
        } else {
            // Only positive keys count as posts. A tracker holding only negative keys shows
            // "Getting the list of posts...", and three positive keys give "Downloading 3
            // posts...".
            val trackedCticks = tracker.keys.count { it > 0 }
            val msg = when (trackedCticks) {
                0 -> "Getting the list of posts..."
                1 -> "Downloading 1 post..."
                else -> "Downloading $trackedCticks posts..."
            }
            updateNotification(msg, isLoading = true)
        }
    }

    internal suspend fun stopService() {
        // Runs on every exit path: after a Stop, when Wi-Fi never arrives, and when the tracker
        // empties.
        mRepo.addEmptyDownload()

        val notifManager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        notifManager.cancel(6001234)
        stopSelf()
    }

    internal suspend fun waitForWifi(wifiOnly: Boolean): Boolean {
        if (!wifiOnly) return true

        var attempts = 0
        // Makes up to 20 tries with a 5-second delay after each, about 100 seconds in all. The
        // stopped check comes first, so a Stop ends the wait within one delay. The notification
        // counter runs from 1/20 to 20/20.
        while (attempts < 20) {

            if (stopped) return false
            if (mValues.isWifiConnected()) return true
            attempts++

            updateNotification("No wi-fi, waiting to retry... ($attempts/20).", isLoading = false)
            ConnectionHelper.checkConnection("https://www.google.com")

            delay(5000) // wainting few seconds before retrying
        }

        // Reached only after all 20 tries fail. Returning false makes startDownload stop the
        // service without loading any subreddits.
        NotificationHelper.showNotification(
            applicationContext,
            "Download Skipped",
            "No Wi-Fi was available.",
            R.drawable.notif_bad
        )
        return false
    }

    internal suspend fun downloadPost(post: PostEntity) {
        // A stopped run returns without changing the post's stored state.
        if (stopped) return

        val downloadPart: suspend (Boolean) -> Boolean = { thumbnails ->
            DownloadPostCoroutine(this, post).download(thumbnails)
        }
        // Both passes always run in turn, even if the first one fails. The post is marked
        // downloaded only when both return true, so true and false give false. The result is
        // stored in either case.
        val withThumbnails = downloadPart(true)
        val withoutThumbnails = downloadPart(false)
        post.isDownloaded = withThumbnails && withoutThumbnails
        mRepo.updateDownload(post)
    }
    //endregion

    //region task execution
    internal fun launchPost(subreddit: SubredditEntity) = GlobalScope.launch(Dispatchers.IO) {
        // Runs on the IO dispatcher in GlobalScope, so stopSelf does not cancel the fetch.
        FetchSubredditCoroutine(this@DownloadService, subreddit).fetch()
    }
    //endregion


    // region Service Notification
    private fun buildNotification(text: String, isLoading: Boolean): Notification {
        val notifManager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        val mBuilder: NotificationCompat.Builder

        // Create the NotificationChannel, but only on API 26+ because
        // the NotificationChannel class is new and not in the support library
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channelId = "svc"
            val name = "Download Service"
            val description = "Shows info about ongoing downloads, and allows you to cancel it."
            val importance = NotificationManager.IMPORTANCE_LOW
            val mChannel = NotificationChannel(channelId, name, importance)
            mChannel.description = description
            // The channel is registered on every build. When the id already exists, Android keeps
            // that channel and updates only its name and description.
            notifManager.createNotificationChannel(mChannel)

            mBuilder = NotificationCompat.Builder(this, channelId)
        } else {
            // Before API 26 the builder ignores the channel id.
            mBuilder = NotificationCompat.Builder(this, "svc")
        }


        // The stock download icon marks active downloading. notif_loading is shown otherwise, for
        // example while preparing or waiting for Wi-Fi.
        mBuilder.setSmallIcon(if (isLoading) android.R.drawable.stat_sys_download else R.drawable.notif_loading)
        mBuilder.setContentTitle("Downloading...")
        mBuilder.setContentText(text)
        mBuilder.setOngoing(true)

        // The Cancel action sends a "Stop" intent back to this service, which onStartCommand
        // handles.
        val cancelIntent = Intent(this, DownloadService::class.java)
        cancelIntent.action = "Stop"
        val stopIntent = PendingIntent.getService(this, 0, cancelIntent, 0)
        mBuilder.addAction(NotificationCompat.Action(R.drawable.notif_cancel, "Cancel", stopIntent))

        mBuilder.setContentIntent(NotificationHelper.pendingIntentFor(this))
        return mBuilder.build()
    }

    // endregion
}
