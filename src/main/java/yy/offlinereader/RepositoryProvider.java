package yy.offlinereader;

import android.content.Context;

public final class RepositoryProvider {
    public RepositoryProvider() {
    }

    // creates the shared repository on first use, checked again under the lock
    public final CacheRepository getRepository(Context context) {
        // Fast path without taking the lock. Each read is null-checked, so this method throws
        // rather than return null.
        if (CacheRepository.getInstance() != null) {
            CacheRepository repository = CacheRepository.getInstance();
            if (repository == null) {
                throw new NullPointerException();
            }
            return repository;
        }
        synchronized (this) {
            if (CacheRepository.getInstance() == null) {
                // Created at most once per lock holder; the lock is this provider instance, not a
                // shared one.
                // CacheRepository holds the only provider, so every caller takes this one lock.
                CacheRepository.setInstance(new CacheRepository(context));
            }

            CacheRepository repository = CacheRepository.getInstance();
            if (repository == null) {
                throw new NullPointerException();
            }
            return repository;
        }
    }
}
