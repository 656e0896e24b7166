package yy.offlinereader;

import androidx.lifecycle.Observer;
import androidx.lifecycle.LiveData;

// forwards a single value, then unregisters itself
public final class SingleShotObserver implements Observer {

    final LiveData liveData;
    final Observer observer;

    SingleShotObserver(LiveData liveData, Observer observer) {
        this.liveData = liveData;
        this.observer = observer;
    }

    @Override
    public void onChanged(Object value) {
        // The wrapped observer gets the value first; only after that is this instance passed to
        // liveData.removeObserver.
        observer.onChanged(value);
        liveData.removeObserver(this);
    }
}
