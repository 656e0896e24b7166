/*
 * Handles ViewPager events in the reader. While skipTutorial is true, each drag sets the
 * skip-tutorial flag and dismisses any snackbar. Each selected page is mapped to its post's stored
 * position and navigated to.
 */
package yy.offlinereader.reader

import androidx.viewpager.widget.ViewPager
import yy.offlinereader.R

class ReaderPageChangeListener(private val activity : ReaderActivity, private val skipTutorial : Boolean) : ViewPager.OnPageChangeListener {
    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) { }

    override fun onPageScrollStateChanged(state: Int) {
        // This runs on every drag, not just the first, so setFlag may be called repeatedly.
        if(skipTutorial && state == ViewPager.SCROLL_STATE_DRAGGING) {
            ReaderActivity.getValues(activity).setFlag("flag_skip_tutorial_for_swiping")
            activity.let {
                val sn = ReaderActivity.getSnackbar(it)
                if(sn != null) sn.dismiss()
            }
        }
    }

    override fun onPageSelected(position: Int) {
        val adapter = activity.findViewById<ViewPager>(R.id.readerViewPager).adapter as PostPagerAdapter
        // The pager index and the post's stored position differ, so the adapter item supplies the
        // position.
        ReaderActivity.setCurrentPosition(activity, adapter.items[position].position)
        ReaderActivity.navigateTo(activity, ReaderActivity.getCurrentPosition(activity), true)
    }
}
