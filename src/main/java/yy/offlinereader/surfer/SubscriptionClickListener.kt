package yy.offlinereader.surfer

import android.view.MenuItem
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import yy.offlinereader.R
import yy.offlinereader.db.entity.SubredditEntity

/**
 * Drawer entry of one subscription: shows its page and closes the drawer.
 */
internal class SubscriptionClickListener(private val sub: SubredditEntity, private val observer: SubscriptionsObserver) :
        MenuItem.OnMenuItemClickListener {
    /**
     * Returns true, so the click is consumed here and DrawerItemListener never sees it.
     */
    override fun onMenuItemClick(item: MenuItem): Boolean {
        observer.surferActivity.jumpToPost(sub.subscribers, "drawer")
        observer.surferActivity.findViewById<DrawerLayout>(R.id.surferDrawerLayout).closeDrawer(GravityCompat.START)
        return true
    }
}
