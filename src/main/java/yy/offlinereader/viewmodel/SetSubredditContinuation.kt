package yy.offlinereader.viewmodel

import kotlinx.coroutines.CoroutineScope

/**
 * Reaches the repository through the observer's view model and needs no subreddit.
 */
internal class SetSubredditContinuation(val outer: RefreshObserver) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = invokeSuspend()

    suspend fun invokeSuspend() {
        outer.viewModel.repository.addEmptyDownload()
    }
}
