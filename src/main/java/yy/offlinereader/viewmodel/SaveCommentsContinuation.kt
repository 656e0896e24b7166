/*
 * Turns a save of the view model's current state into a suspend lambda over a CoroutineScope,
 * whose invoke ignores the scope.
 */
package yy.offlinereader.viewmodel

import kotlinx.coroutines.CoroutineScope
import yy.offlinereader.AppAnalytics

class SaveCommentsContinuation(val viewModel: PostViewModel) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = invokeSuspend()

    fun invokeSuspend() {
        val value = viewModel.state.value
        // A null or empty state skips the save; a null title throws here.
        if (value != null && !value.isEmpty()) {
            AppAnalytics.saveCachedList(viewModel.title!!, value)
        }
    }
}
