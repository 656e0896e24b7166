/*
 * Picks the download URL for a link accepted by the one shared matcher behind isRedditVideoUrl.
 */
package yy.offlinereader.media

import yy.offlinereader.AppPreferences
import java.util.Locale

class DashResolver(private val url: String) : ContentResolver() {
    companion object {
        private val matcher = RedditVideoUrlMatcher(null)

        fun isRedditVideoUrl(url: String) = matcher.isRedditVideoUrl(url)
    }
    
    @Suppress("DEPRECATION_ERROR")
    override suspend fun resolve(): Pair<ContentType, String?> {
        // With video downloads off, the result is still VIDEO but has no URL.
        val enabled = AppPreferences.requireInstance().downloadVideos
        if (!enabled)
            return Pair(ContentType.VIDEO, null)

        val lc = url.toLowerCase(Locale.US)
        // The check is on the lowercased URL, but the original URL is returned. Otherwise
        // ".../abc" becomes ".../abc/DASH_240.mp4".
        if (lc.contains("/dash_"))
            return Pair(ContentType.VIDEO, url)

        return Pair(ContentType.VIDEO, "$url/DASH_240.mp4")
    }
}
