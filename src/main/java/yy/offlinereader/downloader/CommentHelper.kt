/*
 * Fetches one post's comments through a CommentFetcher built from its JSON URL and author.
 */
package yy.offlinereader.downloader;

import yy.offlinereader.db.entity.PostEntity

object CommentHelper {
    suspend fun download(entity: PostEntity): Boolean {
        val downloader = CommentFetcher(entity.jsonUrl, entity.author)
        return downloader.fetchComments()
    }
}
