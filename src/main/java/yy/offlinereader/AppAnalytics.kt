package yy.offlinereader

import android.content.Context
import android.net.ConnectivityManager
import android.os.Bundle
import android.util.Log
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import com.crashlytics.android.Crashlytics
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.security.MessageDigest

/**
 * Usage events go to the Android log and to the Crashlytics log; also the helpers that name,
 * measure and fill the cache folder.
 */
object AppAnalytics {
    private const val TAG = "AppAnalytics"

    @Volatile
    private var started = false

    /**
     * Only the first call logs the start; later calls do nothing.
     */
    @JvmStatic
    fun initAnalytics(context: Context) {
        if (started) return
        started = true
        logEvent("app_start", "package" to context.packageName)
    }

    /**
     * 2 = Wi-Fi, 1 = mobile or other metered network, 0 = no connection.
     */
    @JvmStatic
    @Suppress("DEPRECATION")
    fun networkType(context: Context): Int {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val info = cm.activeNetworkInfo
        return when {
            info == null || !info.isConnected -> 0
            info.type == ConnectivityManager.TYPE_WIFI -> 2
            else -> 1
        }
    }

    /**
     * The file name a URL is cached under: the lowercase hex MD5 of the URL (32 characters).
     */
    @JvmStatic
    fun cacheFileName(url: String): String {
        val digest = MessageDigest.getInstance("MD5").digest(url.toByteArray(Charsets.UTF_8))
        return digest.joinToString("") { (it.toInt() and 0xff).toString(16).padStart(2, '0') }
    }

    @JvmStatic
    fun logSimpleEvent(name: String) = logEvent(name)

    @JvmStatic
    fun logDownloadConfirmation(subId: Int, isWifi: Boolean, accepted: Boolean) =
        logEvent("download_confirmation", "subreddit_id" to subId, "wifi" to isWifi, "accepted" to accepted)

    /**
     * Writes the list with Java serialization to the cache file of [url]; false when it fails.
     */
    @JvmStatic
    fun saveCachedList(url: String, list: ArrayList<*>): Boolean {
        return try {
            ObjectOutputStream(FileOutputStream(cacheFile(url))).use { it.writeObject(list) }
            true
        } catch (e: Exception) {
            Crashlytics.logException(e)
            false
        }
    }

    /**
     * Reads back what [saveCachedList] wrote for [url]; null when there is no such file or it
     * cannot be read.
     */
    @JvmStatic
    fun loadCachedList(url: String): ArrayList<Any>? {
        val file = cacheFile(url)
        if (!file.exists()) return null
        return try {
            @Suppress("UNCHECKED_CAST")
            ObjectInputStream(FileInputStream(file)).use { it.readObject() as ArrayList<Any> }
        } catch (e: Exception) {
            Crashlytics.logException(e)
            null
        }
    }

    /**
     * [attempt] is the try (1 to 3) that succeeded, 0 when every try failed.
     */
    @JvmStatic
    fun logDownloadAttempt(downloadComments: Boolean, attempt: Int) =
        logEvent("download_attempt", "comments" to downloadComments, "attempt" to attempt)

    @JvmStatic
    fun logFetchSubreddit(name: String) = logEvent("fetch_subreddit", "name" to name)

    @JvmStatic
    fun logAppBarClick(name: String) = logEvent("app_bar_click", "name" to name)

    @JvmStatic
    fun logManagerClick(name: String) = logEvent("manager_click", "name" to name)

    @JvmStatic
    fun logViewPost(subredditId: Int) = logEvent("view_post", "subreddit_id" to subredditId)

    @JvmStatic
    fun logScheduledDownloads(synchours: String) = logEvent("scheduled_downloads", "hours" to synchours)

    @JvmStatic
    @Suppress("DEPRECATION")
    fun logSettings(settings: Bundle) =
        logEvent("settings", *settings.keySet().sorted().map { it to settings.get(it) }.toTypedArray())

    /**
     * Bytes left for the app on the volume of the cache folder.
     */
    @JvmStatic
    fun freeSpace(): Long = File(AppPreferences.requireInstance().cacheDir).usableSpace

    /**
     * Bytes taken by the files in the cache folder.
     */
    @JvmStatic
    fun cacheSize(): Long =
        File(AppPreferences.requireInstance().cacheDir).walkTopDown().filter { it.isFile }.sumOf { it.length() }

    /**
     * Java form of [String.logInfo]; [level] is an android.util.Log priority.
     */
    @JvmStatic
    fun logInfo(message: String, tag: String?, level: Int) {
        Log.println(level, tag ?: TAG, message)
        Crashlytics.log(message)
    }

    /**
     * Java form of [observeOnce] that observes while [owner] is active.
     */
    @JvmStatic
    fun <T> observeOnceWithOwner(liveData: LiveData<T>, owner: LifecycleOwner, observer: Observer<T>) {
        liveData.observe(owner, SingleShotObserver(liveData, observer))
    }

    private fun cacheFile(url: String) = File(AppPreferences.requireInstance().cacheDir + cacheFileName(url))

    private fun logEvent(name: String, vararg params: Pair<String, Any?>) {
        val line = if (params.isEmpty()) name else params.joinToString(", ", "$name: ") { "${it.first}=${it.second}" }
        Log.i(TAG, line)
        Crashlytics.log(line)
    }
}

/**
 * Hands the next value of [liveData] to [observer] once, then stops observing.
 */
fun <T> observeOnce(liveData: LiveData<T>, observer: (T) -> Unit) {
    liveData.observeForever(SingleShotObserver(liveData, Observer<T> { observer(it) }))
}

fun String.logInfo(tag: String? = null, level: Int = Log.INFO) = AppAnalytics.logInfo(this, tag, level)
