/*
 * Backs a screen showing a fixed set of downloaded posts. initPostIds binds posts to the
 * repository's live query for the given ids, and markReadAsync marks one post read in the
 * background.
 */
package yy.offlinereader.viewmodel;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.GlobalScope;
import kotlinx.coroutines.Job;
import yy.offlinereader.CacheRepository;

public final class PostIdsViewModel extends AndroidViewModel {
    public LiveData posts;
    private boolean initialized;
    private final CacheRepository repository;

    // gives the coroutines of this package access to the repository
    public final CacheRepository getRepository() {
        return this.repository;
    }

    public final LiveData getPosts() {
        // Reading posts before initPostIds throws UninitializedPropertyAccessException.
        LiveData liveData = this.posts;
        if (liveData == null) {
            Intrinsics.throwUninitializedPropertyAccessException("posts");
        }
        return liveData;
    }

    public final PostIdsViewModel initPostIds(int[] postIdList) {
        Intrinsics.checkParameterIsNotNull(postIdList, "postIdList");
        // Only the first call binds; later calls with other ids keep the first query.
        if (!this.initialized) {
            this.initialized = true;
            this.posts = this.repository.liveDownloadsForIds(postIdList);
        }
        return this;
    }

    public final Job markReadAsync(int postId) {
        Job job;
        // Runs on GlobalScope with the IO dispatcher, so the update is not cancelled when this
        // view model is cleared.
        job = BuildersKt.launch(GlobalScope.INSTANCE, Dispatchers.getIO(), CoroutineStart.DEFAULT, new MarkPostAsReadCoroutine(this, postId));
        return job;
    }

    public PostIdsViewModel(Application app) {
        super(app);
        Intrinsics.checkParameterIsNotNull(app, "application");
        this.repository = CacheRepository.getRepository(app);
    }
}
