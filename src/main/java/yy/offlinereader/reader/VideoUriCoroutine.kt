/*
 * Resolves a video URI from the post's thumbnail URL, else its URL.
 */
package yy.offlinereader.reader

import yy.offlinereader.downloader.ConnectionHelper

internal suspend fun videoUriCoroutine(holder: VideoViewLoader) =
        ConnectionHelper.resolveVideoUri(holder.post.thumbnailUrl ?: holder.post.url)
