/*
 * Keeps the suspended state of a Kotlin coroutine call into CacheRepository: the saved fields
 * carry values across the suspension, and invokeSuspend re-enters loadPagesFiltered with this
 * object so that it resumes.
 */
package yy.offlinereader;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;

@DebugMetadata(c = "yy.offlinereader.Repository", f = "Repository.kt", l = {79}, m = "serviceGetSubreddits")
final class ServiceGetSubredditsContinuation extends ContinuationImpl {
    Object savedArg;
    Object result;
    int label;
    boolean savedFlag;
    boolean savedForce;
    int savedCount;
    final CacheRepository this$0;

    ServiceGetSubredditsContinuation(CacheRepository repository, Continuation completion) {
        super(completion);
        this.this$0 = repository;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Setting the sign bit tells the re-entered method to continue from its saved label
        // instead of starting again.
        this.label |= Integer.MIN_VALUE;
        return this.this$0.loadPagesFiltered(false, false, 0, this);
    }
}
