/*
 * Suspend step that saves the given subreddit's page through the view model's repository.
 */
package yy.offlinereader.viewmodel

import yy.offlinereader.db.entity.SubredditEntity

class UpdateSubredditContinuation(val viewModel: SubredditViewModel, val subreddit: SubredditEntity) {
    suspend fun invokeSuspend() {
        viewModel.repository.savePage(subreddit)
    }
}
