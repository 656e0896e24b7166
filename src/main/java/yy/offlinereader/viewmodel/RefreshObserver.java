/*
 * Whenever the watched value changes, ignores that value and launches an
 * AddEmptyDownloadContinuation in the view model's scope, so the work stops when the view model is
 * cleared.
 */
package yy.offlinereader.viewmodel;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelKt;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

final class RefreshObserver implements Observer {
    final SubredditViewModel viewModel;

    @Override
    public void onChanged(Object it) {
        // EmptyCoroutineContext adds nothing, so the coroutine uses viewModelScope's own
        // dispatcher.
        BuildersKt.launch(ViewModelKt.getViewModelScope(this.viewModel), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, continuation) -> new AddEmptyDownloadContinuation(this).invokeSuspend(continuation));
    }

    RefreshObserver(SubredditViewModel subredditViewModel) {
        this.viewModel = subredditViewModel;
    }
}
