/*
 * Suspend step that has the repository, reached through outer's view model, add an empty download.
 */
package yy.offlinereader.viewmodel

internal class AddEmptyDownloadContinuation(val outer: RefreshObserver) {
    suspend fun invokeSuspend() {
        outer.viewModel.repository.addEmptyDownload()
    }
}
