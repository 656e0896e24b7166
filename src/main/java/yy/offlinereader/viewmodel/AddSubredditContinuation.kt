/*
 * Suspend step that adds the given subreddit's page to the view model's repository, then syncs
 * that subreddit's posts.
 */
package yy.offlinereader.viewmodel

import yy.offlinereader.db.entity.SubredditEntity
import yy.offlinereader.downloader.PostRepository

class AddSubredditContinuation(val viewModel: SubredditViewModel, val subreddit: SubredditEntity) {
    suspend fun invokeSuspend() {
        viewModel.repository.addPage(subreddit)
        // Starts only after addPage returns, in the same coroutine.
        PostRepository.syncPosts(subreddit, viewModel.repository)
    }
}
