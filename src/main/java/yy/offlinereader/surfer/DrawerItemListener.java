/*
 * Reacts to a tap on a fixed entry of SurferActivity's navigation drawer. It opens the manager,
 * schedule or settings screen, or asks to confirm a download of all subreddits, then closes the
 * drawer.
 */
package yy.offlinereader.surfer;

import android.content.Intent;
import android.view.MenuItem;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;

import kotlin.jvm.internal.Intrinsics;

import yy.offlinereader.R;
import yy.offlinereader.SchedulerActivity;
import yy.offlinereader.SettingsActivity;
import yy.offlinereader.cleaner.DownloadConfirmDialogFragment;
import yy.offlinereader.manager.ManagerActivityX;

/**
 * Handles the fixed drawer entries; the subscription entries have their own
 * SubscriptionClickListener.
 */
final class DrawerItemListener implements NavigationView.OnNavigationItemSelectedListener {
    final SurferActivity activity;

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Throws at once when item is null, as a Kotlin caller expects for a non-null parameter.
        Intrinsics.checkNotNullParameter(item, "item");
        int id = item.getItemId();
        // An id that matches none of the branches starts nothing, but the drawer is still closed
        // below.
        if (id == R.id.nav_manage) {
            this.activity.startActivity(new Intent(this.activity, ManagerActivityX.class));
        } else if (id == R.id.nav_download_all) {
            // -1 downloads every subreddit, -2 only those included in downloading all.
            boolean includeAll = this.activity.getValues().downloadIncludeAll;
            new DownloadConfirmDialogFragment().showConfirmation(this.activity, false, includeAll ? -1 : -2);
        } else if (id == R.id.nav_schedule) {
            this.activity.startActivity(new Intent(this.activity, SchedulerActivity.class));
        } else if (id == R.id.nav_settings) {
            // Started from the activity, so its onActivityResult sees request 10003 and rebuilds.
            this.activity.startActivityForResult(new Intent(this.activity, SettingsActivity.class), 10003);
        }
        ((DrawerLayout) this.activity.findViewById(R.id.surferDrawerLayout)).closeDrawer(GravityCompat.START);
        // Returning true tells NavigationView the selection was handled, so it shows the item as
        // selected.
        return true;
    }

    /**
     * The activity is kept so the listener can start screens from it and find its drawer.
     */
    DrawerItemListener(SurferActivity surferActivity) {
        this.activity = surferActivity;
    }
}
