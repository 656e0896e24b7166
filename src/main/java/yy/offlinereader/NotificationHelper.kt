package yy.offlinereader

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat
import yy.offlinereader.surfer.SurferActivity

/**
 * User notifications of the download service: the outcome notices and the tap target of its
 * progress notification.
 */
object NotificationHelper {
    private const val CHANNEL_ID = "info"
    private const val NOTIFICATION_ID = 6001235

    /**
     * Shows a notice that stays after the service stops; tapping it opens the app. On API 26+ it
     * goes through its own channel.
     */
    fun showNotification(context: Context, title: String, text: String, icon: Int) {
        val notifManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val mChannel = NotificationChannel(CHANNEL_ID, "Download Results", NotificationManager.IMPORTANCE_DEFAULT)
            mChannel.description = "Tells when a download has completed or was skipped."
            notifManager.createNotificationChannel(mChannel)
        }

        val mBuilder = NotificationCompat.Builder(context, CHANNEL_ID)
        mBuilder.setSmallIcon(icon)
        mBuilder.setContentTitle(title)
        mBuilder.setContentText(text)
        mBuilder.setAutoCancel(true)
        mBuilder.setContentIntent(pendingIntentFor(context))
        notifManager.notify(NOTIFICATION_ID, mBuilder.build())
    }

    /**
     * Opens the main screen.
     */
    fun pendingIntentFor(context: Context): PendingIntent {
        val intent = Intent(context, SurferActivity::class.java)
        return PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT)
    }

    /**
     * True while the download service is already working on the subreddit.
     */
    fun isTaskTracked(sid: Int): Boolean = DownloadService.isDownloading(sid)
}
