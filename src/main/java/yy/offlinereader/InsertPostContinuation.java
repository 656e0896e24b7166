/*
 * Continuation object for CacheRepository.addDownload, holding the repository and the completion
 * passed in along with result, label and two argument slots.
 */
package yy.offlinereader;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;

import yy.offlinereader.db.entity.PostEntity;

@DebugMetadata(
        c = "yy.offlinereader.Repository",
        f = "Repository.kt",
        l = 58,
        m = "insertPost"
)
final class InsertPostContinuation extends ContinuationImpl {
    Object result;
    int label;
    Object arg1;
    Object arg2;
    final CacheRepository repository;

    InsertPostContinuation(CacheRepository repository, Continuation completion) {
        super(completion);
        this.repository = repository;
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        // Records the result, sets the sign bit of label and calls addDownload again with a null
        // post and itself as continuation, returning whatever that call returns.
        this.result = $result;
        this.label |= Integer.MIN_VALUE;
        return this.repository.addDownload((PostEntity)null, (Continuation)this);
    }
}
