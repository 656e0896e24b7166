/*
 * Turns a downloaded subreddit listing into post entities and replaces the cached downloads for
 * one subreddit with them. syncPosts drives the flow: fetchListing gets the JSON through
 * ConnectionHelper, parsePosts maps each child's data object through the private PostEntity
 * factory, and the cache is then rewritten. Posts already stored, matched by permalink, carry over
 * their read, download, media type and local media values through the alias properties at the
 * bottom. Only new posts go to PostProcessor.resolveMedia.
 */
package yy.offlinereader.downloader

import com.crashlytics.android.Crashlytics
import java.util.Date
import org.json.JSONObject
import yy.offlinereader.CacheRepository
import yy.offlinereader.db.entity.PostEntity
import yy.offlinereader.db.entity.SubredditEntity
import yy.offlinereader.media.ContentType

object PostRepository {
  /**
   * Downloads the listing at [url] and parses its posts; empty when nothing was downloaded
   */
  suspend fun fetchListing(url: String?, subscribers: Int): List<PostEntity> {
    return ConnectionHelper.fetch(url)?.let { json -> parsePosts(json, subscribers) } ?: emptyList()
  }

  suspend fun syncPosts(subreddit: SubredditEntity, cache: CacheRepository): List<PostEntity> {
    val posts = fetchListing(subreddit.url, subreddit.subscribers)
    if (posts.isEmpty()) {
      // A failed or empty fetch leaves the stored downloads untouched; only a subreddit never
      // fetched before gets its fetch time stamped and saved.
      if (subreddit.isNeverFetched) {
        subreddit.lastFetched = Date()
        cache.savePage(subreddit)
      }
      return emptyList()
    }

    // Posts that were already downloaded ([PostEntity.permalink] is the id) keep the stored
    // state of the old post instead of resolving their media again
    val oldPosts = cache.loadDownloadsByType(subscribers = subreddit.subscribers)
    val hashes = oldPosts.map { post -> post.permalink }
    for (post in posts) {
      if (hashes.contains(post.permalink)) {
        // If the old posts hold duplicate permalinks, the first one is copied.
        val oldPost = oldPosts.first { it.permalink == post.permalink }
        post.isRead = oldPost.isRead
        post.downloadStatus = oldPost.downloadStatus
        post.mediaType = oldPost.mediaType
        post.localMedia = oldPost.localMedia
        continue
      }
      PostProcessor.resolveMedia(post)
    }

    // Every stored download for this subscribers value is dropped and replaced by the new list, so
    // posts no longer in the listing leave the cache.
    cache.deleteDownloadsFor(subreddit.subscribers)

    posts.forEach { post ->
      cache.addDownload(post)
    }

    subreddit.lastFetched = Date()
    cache.savePage(subreddit)
    return posts
  }

  private fun parsePosts(json: String, subscribers: Int): List<PostEntity> {
    val list = arrayListOf<PostEntity>()
    try {
      val data = JSONObject(json)
      val posts = data.getJSONObject("data").getJSONArray("children")
      for (i in 0 until posts.length()) {
        val post = posts.getJSONObject(i).getJSONObject("data")
        val linkPermalink = post.optString("permalink")
        // Non-null whenever preview.reddit_video_preview exists, and then it wins over url for
        // remoteContent.
        var videoUrl = post.optJSONObject("preview")
            ?.optJSONObject("reddit_video_preview")
            ?.optString("fallback_url")
        // subscribers becomes the entity's rank through the factory below.
        val postEntity = PostEntity(subscribers,
            title = post.optString("title"),
            author = post.optString("author"),
            createdTime = post.optLong("created_utc"),
            domain = post.optString("domain"),
            commentsCount = post.optInt("num_comments"),
            isNSFW = post.optBoolean("over_18"),
            permalink = linkPermalink,
            score = post.optInt("score"),
            subredditName = post.optString("subreddit"),
            flair = post.optString("link_flair_text"),
            bodyHtml = post.optString("selftext_html"),
            remoteContent = videoUrl ?: post.optString("url")
            )

        list.add(postEntity)
      }
      return list
    } catch (ex: Exception) {
      Crashlytics.logException(ex)
      return list
    }
  }
}

/**
 * Builds a post from the listing's names for its fields.
 */
private fun PostEntity(subscribers: Int, title: String, author: String, createdTime: Long, domain: String,
                       commentsCount: Int, isNSFW: Boolean, permalink: String, score: Int, subredditName: String,
                       flair: String, bodyHtml: String, remoteContent: String): PostEntity =
    PostEntity(rank = subscribers, titleHtml = title, author = author, createdUtc = createdTime, domain = domain,
        commentCount = commentsCount, isNsfw = isNSFW, permalink = permalink, score = score, subreddit = subredditName,
        linkFlairText = flair, selfTextHtml = bodyHtml, url = remoteContent)

private suspend fun CacheRepository.loadDownloadsByType(subscribers: Int) = loadDownloadsByType(type = subscribers)

/**
 * Alias for isDownloaded, so syncPosts can copy it by this name; mediaType and localMedia below
 * alias voteState and thumbnailUrl the same way.
 */
private var PostEntity.downloadStatus: Boolean
  get() = isDownloaded
  set(value) { isDownloaded = value }

private var PostEntity.mediaType: ContentType
  get() = voteState
  set(value) { voteState = value }

private var PostEntity.localMedia: String?
  get() = thumbnailUrl
  set(value) { thumbnailUrl = value }
