/*
 * Hosts the swipeable reader. It takes the subreddit id, starting page and list of post ids from
 * the launching intent, builds a PostIdsViewModel over those ids and fills a ViewPager through
 * PostPagerAdapter. Opening a page goes through openPost, which marks the page read and records
 * analytics; onCreate opens the first page directly, and navigateTo exposes openPost to other
 * classes. onSaveInstanceState writes the current page index under the same key that onCreate
 * reads first, so a recreated activity returns to the same page. Until the swipe-tutorial flag is
 * set, a hint snackbar is shown.
 */
package yy.offlinereader.reader;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager.widget.ViewPager;

import com.crashlytics.android.Crashlytics;
import com.google.android.material.snackbar.Snackbar;

import java.util.HashMap;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import yy.offlinereader.AppAnalytics;
import yy.offlinereader.AppPreferences;
import yy.offlinereader.R;
import yy.offlinereader.StatType;
import yy.offlinereader.ThemeHelper;
import yy.offlinereader.viewmodel.PostIdsViewModel;

public final class ReaderActivity extends AppCompatActivity {
    /**
     * Created lazily by findCachedViewById, mapping view ids to views that have been looked up.
     */
    private HashMap viewCache;
    private int currentPosition;
    /**
     * Set once in onCreate, either from the intent or from a one-element fallback.
     */
    private int[] postIdList;
    private int subredditId;
    private Snackbar snackbar;
    private AppPreferences values;
    private PostIdsViewModel viewModel;

    public static final int getCurrentPosition(ReaderActivity activity) {
        return activity.currentPosition;
    }

    public static final void setCurrentPosition(ReaderActivity activity, int position) {
        activity.currentPosition = position;
    }

    public static final Snackbar getSnackbar(ReaderActivity activity) {
        return activity.snackbar;
    }

    /**
     * Throws UninitializedPropertyAccessException if read before onCreate has loaded the
     * preferences.
     */
    public static final AppPreferences getValues(ReaderActivity activity) {
        AppPreferences preferences = activity.values;
        if (preferences == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mValues");
        }

        return preferences;
    }

    public static final void navigateTo(ReaderActivity activity, int position, boolean viaTutorial) {
        activity.openPost(position, viaTutorial);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedState) {
        Crashlytics.log("onCreate of ReaderActivity");
        AppPreferences instance = AppPreferences.getInstance2(this);
        Intrinsics.checkExpressionValueIsNotNull(instance, "Values.getInstance(this)");
        this.values = instance;
        // The preferences are loaded and the theme applied before super.onCreate and
        // setContentView, so the inflated layout picks up the chosen theme.
        ThemeHelper.applyTheme(this);
        super.onCreate(savedState);
        this.setContentView(R.layout.activity_reader);
        Intent intent = this.getIntent();
        this.subredditId = intent.getIntExtra("BUNDLE_READER_SR", 0);
        // A saved position wins over the intent's, so after recreation the reader reopens the page
        // the user was on instead of the page it was launched with.
        if (savedState != null) {
            this.currentPosition = savedState.getInt("BUNDLE_READER_POS");
        } else {
            this.currentPosition = intent.getIntExtra("BUNDLE_READER_POS", 0);
        }

        int[] extraIds = intent.getIntArrayExtra("BUNDLE_READER_PLI");
        int[] ids;
        // Without an id list extra, the list falls back to one element holding the current
        // position; for a start position of 4 that is {4}.
        if (extraIds == null) {
            byte count = 1;
            int[] fallbackIds = new int[count];

            for (int i = 0; i < count; ++i) {
                fallbackIds[i] = this.currentPosition;
            }

            ids = fallbackIds;
        } else {
            ids = extraIds;
        }

        this.postIdList = ids;
        AppPreferences preferences = this.values;
        if (preferences == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mValues");
        }

        // XOR with true negates the flag: the tutorial is on until flag_skip_tutorial_for_swiping
        // is set.
        boolean isTutorial = preferences.isFlagSet("flag_skip_tutorial_for_swiping") ^ true;
        // Scoped to the activity, so a recreated activity gets the same model instance back before
        // initPostIds is applied again.
        PostIdsViewModel model = new ViewModelProvider(this).get(PostIdsViewModel.class);
        ids = this.postIdList;
        if (ids == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mPostIdList");
        }

        this.viewModel = model.initPostIds(ids);
        ViewPager pager = (ViewPager) this.findCachedViewById(R.id.readerViewPager);
        Intrinsics.checkExpressionValueIsNotNull(pager, "readerViewPager");
        FragmentManager fragmentManager = this.getSupportFragmentManager();
        Intrinsics.checkExpressionValueIsNotNull(fragmentManager, "supportFragmentManager");
        PostPagerAdapter adapter = new PostPagerAdapter(this, fragmentManager);
        pager.setAdapter(adapter);
        // Marks the starting page read and logs it as read_post_by_click, because false is passed.
        this.openPost(this.currentPosition, false);
        ((ViewPager) this.findCachedViewById(R.id.readerViewPager)).addOnPageChangeListener(new ReaderPageChangeListener(this, isTutorial));
        PostIdsViewModel currentModel = this.viewModel;
        if (currentModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mViewModel");
        }

        AppAnalytics.observeOnceWithOwner(currentModel.getPosts(), this, new ReaderPagesObserver(this));
        if (isTutorial) {
            // -2 is Snackbar.LENGTH_INDEFINITE, so the hint stays until it is dismissed; it is
            // kept in snackbar so that getSnackbar can reach it later.
            Snackbar tutorialSnackbar = Snackbar.make((ViewPager) this.findCachedViewById(R.id.readerViewPager), "You can swipe between posts and subreddits. Try it now!", -2);
            tutorialSnackbar.show();
            this.snackbar = tutorialSnackbar;
        }

    }

    @Override
    protected void onSaveInstanceState(@NotNull Bundle bundle) {
        Intrinsics.checkParameterIsNotNull(bundle, "outState");
        bundle.putInt("BUNDLE_READER_POS", this.currentPosition);
        super.onSaveInstanceState(bundle);
    }

    /**
     * Each call marks the post read, logs analytics and records one ViewPost stat. Calling it twice
     * for one page counts that page twice.
     */
    private final void openPost(int position, boolean viaTutorial) {
        PostIdsViewModel model = this.viewModel;
        if (model == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mViewModel");
        }

        // markReadAsync receives the pager position, not a post id.
        model.markReadAsync(position);
        AppAnalytics.logSimpleEvent(viaTutorial ? "read_post_by_swipe" : "read_post_by_click");
        AppAnalytics.logViewPost(this.subredditId);
        AppPreferences preferences = this.values;
        if (preferences == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mValues");
        }

        StatType statType = StatType.ViewPost;
        preferences.recordEvent(statType);
    }

    /**
     * Looks a view up once and serves repeats from the map. A null result is stored too, but it is
     * not treated as a hit, so that id is searched again on the next call.
     */
    public View findCachedViewById(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View) this.viewCache.get(id);
        if (view == null) {
            view = this.findViewById(id);
            this.viewCache.put(id, view);
        }

        return view;
    }
}
