/*
 * Keeps the suspended state of a Kotlin coroutine call into CacheRepository, and invokeSuspend
 * re-enters addEmptyDownload with this object so that it resumes from the saved label.
 */
package yy.offlinereader;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;

@DebugMetadata(c = "yy.offlinereader.Repository", f = "Repository.kt", l = {116}, m = "serviceNotifyDataChanged")
final class ServiceNotifyDataChangedContinuation extends ContinuationImpl {
    Object savedArg;
    Object result;
    int label;
    final CacheRepository this$0;

    ServiceNotifyDataChangedContinuation(CacheRepository repository, Continuation completion) {
        super(completion);
        this.this$0 = repository;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The sign bit set just above marks this call as a resume of this continuation.
        this.label |= Integer.MIN_VALUE;
        return this.this$0.addEmptyDownload(this);
    }
}
