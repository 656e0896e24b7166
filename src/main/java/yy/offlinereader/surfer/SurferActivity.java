/*
 * Hosts a navigation drawer and a ViewPager of SurferFragment pages, one per subreddit, driven by
 * the subreddit list in SubredditsViewModel. onCreate loads preferences and theme, then wires the
 * view-model observer, drawer listener, pager adapter and page listener, then shows the reminder
 * and update dialogs. scrollToPost moves the pager to the subreddit whose value matches a
 * requested number, or falls back to the first subreddit. Views come from a per-activity cache
 * keyed by view id. Both fields throw through their accessors if read before onCreate sets them.
 */
package yy.offlinereader.surfer;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager.widget.ViewPager;

import com.crashlytics.android.Crashlytics;
import com.google.android.material.navigation.NavigationView;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import yy.offlinereader.AppAnalytics;
import yy.offlinereader.AppPreferences;
import yy.offlinereader.R;
import yy.offlinereader.ThemeHelper;
import yy.offlinereader.cleaner.ReminderDialogFragment;
import yy.offlinereader.cleaner.UpdateAvailableDialogFragment;
import yy.offlinereader.db.entity.SubredditEntity;
import yy.offlinereader.viewmodel.SubredditsViewModel;

public final class SurferActivity extends AppCompatActivity {
    /**
     * Created on first lookup by _$_findCachedViewById and kept for the life of the activity.
     */
    private HashMap _$_findViewCache;
    private AppPreferences mValues;
    private SubredditsViewModel mViewModel;

    /**
     * Static accessor for code outside the class. It throws UninitializedPropertyAccessException
     * while mValues is still null, which is the case before onCreate assigns it.
     */
    public static final AppPreferences access$getMValues$p(SurferActivity $this) {
        AppPreferences appPreferences = $this.mValues;
        if (appPreferences != null) {
            return appPreferences;
        }
        Intrinsics.throwUninitializedPropertyAccessException("mValues");
        throw null;
    }

    /**
     * Same rule as the preferences accessor: it throws until onCreate has stored the view model.
     */
    public static final SubredditsViewModel access$getMViewModel$p(SurferActivity $this) {
        SubredditsViewModel subredditsViewModel = $this.mViewModel;
        if (subredditsViewModel != null) {
            return subredditsViewModel;
        }
        Intrinsics.throwUninitializedPropertyAccessException("mViewModel");
        throw null;
    }

