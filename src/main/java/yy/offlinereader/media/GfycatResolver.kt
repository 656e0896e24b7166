package yy.offlinereader.media

import yy.offlinereader.AppPreferences
import yy.offlinereader.downloader.ConnectionHelper
import java.util.Locale
import java.util.regex.Pattern

/***
 * Resolves Gfycat links by accessing the Gfycat API.
 */
class GfycatResolver(private var url: String) : ContentResolver() {
    companion object {
        private val matcher = GfycatUrlMatcher(null)

        fun isGfycatUrl(url: String) = matcher.isGfycatUrl(url)
    }

    override suspend fun resolve(): Pair<ContentType, String?> {
        // strip the "/gifs/detail" path segment
        url = url.replace("/gifs/detail", "")

        val lUrl = url.lowercase(Locale.ENGLISH)

        // check if we have a direct link to Gfycat's thumbnail server
        if (lUrl.contains("thumbs.gfycat.com/")) {
            // Thumbnail links are used as they are, without an API call or a check of the video
            // setting.
            return Pair(ContentType.GIF, url)
        }

        // return early if loading videos is disabled
        if (!AppPreferences.requireInstance().downloadVideos) {
            // A VIDEO result with a null link means videos are off, which differs from UNKNOWN on
            // failure.
            return Pair(ContentType.VIDEO, null)
        }

        // requesting the direct video link from the Gfycat API
        var reqUrl = url.replace("gfycat.com", "api.gfycat.com/v1/gfycats")
        // keep only the part before the first hyphen
        if (reqUrl.contains('-')) {
            reqUrl = reqUrl.split('-').first()
        }

        // make the request
        val response = ConnectionHelper.fetch(reqUrl)
        response?.let {
            val mp4Pattern = Pattern.compile("mp4Url\":\"(.+?)\"")
            val matcher = mp4Pattern.matcher(it)
            if (matcher.find()) {
                // extract mp4Url...
                val newUrl = matcher.group(1)
                // Drops backslashes, so a JSON-escaped "\/" becomes "/".
                val vUrl = newUrl.replace("\\\\".toRegex(), "")
                return Pair(ContentType.VIDEO, vUrl)
            }
        }
        // Reached on a null response or when no mp4Url is found.
        return Pair(ContentType.UNKNOWN, null)
    }
}
