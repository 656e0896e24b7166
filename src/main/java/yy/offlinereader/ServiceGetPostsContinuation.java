/*
 * Keeps the suspended state of a Kotlin coroutine call into CacheRepository: the saved fields
 * carry values across the suspension, and invokeSuspend re-enters loadDownloadsByType with this
 * object so that it resumes.
 */
package yy.offlinereader;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;

@DebugMetadata(c = "yy.offlinereader.Repository", f = "Repository.kt", l = {100}, m = "serviceGetPosts")
final class ServiceGetPostsContinuation extends ContinuationImpl {
    Object savedArg;
    Object result;
    int label;
    boolean savedFlag;
    int savedCount;
    final CacheRepository this$0;

    ServiceGetPostsContinuation(CacheRepository repository, Continuation completion) {
        super(completion);
        this.this$0 = repository;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Setting the sign bit tells the re-entered method to resume this continuation rather than
        // start fresh.
        this.label |= Integer.MIN_VALUE;
        return this.this$0.loadDownloadsByType(false, 0, this);
    }
}
