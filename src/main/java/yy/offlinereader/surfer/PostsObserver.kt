package yy.offlinereader.surfer

import androidx.lifecycle.Observer
import yy.offlinereader.db.entity.PostEntity

/**
 * Hands the filtered posts to the list and refreshes the status line.
 */
internal class PostsObserver(private val fragment: SurferFragment, private val adapter: PostsAdapter) :
        Observer<List<PostEntity>?> {
    override fun onChanged(posts: List<PostEntity>?) {
        if (posts != null) {
            adapter.setPosts(posts)
        }
        fragment.updateStatus()
    }
}
