/*
 * Suspend step that deletes the given subreddit's page through the view model's repository.
 */
package yy.offlinereader.viewmodel

import yy.offlinereader.db.entity.SubredditEntity

class DeleteSubredditContinuation(val viewModel: SubredditViewModel, val subreddit: SubredditEntity) {
    suspend fun invokeSuspend() {
        viewModel.repository.deletePage(subreddit)
    }
}
