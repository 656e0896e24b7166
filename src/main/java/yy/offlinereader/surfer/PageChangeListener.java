package yy.offlinereader.surfer;

import android.view.Menu;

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
            // The subscriptions come first in the drawer menu, in page order. They all have item id
            // 0, so the entry is checked by index; the exclusive group unchecks the others.
            Menu menu = ((NavigationView) this.activity.findViewById(R.id.surferNaviView)).getMenu();
            menu.setGroupCheckable(R.id.navi_group_subs, true, true);
            menu.getItem(position).setChecked(true);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    PageChangeListener(SurferActivity surferActivity) {
        this.activity = surferActivity;
    }
}
