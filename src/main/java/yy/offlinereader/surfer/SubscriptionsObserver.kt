package yy.offlinereader.surfer

import androidx.lifecycle.Observer
import androidx.viewpager.widget.ViewPager
import com.google.android.material.navigation.NavigationView
import yy.offlinereader.R
import yy.offlinereader.db.entity.SubredditEntity

/***
 * Observer for updates of the subscription list LiveData
 */
internal class SubscriptionsObserver(private val activity: SurferActivity) : Observer<Any?> {

    /**
     * The activity, for the drawer entries' SubscriptionClickListener.
     */
    val surferActivity: SurferActivity
        get() = activity

    /**
     * The value must be a List of SubredditEntity; anything else, including null, fails the cast
     * below.
     */
    override fun onChanged(o: Any?) {
        // update subscriptions pager with fresh data
        val subs = o as List<SubredditEntity>
        val vp = activity.findViewById<ViewPager>(R.id.surferViewPager)
        val pagerAdapter = vp.adapter as SurferActivity.SurferPagerAdapter
        pagerAdapter.updateSubscriptions(subs)

        // update nav drawer view
        val naviView = activity.findViewById<NavigationView>(R.id.surferNaviView)
        // Clear the old subscription items first so each update rebuilds the group instead of
        // adding duplicates.
        naviView.menu.removeGroup(R.id.navi_group_subs)
        for (sub in subs) {
            val item =
                activity.findViewById<NavigationView>(R.id.surferNaviView).menu.add(R.id.navi_group_subs, 0, 0, sub.displayName)
                    .setCheckable(true)
            item.setOnMenuItemClickListener(SubscriptionClickListener(sub, this))
        }

        // jump to default subreddit on app start
        if (!subs.isEmpty()) {
            // Runs on every change; the empty check keeps getItem(0) away from an empty menu.
            activity.findViewById<NavigationView>(R.id.surferNaviView).menu.getItem(0)?.isChecked = true
            activity.jumpToPost(activity.values.currentSubredditId, "onCreate")
        }
    }
}
