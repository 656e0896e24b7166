/*
 * Holds the state of a single post screen. initPost binds post to the repository's live row,
 * player and title keep per-screen values across configuration changes, and state is a LiveData
 * list for the UI to observe. Work runs in coroutines on the IO dispatcher: comment loading and
 * the callback runner are tied to viewModelScope, while saving comments uses GlobalScope.
 */
package yy.offlinereader.viewmodel;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelKt;

import com.google.android.exoplayer2.SimpleExoPlayer;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.GlobalScope;
import kotlinx.coroutines.Job;
import yy.offlinereader.CacheRepository;
import yy.offlinereader.db.entity.PostEntity;
import java.util.ArrayList;

public final class PostViewModel extends AndroidViewModel {
    public LiveData<PostEntity> post;
    private SimpleExoPlayer player;
    private boolean initialized;
    private final CacheRepository repository;
    /**
     * Starts with no value, so observers see nothing until something sets it.
     */
    private final MutableLiveData<ArrayList<Object>> state;
    private String title;

    public final MutableLiveData<ArrayList<Object>> getState() {
        return this.state;
    }

    public final SimpleExoPlayer getPlayer() {
        return this.player;
    }

    public final LiveData<PostEntity> getPost() {
        // Reading post before initPost throws UninitializedPropertyAccessException.
        LiveData liveData = this.post;
        if (liveData == null) {
            Intrinsics.throwUninitializedPropertyAccessException("post");
        }
        return liveData;
    }

    public final Job saveCommentsAsync() {
        Job job;
        // GlobalScope keeps the save running even after the view model is cleared.
        job = BuildersKt.launch(GlobalScope.INSTANCE, Dispatchers.getIO(), CoroutineStart.DEFAULT, new SaveCommentsContinuation(this));
        return job;
    }

    // gives the coroutines of this package access to the title
    public final String getTitle() {
        return this.title;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    public final void setPlayer(SimpleExoPlayer player) {
        this.player = player;
    }

    public final PostViewModel initPost(int postId) {
        // Only the first call binds; a later call with another id is ignored.
        if (!this.initialized) {
            this.initialized = true;
            this.post = this.repository.liveDownloadsById(postId);
        }
        return this;
    }

    public final Job runWithCallback(Function0 callback) {
        Intrinsics.checkParameterIsNotNull(callback, "callback");
        // viewModelScope cancels this job when the view model is cleared.
        return BuildersKt.launch(ViewModelKt.getViewModelScope(this), Dispatchers.getIO(), CoroutineStart.DEFAULT, new RefreshPostCoroutine(this, callback));
    }

    public final Job loadComments(PostEntity post, boolean forceDownload) {
        Intrinsics.checkParameterIsNotNull(post, "post");
        // forceDownload is handed to the coroutine along with the post, and the job is also
        // cancelled with viewModelScope.
        return BuildersKt.launch(ViewModelKt.getViewModelScope(this), Dispatchers.getIO(), CoroutineStart.DEFAULT, new LoadCommentsCoroutine(this, post, forceDownload));
    }

    public PostViewModel(Application app) {
        super(app);
        Intrinsics.checkParameterIsNotNull(app, "application");
        this.repository = CacheRepository.getRepository(app);
        this.state = new MutableLiveData();
    }
}
