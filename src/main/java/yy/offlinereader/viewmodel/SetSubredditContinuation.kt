package yy.offlinereader.viewmodel

/**
 * Reaches the repository through the observer's view model and needs no subreddit.
 */
internal class SetSubredditContinuation(val outer: RefreshObserver) {
    suspend fun invokeSuspend() {
        outer.viewModel.repository.addEmptyDownload()
    }
}
