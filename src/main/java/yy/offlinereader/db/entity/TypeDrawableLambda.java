/*
 * Maps a post to the drawable resource id of its type icon, as a zero-argument Kotlin function
 * bound to one PostEntity. invoke() switches on the post's getVoteState() value and returns the
 * boxed id.
 */
package yy.offlinereader.db.entity;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import yy.offlinereader.R;

final class TypeDrawableLambda extends Lambda implements Function0 {
    @Override
    public final Object invoke() {
        PostEntity postEntity = post;
        int res;

        // Each of the seven listed constants gets its own icon. Any other constant falls to
        // post_unknown, and a null state throws NullPointerException from the switch itself.
        switch (postEntity.getVoteState()) {
            case IMAGE: {
                res = R.drawable.post_image;
                break;
            }
            case GIF: {
                res = R.drawable.post_gif;
                break;
            }
            case VIDEO: {
                res = R.drawable.post_vid;
                break;
            }
            case ALBUM: {
                res = R.drawable.post_album;
                break;
            }
            case WEB: {
                res = R.drawable.post_web;
                break;
            }
            case TEXT: {
                res = R.drawable.post_text;
                break;
            }
            case ERROR: {
                res = R.drawable.post_error;
                break;
            }
            default: {
                res = R.drawable.post_unknown;
                break;
            }
        }
        return res;
    }

    TypeDrawableLambda(PostEntity postEntity) {
        super(0);
        post = postEntity;
    }

    final PostEntity post;
}
