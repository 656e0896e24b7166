/*
 * Fallback resolver that returns at once, without suspending, a pair of UNKNOWN and no payload.
 */
package yy.offlinereader.media;

import kotlin.Pair;
import kotlin.coroutines.Continuation;

public final class UnknownContentResolver extends ContentResolver {
    @Override
    public Object resolve(Continuation continuation) {
        return new Pair(ContentType.UNKNOWN, null);
    }
}
