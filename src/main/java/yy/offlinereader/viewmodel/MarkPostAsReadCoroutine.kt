package yy.offlinereader.viewmodel

import kotlinx.coroutines.CoroutineScope

/**
 * Suspends until the repository's markDownloadRead call for [postId] completes.
 */
suspend fun markPostAsRead(viewModel: PostIdsViewModel, postId: Int) {
  viewModel.repository.markDownloadRead(postId)
}

/**
 * The coroutine PostIdsViewModel.markReadAsync launches: [markPostAsRead] for the post [id].
 */
class MarkPostAsReadCoroutine(val viewModel: PostIdsViewModel, val id: Int) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) = markPostAsRead(viewModel, id)
}
