/*
 * Backs the screen for one subreddit. After initSubreddit, subreddit follows the repository's live
 * page, and posts merges the live download list with the hidden flag. Each download list passes
 * through ListObserver, which drops NSFW posts per the preference and drops read posts when hidden
 * is true. A change to hidden triggers RefreshObserver. Add, update and delete run as background
 * coroutines.
 */
package yy.offlinereader.viewmodel;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;

import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.GlobalScope;
import kotlinx.coroutines.Job;
import yy.offlinereader.CacheRepository;
import yy.offlinereader.db.entity.PostEntity;
import yy.offlinereader.db.entity.SubredditEntity;

import java.util.List;

public final class SubredditViewModel extends AndroidViewModel {
    private boolean initialized;
    public LiveData<SubredditEntity> subreddit;
    private final CacheRepository repository;
    /**
     * Fed only by the sources added in initSubreddit. Like any MediatorLiveData, it pulls from
     * them only while it has active observers.
     */
    private final MediatorLiveData posts;
    private MutableLiveData loading;
    /**
     * Starts false; ListObserver requires a non-null value here, so it must never be set to null.
     */
    private final MutableLiveData hidden;

    // gives the coroutines of this package access to the repository
    public static final CacheRepository getRepository(SubredditViewModel viewModel) {
        return viewModel.repository;
    }

    public final CacheRepository getRepository() {
        return this.repository;
    }

    public final Job deleteSubreddit(SubredditEntity sr) {
        Intrinsics.checkNotNullParameter(sr, "sr");
        // Runs on GlobalScope with the IO dispatcher, so it completes even if this view model is
        // cleared; the same holds for addSubreddit and updateSubreddit.
        return BuildersKt.launch(GlobalScope.INSTANCE, Dispatchers.getIO(), CoroutineStart.DEFAULT, (scope, continuation) -> new DeleteSubredditContinuation(this, sr).invokeSuspend(continuation));
    }

    public final MutableLiveData getLoading() {
        return this.loading;
    }

    public final Job updateSubreddit(SubredditEntity sr) {
        Intrinsics.checkNotNullParameter(sr, "sr");
        return BuildersKt.launch(GlobalScope.INSTANCE, Dispatchers.getIO(), CoroutineStart.DEFAULT, (scope, continuation) -> new UpdateSubredditContinuation(this, sr).invokeSuspend(continuation));
    }

    public final MutableLiveData<Boolean> getHidden() {
        return this.hidden;
    }

    public final MediatorLiveData<List<PostEntity>> getPosts() {
        return this.posts;
    }

    public final LiveData getSubreddit() {
        LiveData liveData = this.subreddit;
        // Reading subreddit before initSubreddit throws UninitializedPropertyAccessException.
        if (liveData == null) {
            Intrinsics.throwUninitializedPropertyAccessException("subreddit");
        }

        return liveData;
    }

    public final SubredditViewModel initSubreddit(int subredditId) {
        // The guard matters because adding the same source to a MediatorLiveData again with a new
        // observer throws IllegalArgumentException; later ids are ignored.
        if (!this.initialized) {
            this.initialized = true;
            this.subreddit = repository.livePageById(subredditId);
            posts.addSource(repository.liveDownloadsFor(subredditId), new ListObserver(1, this));
            posts.addSource(hidden, new RefreshObserver(this));
        }

        return this;
    }

    public final Job addSubreddit(SubredditEntity sr) {
        Intrinsics.checkNotNullParameter(sr, "sr");
        return BuildersKt.launch(GlobalScope.INSTANCE, Dispatchers.getIO(), CoroutineStart.DEFAULT, (scope, continuation) -> new AddSubredditContinuation(this, sr).invokeSuspend(continuation));
    }

    public SubredditViewModel(Application app) {
        super(app);
        Intrinsics.checkNotNullParameter(app, "application");
        this.repository = CacheRepository.Companion.create(app);
        this.posts = new MediatorLiveData();
        this.loading = new MutableLiveData(false);
        this.hidden = new MutableLiveData(false);
    }
}
