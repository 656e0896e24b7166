/*
 * Pushes each new post list into the pager adapter, then jumps without animation to the post
 * matching the activity's current position. If no post matches, the pager is not moved.
 */
package yy.offlinereader.reader

import androidx.lifecycle.Observer
import androidx.viewpager.widget.ViewPager
import yy.offlinereader.R
import yy.offlinereader.db.entity.PostEntity

class ReaderPagesObserver(private val activity : ReaderActivity) : Observer<List<PostEntity>> {
    override fun onChanged(list: List<PostEntity>) {
        val vp = activity.findViewById<ViewPager>(R.id.readerViewPager)
        val adapter = vp.adapter as PostPagerAdapter
        adapter.setItems(list)

        val post = list.firstOrNull { it.position == ReaderActivity.getCurrentPosition(activity)} ?: return
        // indexOf gives the first equal entry, which is the one just found.
        val scrollTo = list.indexOf(post)

        vp.setCurrentItem(scrollTo, false)
    }
}
