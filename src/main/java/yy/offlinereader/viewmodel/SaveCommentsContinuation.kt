package yy.offlinereader.viewmodel

import yy.offlinereader.AppAnalytics

class SaveCommentsContinuation(val viewModel: PostViewModel) {
    fun invokeSuspend() {
        val value = viewModel.comments.value
        // Null or empty comments are never saved, and title must be set here.
        if (value != null && !value.isEmpty()) {
            AppAnalytics.saveCachedList(viewModel.title!!, value)
        }
    }
}
