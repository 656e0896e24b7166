package yy.offlinereader.viewmodel;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelKt;

import com.google.android.exoplayer2.i1;

import h.s.c.Intrinsics;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.GlobalScope;
import kotlinx.coroutines.Job;
import yy.offlinereader.CacheRepository;
import yy.offlinereader.db.entity.PostEntity;

public final class PostViewModel extends AndroidViewModel {
    public LiveData post;
    /**
     * The player is only held here; setPlayer replaces it without touching the previous one.
     */
    private i1 player;
    private boolean initialized;
    private final CacheRepository repository;
    /**
     * state starts with no value until something posts to it.
     */
    private final MutableLiveData state;
    private String title;

    public final MutableLiveData getState() {
        return this.state;
    }

    public final i1 getPlayer() {
        return this.player;
    }

    public final LiveData getPost() {
        LiveData liveData = this.post;
        if (liveData == null) {
            Intrinsics.b("post");
        }
        return liveData;
    }

    /**
     * Unlike the other launches in this class, this one uses GlobalScope, so the job continues
     * after the view model is cleared.
     */
    public final Job reloadAsync() {
        Job job;
        job = BuildersKt.launch$default(GlobalScope.INSTANCE, Dispatchers.b(), null, new SaveCommentsContinuation(this, null), 2, null);
        return job;
    }

    // gives the coroutines of this package access to the title
    public static final String getTitle(PostViewModel viewModel) {
        return viewModel.title;
    }

    /**
     * Lets the coroutines of this package store the title they obtain.
     */
    public static final void setTitle(PostViewModel viewModel, String title) {
        viewModel.title = title;
    }

    public final void setPlayer(i1 player) {
        this.player = player;
    }

    /**
     * Only the first call takes effect; a later postId does not change which post is observed.
     */
    public final PostViewModel initPost(int postId) {
        if (!this.initialized) {
            this.initialized = true;
            this.post = this.repository.livePageById(postId);
        }
        return this;
    }

    /**
     * Runs in viewModelScope, so the work is cancelled together with the view model.
     */
    public final Job runWithCallback(h.s.b.a_2 callback) {
        Intrinsics.b(callback, "callback");
        return BuildersKt.launch$default(ViewModelKt.getViewModelScope(this), Dispatchers.b(), null, new LoadCommentsCoroutine(this, callback, null), 2, null);
    }

    public final Job setPostRead(PostEntity post, boolean isPostOpened) {
        Intrinsics.b(post, "post");
        return BuildersKt.launch$default(ViewModelKt.getViewModelScope(this), Dispatchers.b(), null, new RefreshPostCoroutine(this, post, isPostOpened, null), 2, null);
    }

    public PostViewModel(Application app) {
        super(app);
        Intrinsics.b(app, "application");
        this.repository = CacheRepository.Companion.create(app);
        this.state = new MutableLiveData();
    }
}
