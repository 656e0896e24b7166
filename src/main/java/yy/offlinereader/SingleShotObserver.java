package yy.offlinereader;

import androidx.lifecycle.Observer;
import androidx.lifecycle.z;

// forwards a single value, then unregisters itself
public final class SingleShotObserver implements Observer {

    final z liveData;
    final Observer observer;

    SingleShotObserver(z liveData, Observer observer) {
        this.liveData = liveData;
        this.observer = observer;
    }

    @Override
    public void onChanged(Object value) {
        // The wrapped observer gets the value first; only after that is this instance passed to
        // liveData.b.
        observer.onChanged(value);
        liveData.b(this);
    }
}
