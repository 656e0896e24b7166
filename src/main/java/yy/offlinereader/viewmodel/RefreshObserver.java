package yy.offlinereader.viewmodel;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelKt;

import kotlinx.coroutines.BuildersKt;

/**
 * Launches a new coroutine in viewModelScope on every change of the observed value; earlier
 * launches are not cancelled.
 */
final class RefreshObserver implements Observer {
    final SubredditViewModel viewModel;

    @Override
    public void onChanged(Object it) {
        BuildersKt.launch$default(ViewModelKt.getViewModelScope(this.viewModel), null, null, new SetSubredditContinuation(this, null), 3, null);
    }

    RefreshObserver(SubredditViewModel subredditViewModel) {
        this.viewModel = subredditViewModel;
    }
}
