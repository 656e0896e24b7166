/*
 * Carries ConnectionHelper.fetch across a coroutine suspension by saving its callback and URL.
 * invokeSuspend then re-enters fetch, with the delivered outcome stored in result.
 */
package yy.offlinereader.downloader;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;

// Suspend state of ConnectionHelper.fetch
@DebugMetadata(c = "yy.offlinereader.downloader.ConnectionHelper", f = "ConnectionHelper.kt", l = 85, m = "fetch")
final class FetchContinuation extends ContinuationImpl {
    Object savedCallback;
    Object savedUrl;
    /**
     * Resume point of fetch, combined with the sign-bit flag that invokeSuspend sets on every
     * resumption.
     */
    int label;
    Object result;
    final ConnectionHelper outer;

    FetchContinuation(ConnectionHelper connectionHelper, Continuation completion) {
        super(completion);
        this.outer = connectionHelper;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // marks the call as a resumption
        this.label |= Integer.MIN_VALUE;
        return this.outer.fetch(null, this);
    }
}
