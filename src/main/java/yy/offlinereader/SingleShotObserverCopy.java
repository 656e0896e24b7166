/*
 * Passes only the first delivered value to the wrapped observer. Removal follows that call, so if
 * the wrapped observer throws, this wrapper stays registered.
 */
package yy.offlinereader;

import androidx.lifecycle.Observer;
import androidx.lifecycle.LiveData;

// forwards a single value, then unregisters itself
public final class SingleShotObserverCopy implements Observer {

    final LiveData liveData;
    final Observer observer;

    SingleShotObserverCopy(LiveData liveData, Observer observer) {
        this.liveData = liveData;
        this.observer = observer;
    }

    @Override
    public void onChanged(Object value) {
        observer.onChanged(value);
        liveData.removeObserver(this);
    }
}
