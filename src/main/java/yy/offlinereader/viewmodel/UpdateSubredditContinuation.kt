package yy.offlinereader.viewmodel

import kotlinx.coroutines.CoroutineScope
import yy.offlinereader.db.entity.SubredditEntity

class UpdateSubredditContinuation(val viewModel: SubredditViewModel, val subreddit: SubredditEntity) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = invokeSuspend()

    suspend fun invokeSuspend() {
        // Suspends until savePage returns; the entity is passed on unchanged.
        viewModel.repository.savePage(subreddit)
    }
}
