package yy.offlinereader.reader;

// Continuation state of OpViewHolder.getHtmlForSingleImage
@h.q.n.a.e_2(c = "yy.offlinereader.reader.OpViewHolder", f = "OPViewHolder.kt", l = 224, m = "getHtmlForSingleImage")
final class SingleImageHtmlContinuation extends h.q.n.a.c_2 {
    /**
     * Holds getHtmlForSingleImage's state between suspensions; label records where it resumes.
     */
    Object L$0;
    Object L$1;
    int label;
    Object result;
    final OpViewHolder this$0;

    SingleImageHtmlContinuation(OpViewHolder opViewHolder, h.q.d_2 completion) {
        super(completion);
        this.this$0 = opViewHolder;
    }

    @Override
    public final Object b(Object obj) {
        this.result = obj;
        this.label |= 0x80000000;
        // The String argument is null on re-entry, so resumed work relies on the fields above.
        return this.this$0.getHtmlForSingleImage((String) null, this);
    }
}
