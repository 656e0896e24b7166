package yy.offlinereader.downloader

import android.net.Uri
import com.crashlytics.android.Crashlytics
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import yy.offlinereader.AppAnalytics
import yy.offlinereader.AppPreferences
import yy.offlinereader.media.ContentResolver
import java.io.File
import java.net.HttpURLConnection
import java.net.URL

/**
 * Plain HTTP(S) requests on the IO dispatcher. When the system property "offlinereader.server"
 * is set, "http(s)://HOST/PATH?Q" is requested as "<server>/HOST/PATH?Q" instead.
 */
object ConnectionHelper {
    private const val SERVER_PROPERTY = "offlinereader.server"

    private fun serverUrl(url: String): String {
        val server = System.getProperty(SERVER_PROPERTY)
        if (server.isNullOrEmpty()) return url
        return url.replaceFirst(Regex("^https?://", RegexOption.IGNORE_CASE), server.trimEnd('/') + "/")
    }

    /**
     * Opens a GET (or [method]) request; null when it fails or the answer is not a 2xx.
     */
    private fun open(url: String, method: String = "GET"): HttpURLConnection? {
        val connection = URL(serverUrl(url)).openConnection() as HttpURLConnection
        connection.requestMethod = method
        connection.connectTimeout = 15000
        connection.readTimeout = 30000
        if (connection.responseCode !in 200..299) {
            connection.disconnect()
            return null
        }
        return connection
    }

    /**
     * The body of [url] as text; null when there is no url or the request fails.
     */
    suspend fun fetch(url: String?): String? {
        if (url == null) return null
        return withContext(Dispatchers.IO) {
            try {
                open(url)?.let { connection ->
                    try {
                        connection.inputStream.bufferedReader().use { it.readText() }
                    } finally {
                        connection.disconnect()
                    }
                }
            } catch (e: Exception) {
                Crashlytics.logException(e)
                null
            }
        }
    }

    suspend fun fetchPage(url: String): String? = fetch(url)

    /**
     * The bytes of [url]; null when the request fails.
     */
    suspend fun downloadBinaryContent(url: String): ByteArray? = withContext(Dispatchers.IO) {
        try {
            open(url)?.let { connection ->
                try {
                    connection.inputStream.use { it.readBytes() }
                } finally {
                    connection.disconnect()
                }
            }
        } catch (e: Exception) {
            Crashlytics.logException(e)
            null
        }
    }

    /**
     * Saves the bytes of [url] in the cache folder under [AppAnalytics.cacheFileName] and returns
     * that file name; null when nothing could be saved.
     */
    suspend fun download(url: String): String? {
        val bytes = downloadBinaryContent(url) ?: return null
        return withContext(Dispatchers.IO) {
            val name = AppAnalytics.cacheFileName(url)
            val file = File(AppPreferences.requireInstance().cacheDir + name)
            try {
                file.writeBytes(bytes)
                name
            } catch (e: Exception) {
                Crashlytics.logException(e)
                file.delete()
                null
            }
        }
    }

    /**
     * The name of the cached file of [url] in the cache folder; null when it was not downloaded.
     */
    fun getCachedFilename(url: String?): String? {
        if (url == null) return null
        val name = AppAnalytics.cacheFileName(url)
        return if (File(AppPreferences.requireInstance().cacheDir + name).exists()) name else null
    }

    /**
     * The local file URI of the cached video of a post [url] (resolved the way the download
     * resolved it); null when no video file is cached.
     */
    suspend fun resolveVideoUri(url: String): String? {
        val name = getCachedFilename(url)
            ?: getCachedFilename(ContentResolver.forUrl(url).resolve().second)
            ?: return null
        return Uri.fromFile(File(AppPreferences.requireInstance().cacheDir + name)).toString()
    }

    /**
     * Probes [url] with a HEAD request; true when it answers with a 2xx.
     */
    fun checkConnection(url: String): Boolean {
        return try {
            val connection = open(url, "HEAD") ?: return false
            connection.disconnect()
            true
        } catch (e: Exception) {
            false
        }
    }
}
