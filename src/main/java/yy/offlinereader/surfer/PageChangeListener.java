package yy.offlinereader.surfer;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.navigation.NavigationView;

import java.util.List;

import yy.offlinereader.R;
import yy.offlinereader.db.entity.SubredditEntity;

/**
 * Remembers the shown subreddit as the current one and checks its drawer entry.
 */
final class PageChangeListener implements ViewPager.OnPageChangeListener {
    final SurferActivity activity;

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        List<SubredditEntity> subs = (List) SurferActivity.access$getMViewModel$p(this.activity).getSubreddits().getValue();
        if (subs != null) {
            SurferActivity.access$getMValues$p(this.activity).setCurrentSubredditId(subs.get(position).getSubscribers());
            // The subscriptions come first in the drawer menu, in page order.
            NavigationView naviView = this.activity.findViewById(R.id.surferNaviView);
            naviView.setCheckedItem(naviView.getMenu().getItem(position));
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    PageChangeListener(SurferActivity surferActivity) {
        this.activity = surferActivity;
    }
}