    /**
     * The preferences, read from Kotlin as activity.values.
     */
    public final AppPreferences getValues() {
        // Goes through the checked accessor, so calling this before onCreate throws instead of
        // returning null.
        return access$getMValues$p(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result for request 10003 recreates the activity whatever resultCode is. The super call
        // still runs afterwards.
        if (requestCode == 10003) {
            recreate();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer. Only with the drawer closed does it fall through to
        // the default behavior.
        if (((DrawerLayout) _$_findCachedViewById(R.id.surferDrawerLayout)).isDrawerOpen(GravityCompat.START)) {
            ((DrawerLayout) _$_findCachedViewById(R.id.surferDrawerLayout)).closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // When launched from the launcher into a task that already has other activities below it,
        // the activity finishes at once. The existing task then shows instead of a second copy on
        // top.
        if (!isTaskRoot() && getIntent().hasCategory("android.intent.category.LAUNCHER")) {
            Intent intent = getIntent();
            Intrinsics.checkNotNullExpressionValue(intent, "intent");
            if (Intrinsics.areEqual(intent.getAction(), "android.intent.action.MAIN")) {
                // super.onCreate must still run before finish, because an Activity's onCreate is
                // required to call through to super.
                super.onCreate(savedInstanceState);
                finish();
                return;
            }
        }
        Crashlytics.log("onCreate of SurferActivity");
        // Preferences are stored before anything else reads mValues.
        AppPreferences appPreferences = AppPreferences.getInstance2(this);
        Intrinsics.checkNotNullExpressionValue(appPreferences, "Values.getInstance(this)");
        this.mValues = appPreferences;
        // The theme is applied before super.onCreate and setContentView, which is where an
        // activity's theme has to be in place.
        ThemeHelper.applyTheme(this);
        super.onCreate(savedInstanceState);
        // The window feature is requested before setContentView, which Android requires for
        // requestWindowFeature.
        requestWindowFeature(1);
        setContentView(R.layout.activity_surfer);
        AppAnalytics.initAnalytics(this);
        // Taking the view model from this activity's ViewModelProvider keeps it across
        // configuration changes and shares it with anything using this activity as owner.
        ViewModel temp = new ViewModelProvider(this).get(SubredditsViewModel.class);
        Intrinsics.checkNotNullExpressionValue(temp, "ViewModelProvider(this).\u2026istViewModel::class.java)");
        this.mViewModel = (SubredditsViewModel) temp;
        NavigationView surferNaviView = (NavigationView) _$_findCachedViewById(R.id.surferNaviView);
        Intrinsics.checkNotNullExpressionValue(surferNaviView, "surferNaviView");
        MenuItem findItem = surferNaviView.getMenu().findItem(R.id.nav_debug);
        Intrinsics.checkNotNullExpressionValue(findItem, "surferNaviView.menu.findItem(R.id.nav_debug)");
        // The debug entry in the drawer menu is hidden on every launch.
        findItem.setVisible(false);
        SubredditsViewModel subredditsViewModel = this.mViewModel;
        if (subredditsViewModel != null) {
            // Each change to the subreddit list goes to SubscriptionsObserver, which is tied to
            // this activity's lifecycle.
            subredditsViewModel.getSubreddits().observe(this, new SubscriptionsObserver(this));
            ((NavigationView) _$_findCachedViewById(R.id.surferNaviView)).setNavigationItemSelectedListener(new DrawerItemListener(this));
            ViewPager surferViewPager = (ViewPager) _$_findCachedViewById(R.id.surferViewPager);
            Intrinsics.checkNotNullExpressionValue(surferViewPager, "surferViewPager");
            FragmentManager supportFragmentManager = getSupportFragmentManager();
            Intrinsics.checkNotNullExpressionValue(supportFragmentManager, "supportFragmentManager");
            // The adapter starts with an empty list, so the pager has no pages until
            // updateSubscriptions is called.
            surferViewPager.setAdapter(new SurferPagerAdapter(this, supportFragmentManager));
            ((ViewPager) _$_findCachedViewById(R.id.surferViewPager)).addOnPageChangeListener(new PageChangeListener(this));
            // The reminder and update dialogs are started only after the pager and listeners are
            // set up.
            new ReminderDialogFragment().showReminder(this);
            new UpdateAvailableDialogFragment().checkForUpdates(this);
            return;
        }
        Intrinsics.throwUninitializedPropertyAccessException("mViewModel");
        throw null;
    }

    /**
     * Static bridge that lets other classes reach the private scrollToPost.
     */
    public static final void access$scrollToPost(SurferActivity $this, int jmpCurrPg, String userId) {
        $this.scrollToPost(jmpCurrPg, userId);
    }

    /**
     * Package-visible entry point that goes straight to scrollToPost.
     */
    final void jumpToPost(int jmpCurrPg, String userId) {
        scrollToPost(jmpCurrPg, userId);
    }

    /**
     * Searches the current subreddit list for the first entry whose getSubscribers value equals
     * jmpCurrPg, and moves the pager to that entry's list index. If nothing matches, or the list
     * is null, it falls back to the first entry: it stores that entry's value as the current
     * subreddit id and shows page 0. When the list is null or empty, the fallback finds no entry
     * and nothing changes.
     */
    private final void scrollToPost(int jmpCurrPg, String userId) {
        SubredditEntity one;
        SubredditEntity first;
        AppAnalytics.logInfo(userId + " wants to jump to " + jmpCurrPg, null, 2);
        SubredditsViewModel subredditsViewModel = this.mViewModel;
        SubredditEntity subredditEntity = null;
        if (subredditsViewModel != null) {
            List list = (List) subredditsViewModel.getSubreddits().getValue();
            if (list != null) {
                Iterator it = list.iterator();
                while (true) {
                    if (!it.hasNext()) {
                        one = null;
                        break;
                    }
                    one = (SubredditEntity) it.next();
                    // The first match wins when several entries share the value.
                    if (one.getSubscribers() == jmpCurrPg) {
                        break;
                    }
                }
            } else {
                one = null;
            }
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("mViewModel");
            throw null;
        }
        if (one != null) {
            SubredditsViewModel subredditsViewModel2 = this.mViewModel;
            if (subredditsViewModel2 != null) {
                List list2 = (List) subredditsViewModel2.getSubreddits().getValue();
                // Reads the list again and finds the match with indexOf, which uses equals. For
                // values [5, 8, 12] and jmpCurrPg 8, the index is 1 and the pager shows page 1.
                Integer valueOf = list2 != null ? Integer.valueOf(list2.indexOf(one)) : null;
                ViewPager surferViewPager = (ViewPager) _$_findCachedViewById(R.id.surferViewPager);
                Intrinsics.checkNotNullExpressionValue(surferViewPager, "surferViewPager");
                if (valueOf != null) {
                    surferViewPager.setCurrentItem(valueOf.intValue());
                } else {
                    Intrinsics.throwNpe();
                    throw null;
                }
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("mViewModel");
                throw null;
            }
        } else {
            SubredditsViewModel subredditsViewModel3 = this.mViewModel;
            if (subredditsViewModel3 != null) {
                List list3 = (List) subredditsViewModel3.getSubreddits().getValue();
                if (list3 != null) {
                    Intrinsics.checkNotNullParameter(list3, "$this$firstOrNull");
                    if (list3.isEmpty()) {
                        first = null;
                    } else {
                        first = (SubredditEntity) list3.get(0);
                    }
                    subredditEntity = first;
                }
                if (subredditEntity != null) {
                    // The fallback records the first subreddit's value in preferences before
                    // showing page 0.
                    int subscribers = subredditEntity.getSubscribers();
                    AppPreferences appPreferences = this.mValues;
                    if (appPreferences != null) {
                        appPreferences.setCurrentSubredditId(subscribers);
                        ViewPager surferViewPager2 = (ViewPager) _$_findCachedViewById(R.id.surferViewPager);
                        Intrinsics.checkNotNullExpressionValue(surferViewPager2, "surferViewPager");
                        surferViewPager2.setCurrentItem(0);
                        return;
                    }
                    Intrinsics.throwUninitializedPropertyAccessException("mValues");
                    throw null;
                }
                return;
            }
            Intrinsics.throwUninitializedPropertyAccessException("mViewModel");
            throw null;
        }
    }

    /**
     * Looks up a view by id through findViewById on the first call and caches the result. A cached
     * null counts as a miss, because get returns null for it, so that id is looked up again on
     * every call.
     */
    public View _$_findCachedViewById(int i) {
        if (this._$_findViewCache == null) {
            this._$_findViewCache = new HashMap();
        }
        View view = (View) this._$_findViewCache.get(Integer.valueOf(i));
        if (view == null) {
            View findViewById = findViewById(i);
            this._$_findViewCache.put(Integer.valueOf(i), findViewById);
            return findViewById;
        }
        return view;
    }

    /**
     * One SurferFragment page per subreddit, in the order of the subscriptions list.
     */
    static final class SurferPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * Empty until updateSubscriptions is called, so getCount is 0 at first.
         */
        private List<SubredditEntity> subscriptions = CollectionsKt.emptyList();

        public SurferPagerAdapter(SurferActivity surferActivity, FragmentManager fm) {
            super(fm);
            Intrinsics.checkNotNullParameter(fm, "fm");
        }

        /**
         * Keeps the given list and rebuilds the pages from it.
         */
        public final void updateSubscriptions(List<SubredditEntity> subs) {
            Intrinsics.checkNotNullParameter(subs, "subs");
            // Keeps the given list by reference. getItem reads it later by position, so it must
            // not shrink without another update.
            this.subscriptions = subs;
            notifyDataSetChanged();
        }

        @Override
        public Fragment getItem(int position) {
            // The page gets the subreddit's id, not the pager index.
            SurferFragment fragment = new SurferFragment();
            Bundle args = new Bundle();
            args.putInt(SurferFragment.ARG_SR, this.subscriptions.get(position).getSubscribers());
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public int getCount() {
            return this.subscriptions.size();
        }

        /**
         * Every page is rebuilt on a change, so added, removed or reordered subreddits show at once.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }
}
