package yy.offlinereader.reader

import kotlinx.coroutines.CoroutineScope
import yy.offlinereader.db.entity.PostEntity

/**
 * The background step of OpViewHolder.loadVideo: gives the URI of the post's cached video, or null.
 */
internal class VideoViewLoader(val post: PostEntity) : suspend (CoroutineScope) -> String? {
    override suspend fun invoke(scope: CoroutineScope) = videoUriCoroutine(this)
}
