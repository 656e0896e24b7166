/*
 * Reports a click on one post row to the adapter's onPostClicked callback. It passes the clicked
 * post's position value and an array of the position values of all posts currently in the adapter,
 * in list order.
 */
package yy.offlinereader.surfer;

import android.view.View;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

import yy.offlinereader.db.entity.PostEntity;

final class PostClickListener implements View.OnClickListener {
    final PostViewHolder holder;
    final PostEntity post;

    @Override
    public final void onClick(View view) {
        // Reads the callback and post list through the adapter's static accessors, at click time,
        // so the current list is used.
        Function2 onPostClicked = PostsAdapter.access$getOnPostClicked$p(this.holder.adapter);
        Integer position = this.post.getPosition();
        Iterable posts = PostsAdapter.access$getPosts$p(this.holder.adapter);
        // Presizes the list to the posts' size when posts is a Collection, or to 10 otherwise.
        Collection positions = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(posts, 10));
        for (PostEntity item : (Iterable<PostEntity>) posts) {
            positions.add(item.getPosition());
        }
        Intrinsics.checkNotNullParameter(positions, "$this$toIntArray");
        // Copies the boxed positions into a primitive int array. Every position must be non-null,
        // or the unboxing below throws.
        int[] positionArray = new int[positions.size()];
        Iterator iterator = positions.iterator();
        int i = 0;
        while (iterator.hasNext()) {
            positionArray[i] = ((Number) iterator.next()).intValue();
            i++;
        }
        // For posts with positions 7, 3 and 9 and a click on the second, the callback receives 3
        // and [7, 3, 9].
        onPostClicked.invoke(position, positionArray);
    }

    PostClickListener(PostViewHolder postViewHolder, PostEntity postEntity) {
        this.holder = postViewHolder;
        this.post = postEntity;
    }
}
