package yy.offlinereader.viewmodel

/**
 * Suspends until the repository's getDownloadCount call for [read] completes.
 */
suspend fun markPostAsRead(viewModel: PostListViewModel, read: Int) {
  viewModel.repository.getDownloadCount(read)
}
