/*
 * Holds the suspended state of OpViewHolder.getHtmlForAlbum between resumptions: six object slots,
 * a label and the last result. invokeSuspend feeds each resumption back into that method, with
 * this object as its continuation.
 */
package yy.offlinereader.reader;

// Continuation state of OpViewHolder.getHtmlForAlbum
@kotlin.coroutines.jvm.internal.DebugMetadata(c = "yy.offlinereader.reader.OpViewHolder", f = "OPViewHolder.kt", l = 257, m = "getHtmlForAlbum")
final class AlbumHtmlContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    Object L$0;
    Object L$1;
    Object L$2;
    Object L$3;
    Object L$4;
    Object L$5;
    int label;
    Object result;
    final OpViewHolder this$0;

    AlbumHtmlContinuation(OpViewHolder opViewHolder, kotlin.coroutines.Continuation completion) {
        super(completion);
        this.this$0 = opViewHolder;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Sets the sign bit of label by OR and leaves its other bits as they were.
        this.label |= 0x80000000;
        return this.this$0.getHtmlForAlbum((String) null, this);
    }
}
