/*
 * Wraps OpViewHolder.getHtmlForAlbum, bound to one holder, as a two-argument suspend function
 * object. invoke casts its arguments and forwards them to the receiver given at construction.
 * getName, getOwner and getSignature describe that target for Kotlin reflection.
 */
package yy.offlinereader.reader;

// Function reference to OpViewHolder.getHtmlForAlbum
final class AlbumHtmlFunction extends kotlin.jvm.internal.FunctionReference implements kotlin.jvm.functions.Function2, kotlin.coroutines.jvm.internal.SuspendFunction {
    AlbumHtmlFunction(OpViewHolder receiver) {
        // Arity 2 covers the album String and the Continuation that the target method takes.
        super(2, receiver);
    }

    @Override
    public Object invoke(Object p1, Object p2) {
        // Arguments must be a String and a Continuation, or the casts throw.
        return invoke((String) p1, (kotlin.coroutines.Continuation) p2);
    }

    @Override
    public final String getName() {
        return "getHtmlForAlbum";
    }

    @Override
    public final kotlin.reflect.KDeclarationContainer getOwner() {
        return kotlin.jvm.internal.Reflection.getOrCreateKotlinClass(OpViewHolder.class);
    }

    @Override
    public final String getSignature() {
        return "getHtmlForAlbum(Ljava/lang/String;Lkotlin/coroutines/Continuation;)Ljava/lang/Object;";
    }

    public final Object invoke(String p1, kotlin.coroutines.Continuation p2) {
        // The receiver is the OpViewHolder passed to the constructor, so every call runs against
        // that one holder.
        return ((OpViewHolder) this.receiver).getHtmlForAlbum(p1, p2);
    }
}
