package yy.offlinereader.surfer

import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import yy.offlinereader.db.entity.SubredditEntity

/**
 * Puts the subreddit's name in the page's toolbar and refreshes the status line.
 */
internal class SubredditObserver(private val fragment: SurferFragment, private val toolbar: Toolbar) :
        Observer<SubredditEntity?> {
    override fun onChanged(sub: SubredditEntity?) {
        if (sub != null) {
            toolbar.title = sub.displayName
        }
        fragment.updateStatus()
    }
}
