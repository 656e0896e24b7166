/*
 * Re-downloads a post's comments, reloads them into the view model with forceDownload true, then
 * runs the callback on the main dispatcher.
 */
package yy.offlinereader.viewmodel

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import yy.offlinereader.downloader.CommentHelper
import yy.offlinereader.logInfo

suspend fun refreshPost(viewModel: PostViewModel, onRefresh: () -> Unit) {
  // With no post in the view model, this returns without ever calling onRefresh.
  val post = viewModel.post.value ?: return

  "refreshing comments for post ${post.buildTitleHtml()}".logInfo()
  CommentHelper.download(post)
  viewModel.loadComments(post, true)
  withContext(Dispatchers.Main) {
    onRefresh()
  }
}

/**
 * The coroutine PostViewModel.runWithCallback launches: [refreshPost], then [onRefresh].
 */
class RefreshPostCoroutine(val viewModel: PostViewModel, val onRefresh: () -> Unit) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) = refreshPost(viewModel, onRefresh)
}
