/*
 * Turns a matched video link into a direct mp4 URL, or returns ERROR when neither mp4 nor .gifv
 * appears.
 */
package yy.offlinereader.media

import yy.offlinereader.AppPreferences
import java.util.Locale

class GifvResolver(private val url: String) : ContentResolver() {
    companion object {
        private val matcher = VideoUrlMatcher(null)

        fun isVideoUrl(url: String) = matcher.isVideoUrl(url)
    }
    
    @Suppress("DEPRECATION_ERROR")
    override suspend fun resolve(): Pair<ContentType, String?> {
        val enabled = AppPreferences.requireInstance().downloadVideos
        if (!enabled)
            return Pair(ContentType.VIDEO, null)
        
        // "mp4" may appear anywhere in the URL, not only as its extension.
        val lc = url.toLowerCase(Locale.US)
        if (lc.contains("mp4"))
            return Pair(ContentType.VIDEO, url)
        
        if (lc.contains(".gifv"))
            // The replacement ignores case, so "x.GIFV" becomes "x.mp4".
            return Pair(ContentType.VIDEO, url.replace(".gifv", ".mp4", ignoreCase = true))
        
        return Pair(ContentType.ERROR, null)
    }
}
