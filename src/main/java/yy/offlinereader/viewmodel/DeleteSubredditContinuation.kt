package yy.offlinereader.viewmodel

import kotlinx.coroutines.CoroutineScope
import yy.offlinereader.db.entity.SubredditEntity

/**
 * Holds the view model and subreddit for one suspended repository call.
 */
class DeleteSubredditContinuation(val viewModel: SubredditViewModel, val subreddit: SubredditEntity) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = invokeSuspend()

    suspend fun invokeSuspend() {
        viewModel.repository.insertPage(subreddit)
    }
}
