package yy.offlinereader.viewmodel;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;

import h.s.c.Intrinsics;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.GlobalScope;
import kotlinx.coroutines.Job;
import yy.offlinereader.CacheRepository;
import yy.offlinereader.db.entity.SubredditEntity;

public final class SubredditViewModel extends AndroidViewModel {
    private boolean initialized;
    public LiveData subreddit;
    private final CacheRepository repository;
    private final MediatorLiveData posts;
    private MutableLiveData loading;
    private final MutableLiveData hidden;

    // gives the coroutines of this package access to the repository
    public static final CacheRepository getRepository(SubredditViewModel viewModel) {
        return viewModel.repository;
    }

    /**
     * Runs in GlobalScope, so the job is not cancelled when this view model is cleared.
     */
    public final Job loadSubreddit(SubredditEntity sr) {
        Intrinsics.b(sr, "sr");
        return BuildersKt.launch$default(GlobalScope.INSTANCE, Dispatchers.b(), null, new DeleteSubredditContinuation(this, sr, null), 2, null);
    }

    public final MutableLiveData getLoading() {
        return this.loading;
    }

    /**
     * Launched in GlobalScope as well, independent of the view model's lifetime.
     */
    public final Job fetchPosts(SubredditEntity sr) {
        Intrinsics.b(sr, "sr");
        return BuildersKt.launch$default(GlobalScope.INSTANCE, Dispatchers.b(), null, new UpdateSubredditContinuation(this, sr, null), 2, null);
    }

    public final MutableLiveData getHidden() {
        return this.hidden;
    }

    public final MediatorLiveData getPosts() {
        return this.posts;
    }

    public final LiveData getSubreddit() {
        LiveData liveData = this.subreddit;
        if (liveData == null) {
            Intrinsics.b("subreddit");
        }

        return liveData;
    }

    /**
     * Only the first call takes effect; later calls return this view model with the original
     * subreddit.
     */
    public final SubredditViewModel initSubreddit(int subredditId) {
        if (!this.initialized) {
            this.initialized = true;
            this.subreddit = repository.liveSubredditById(subredditId);
            // Every change to the stored downloads passes through the NSFW and read filters before
            // reaching posts.
            posts.a(repository.liveDownloadsById(subredditId), new ListObserver(1, this));
            // A change of hidden starts a coroutine through RefreshObserver rather than filtering
            // the list directly.
            posts.a(hidden, new RefreshObserver(this));
        }

        return this;
    }

    public final Job refreshSubreddit(SubredditEntity sr) {
        Intrinsics.b(sr, "sr");
        return BuildersKt.launch$default(GlobalScope.INSTANCE, Dispatchers.b(), null, new AddSubredditContinuation(this, sr, null), 2, null);
    }

    public SubredditViewModel(Application app) {
        super(app);
        Intrinsics.b(app, "application");
        this.repository = CacheRepository.Companion.create(app);
        this.posts = new MediatorLiveData();
        // Both values start as false; ListObserver requires hidden to be non-null when it filters.
        this.loading = new MutableLiveData(false);
        this.hidden = new MutableLiveData(false);
    }
}
