/*
 * Loads the comment list for a post into the view model, preferring the cached list and
 * downloading comments only when none is cached; an empty list is posted when both fail.
 */
package yy.offlinereader.viewmodel

import java.util.ArrayList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import yy.offlinereader.AppAnalytics
import yy.offlinereader.db.entity.PostEntity
import yy.offlinereader.downloader.CommentHelper
import yy.offlinereader.logInfo

suspend fun loadComments(viewModel: PostViewModel, post: PostEntity, forceDownload: Boolean) {
  val url = post.jsonUrl
  // viewModel.title holds the jsonUrl last requested, so repeating a request is skipped unless
  // forced.
  if (viewModel.title == url && !forceDownload) {
    return
  }
  viewModel.title = url

  var list: ArrayList<Any>? = AppAnalytics.loadCachedList(url)
  if (list == null) {
    "loadComments start a new download for ${post.buildTitleHtml()}".logInfo()
    val task = GlobalScope.launch {
      if (CommentHelper.download(post)) {
        list = AppAnalytics.loadCachedList(url)
      }
    }

    // Joining makes this wait for the download, so list is read only after the launched block has
    // set it.
    task.join()
  }
  if (list == null) list = arrayListOf()
  viewModel.state.postValue(list)
}

/**
 * The coroutine PostViewModel.loadComments launches: [loadComments] for [post].
 */
class LoadCommentsCoroutine(val viewModel: PostViewModel, val post: PostEntity, val forceDownload: Boolean) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) = loadComments(viewModel, post, forceDownload)
}
