package yy.offlinereader.reader;

// Function reference to OpViewHolder.getHtmlForAlbum
final class AlbumHtmlFunction extends h.s.c.h_2 implements h.s.b.c_2, h.q.n.a.h_2 {
    /**
     * Refers to getHtmlForAlbum. The strings returned below must keep matching that method's name
     * and signature.
     */
    AlbumHtmlFunction(OpViewHolder receiver) {
        super(2, receiver);
    }

    @Override
    public Object a(Object p1, Object p2) {
        // Arguments must be a String and an h.q.d_2, or the casts throw.
        return a((String) p1, (h.q.d_2) p2);
    }

    @Override
    public final String d() {
        return "getHtmlForAlbum";
    }

    @Override
    public final h.u.d_2 e() {
        return h.s.c.n.a(OpViewHolder.class);
    }

    @Override
    public final String f() {
        return "getHtmlForAlbum(Ljava/lang/String;Lkotlin/coroutines/Continuation;)Ljava/lang/Object;";
    }

    public final Object a(String p1, h.q.d_2 p2) {
        return ((OpViewHolder) this.f).getHtmlForAlbum(p1, p2);
    }
}
