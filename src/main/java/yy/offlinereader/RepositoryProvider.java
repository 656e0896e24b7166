package yy.offlinereader;

import android.content.Context;

public final class RepositoryProvider {
    public RepositoryProvider() {
    }

    // creates the shared repository on first use, checked again under the lock
    public final Repository getRepository(Context context) {
        // Fast path without taking the lock. Each read is null-checked, so this method throws
        // rather than return null.
        if (Repository.getInstance() != null) {
            Repository repository = Repository.getInstance();
            if (repository == null) {
                throw new NullPointerException();
            }
            return repository;
        }
        synchronized (this) {
            if (Repository.getInstance() == null) {
                // Created at most once per lock holder; the lock is this provider instance, not a
                // shared one.
                Repository.setInstance(new Repository(context));
            }

            Repository repository = Repository.getInstance();
            if (repository == null) {
                throw new NullPointerException();
            }
            return repository;
        }
    }
}
