package yy.offlinereader.reader;

// Function reference to OpViewHolder.getHtmlForSingleImage
final class SingleImageHtmlFunction extends h.s.c.h_2 implements h.s.b.c_2, h.q.n.a.h_2 {
    SingleImageHtmlFunction(OpViewHolder receiver) {
        super(2, receiver);
    }

    /**
     * Untyped entry point. Its arguments must be a String and an h.q.d_2, or the casts throw
     * ClassCastException.
     */
    @Override
    public Object a(Object p1, Object p2) {
        return a((String) p1, (h.q.d_2) p2);
    }

    @Override
    public final String d() {
        return "getHtmlForSingleImage";
    }

    @Override
    public final h.u.d_2 e() {
        return h.s.c.n.a(OpViewHolder.class);
    }

    @Override
    public final String f() {
        // Descriptor of the target: it takes a String and a Continuation and returns Object.
        return "getHtmlForSingleImage(Ljava/lang/String;Lkotlin/coroutines/Continuation;)Ljava/lang/Object;";
    }

    public final Object a(String p1, h.q.d_2 p2) {
        return ((OpViewHolder) this.f).getHtmlForSingleImage(p1, p2);
    }
}
