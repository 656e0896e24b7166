package yy.offlinereader.media

import java.util.Locale

/**
 * Inline "resolver" for easy-to-identify image links
 */
class DirectLinkResolver(private val url: String) : ContentResolver() {
    companion object {
        private val matcher = ImageUrlMatcher(null)

        fun isImageUrl(url: String) = matcher.isImageUrl(url)
    }

    override suspend fun resolve(): Pair<ContentType, String?> {
        val lUrl = url.lowercase(Locale.US)

        // remove trailing arguments from already valid imgur links
        if (lUrl.indexOf("?") > 0 && lUrl.contains("imgur.com/")) {
            return Pair(
                if (lUrl.substring(0, lUrl.indexOf("?")).endsWith(".gif")) {
                    ContentType.GIF
                } else {
                    ContentType.IMAGE
                },
                url.substring(0, url.indexOf("?")))
        }

        // directly supported image hosting platforms
        if (lUrl.contains("reddituploads.com/")) {
            return Pair(ContentType.IMAGE, url)
        }
        if (lUrl.contains("www.livememe.com/")) {
            // Only the host is swapped; the path is kept.
            return Pair(ContentType.IMAGE, url.replace("www.livememe.com", "i.lvme.me"))
        }

        // raw image types
        if (lUrl.endsWith(".png") || lUrl.endsWith(".jpg") || lUrl.endsWith(".jpeg") || lUrl.endsWith(".bmp")) {
            return Pair(ContentType.IMAGE, url)
        }
        if (lUrl.endsWith(".gif")) {
            return Pair(ContentType.GIF, url)
        }

        // otherwise we don't know how to handle this link
        return Pair(ContentType.ERROR, null)
    }
}
