package yy.offlinereader.downloader

import yy.offlinereader.AppPreferences
import yy.offlinereader.db.entity.PostEntity
import yy.offlinereader.media.ContentResolver
import yy.offlinereader.media.ContentType
import yy.offlinereader.media.ImgurResolver
import yy.offlinereader.media.UnknownContentResolver

object PostProcessor {
    /**
     * Returns the media URLs of the post.
     *
     * If the post has no media URL, returns an empty list.
     * If the post is an album, returns the album's URLs sans cutoff photo.
     * Otherwise returns a list with the single URL.
     */
    fun splitBody(post: PostEntity): List<String> {
        val mediaPart = post.thumbnailUrl ?: return emptyList()

        return if (post.voteState == ContentType.ALBUM)
            ImgurResolver.splitAlbumUrls(mediaPart).filter { !it.contains("album-cut-off!") }
        else
            listOf(mediaPart)
    }

    /**
     * Determines if the majority of media URLs successfully downloaded.
     */
    suspend fun majoritySucceeded(post: PostEntity): Boolean {
        val split = splitBody(post)
        // A post with no media counts as succeeded.
        if (split.isEmpty()) return true

        return if (split.size == 1)
            ConnectionHelper.download(split.first()) != null
        else {
            // Every URL is downloaded; there is no early exit.
            val results = split.map { ConnectionHelper.download(it) != null }.map { if (it) 1 else 0 }
            // Strict majority: 3 of 4 passes, 2 of 4 fails; 2 of 3 passes.
            results.sum() > (split.size / 2)
        }
    }

    /**
     * Dispatch the relevant ContentResolver complex to get the correct media type.
     */
    suspend fun resolveMedia(post: PostEntity) {
        // A post linking to its own permalink is text, with no media URL.
        if (post.url.contains("www.reddit.com${post.permalink}")) {
            post.voteState = ContentType.TEXT
            post.thumbnailUrl = null
            return
        }

        // With pictures off, every non-text post goes through UnknownContentResolver.
        val resolver = if (AppPreferences.requireInstance().downloadPictures)
            ContentResolver.forUrl(post.url)
        else
            UnknownContentResolver()

        val (content, url) = resolver.resolve()
        post.voteState = content
        post.thumbnailUrl = url
    }
}
