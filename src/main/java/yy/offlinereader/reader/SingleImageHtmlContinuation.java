/*
 * Holds the suspended state of OpViewHolder.getHtmlForSingleImage between resumptions: two object
 * slots, a label and the last result. invokeSuspend re-enters that method with this object as its
 * continuation.
 */
package yy.offlinereader.reader;

// Continuation state of OpViewHolder.getHtmlForSingleImage
@kotlin.coroutines.jvm.internal.DebugMetadata(c = "yy.offlinereader.reader.OpViewHolder", f = "OPViewHolder.kt", l = 224, m = "getHtmlForSingleImage")
final class SingleImageHtmlContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    Object L$0;
    Object L$1;
    int label;
    Object result;
    final OpViewHolder this$0;

    SingleImageHtmlContinuation(OpViewHolder opViewHolder, kotlin.coroutines.Continuation completion) {
        super(completion);
        this.this$0 = opViewHolder;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Sets the sign bit of label by OR and leaves its other bits unchanged.
        this.label |= 0x80000000;
        return this.this$0.getHtmlForSingleImage((String) null, this);
    }
}
