package yy.offlinereader.media

import android.util.Log
import yy.offlinereader.AppPreferences
import yy.offlinereader.downloader.ConnectionHelper
import java.util.regex.Pattern

/**
 * Resolve Imgur links by accessing the Imgur API.
 * Supports multi-image albums.
 */
class ImgurResolver(private var url: String) : ContentResolver() {
    /**
     * Appends the found links to the list. Returns true when "animated":true appears anywhere in
     * the response, which marks the whole set as GIF.
     */
    suspend fun collectLinks(links: ArrayList<String>): Boolean {
        Log.d("X_Imgur", "start extracting links...")

        // concatenating an api v3 url
        val sb = StringBuilder()
        sb.append("https://api.imgur.com/3")
        sb.append(
            if (url.contains("/gallery/")) {
                // search for "/gallery/" and append the rest of the URL string.
                val galleryIndex = url.indexOf("/gallery/")
                url.substring(galleryIndex)
            } else if (url.contains("/a/")) {
                // search for "/a/" and append the rest of the URL string.
                "/album/" + url.substring(url.indexOf("/a/") + 3)
            } else {
                // search for "imgur.com/" and append the rest of the URL string.
                "/image/" + url.substring(url.indexOf("imgur.com/") + 10)
            }
        )
        val newUrl = sb.toString()
        Log.d("X_Imgur", "requesting json from api: $newUrl")

        // make the request
        val response = ConnectionHelper.fetch(newUrl)
        if (response != null) {
            // extract URLs from the response json
            val linkPattern = Pattern.compile("\"link\":\"(.+?)\"")
            val matcher = linkPattern.matcher(response)
            // collect extracted link URLs
            while (matcher.find()) {
                val vUrl = matcher.group(1).replace("\\\\".toRegex(), "")
                // Links containing "/a/" point at albums rather than media, so they are skipped.
                if (!vUrl.contains("/a/")) {
                    links.add(vUrl)
                }
            }
            Log.d("X_Imgur", "finished processing response json.")

            // return true if this album is a gif album
            return response.contains("\"animated\":true")
        } else {
            Log.d("X_Imgur", "json response was null!")
        }
        return false
    }

    override suspend fun resolve(): Pair<ContentType, String?> {
        // sanitize URL for trailing stuff
        if (url.indexOf("?") > 0) {
            url = url.substring(0, url.indexOf("?"))
        }

        // collect imgur links
        val links = ArrayList<String>()
        val albumT = collectLinks(links)
        if (links.size == 0) {
            return Pair(ContentType.ERROR, null)
        }
        if (links.size == 1) {
            return Pair(if (albumT) ContentType.GIF else ContentType.IMAGE, links.first())
        }

        // process downloaded album links
        val cutOff = AppPreferences.requireInstance().albumLimit
        // albumLimit is "all" or an integer string; anything else throws in toInt.
        if (cutOff != "all") {
            val lastIndex = cutOff.toInt()
            val size = links.size
            // Keeps the first lastIndex links plus the last one, with a marker before it. With
            // limit 3 and 10 links the list becomes l0, l1, l2, "album-cut-off!3 out of 10", l9.
            if (lastIndex < size - 1) {
                links.subList(lastIndex, size - 1).clear()
                links.add(links.size - 1, "album-cut-off!$lastIndex out of $size")
            }
        }
        // Links are separated by "|", so none may contain one.
        val vUrl = joinLinks(links)
        return Pair(ContentType.ALBUM, vUrl)
    }

    companion object {
        private val matcher = ImgurUrlMatcher(null)

        fun isImgurUrl(url: String) = matcher.isImgurUrl(url)

        // joins the collected album links into a single string
        fun joinLinks(links: List<String>): String = matcher.joinLinks(links)

        // splits a string of joinLinks back into the album links
        fun splitAlbumUrls(encoded: String?): List<String> = matcher.parseLinks(encoded).map { it as String }
    }
}
