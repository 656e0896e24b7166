package yy.offlinereader;

import androidx.lifecycle.Observer;
import androidx.lifecycle.z;

// forwards a single value, then unregisters itself
public final class SingleShotObserverCopy implements Observer {

    final z liveData;
    final Observer observer;

    SingleShotObserverCopy(z liveData, Observer observer) {
        this.liveData = liveData;
        this.observer = observer;
    }

    @Override
    public void onChanged(Object value) {
        observer.onChanged(value);
        liveData.b(this);
    }
}
