/*
 * Screen for managing saved subreddits, with a reorderable RecyclerView, a floating button that
 * opens the add dialog and a pull-to-refresh swipe that asks to download everything. onCreate
 * wires the views to small listener and function-reference objects, which call back into
 * openDialog or showDownloadAllDialog through the static bridge methods here. One lazily built
 * ItemTouchHelper serves both the adapter's drag callback and the RecyclerView it is attached to.
 * Views are fetched through a per-activity id cache.
 */
package yy.offlinereader.manager;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.crashlytics.android.Crashlytics;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.HashMap;

import kotlin.jvm.internal.Intrinsics;

import yy.offlinereader.AppAnalytics;
import yy.offlinereader.R;
import yy.offlinereader.ThemeHelper;
import yy.offlinereader.AppPreferences;
import yy.offlinereader.cleaner.DownloadConfirmDialogFragment;

public final class ManagerActivityX extends AppCompatActivity {

    /**
     * Built on the first getValue() in onCreate and reused after that, so the helper that rows
     * start drags with is the same one attached to the list.
     */
    private final kotlin.Lazy reorderHelper = kotlin.LazyKt.lazy(ReorderHelperFactory.INSTANCE);

    public static final void onSwipeRefresh(ManagerActivityX activity) {
        activity.showDownloadAllDialog();
    }

    /**
     * Show a confirmation dialog before downloading all subreddits.
     */
    private final void showDownloadAllDialog() {
        boolean sync = AppPreferences.getInstance2(this).downloadIncludeAll;
        // Show a download confirm dialog, passing -1 or -2 depending on the user preference
        new DownloadConfirmDialogFragment().showConfirmation(this, false, sync ? -1 : -2);
        // Stop the refresh animation
        SwipeRefreshLayout layout = (SwipeRefreshLayout) _$_findCachedViewById(R.id.swipe_download_all_subs);
        Intrinsics.checkExpressionValueIsNotNull(layout, "swipe_download_all_subs");
        // Without this the spinner keeps turning after the dialog appears, because
        // DownloadAllRefreshListener never clears it.
        layout.setRefreshing(false);
    }

    /**
     * Open the dialog to add a subreddit or to edit an existing one.
     * @param position The id passed to the dialog; 0 adds a new subreddit.
     */
    final void openDialog(int position) {
        // The analytics label follows the same rule as the dialog: id 0 is an add from the
        // floating button, and any other id is an edit.
        AppAnalytics.logManagerClick(position == 0
                ? "fab_add_sr"
                : "btn_edit_sr");
        SubredditEditDialog dialog = new SubredditEditDialog();
        Bundle args = new Bundle();
        // The id goes in the arguments Bundle rather than a field, because the fragment manager
        // restores arguments when it recreates the fragment.
        args.putInt("id", position);
        dialog.setArguments(args);
        dialog.show(getSupportFragmentManager(), "edit_dialog");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Crashlytics.log("onCreate of ManagerActivityX");

        AppPreferences values = AppPreferences.getInstance2(this);
        Intrinsics.checkExpressionValueIsNotNull(values, "Values.getInstance(this)");
        // The theme is applied before super.onCreate so that the views inflated afterwards pick it
        // up.
        ThemeHelper.applyTheme(this);

        super.onCreate(savedInstanceState);
        // 1 is Window.FEATURE_NO_TITLE. Window features must be requested before setContentView,
        // which would otherwise throw.
        requestWindowFeature(1);
        setContentView(R.layout.activity_manager_x);
        setSupportActionBar((Toolbar) _$_findCachedViewById(R.id.manager_toolbar));
        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        if(actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        ((SwipeRefreshLayout) _$_findCachedViewById(R.id.swipe_download_all_subs)).setOnRefreshListener(new DownloadAllRefreshListener(this));
        ((FloatingActionButton) _$_findCachedViewById(R.id.fab_add_sr)).setOnClickListener(new DialogClickListener(0, this));
        // The adapter gets function objects instead of the activity itself: one opens the edit
        // dialog for a position, the other starts a drag on the shared helper.
        OpenDialogReference openDialog = new OpenDialogReference(this);
        StartDragReference startDrag = new StartDragReference((ItemTouchHelper) reorderHelper.getValue());
        SubredditAdapter adapter = new SubredditAdapter(this, openDialog, startDrag);
        RecyclerView recyclerView = (RecyclerView) _$_findCachedViewById(R.id.manager_recycler_view);
        Intrinsics.checkExpressionValueIsNotNull(recyclerView, "manager_recycler_view");
        recyclerView.setAdapter(adapter);
        RecyclerView recyclerView1 = (RecyclerView) _$_findCachedViewById(R.id.manager_recycler_view);
        Intrinsics.checkExpressionValueIsNotNull(recyclerView1, "manager_recycler_view");
        recyclerView1.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        ((ItemTouchHelper) reorderHelper.getValue()).attachToRecyclerView((RecyclerView) _$_findCachedViewById(R.id.manager_recycler_view));
    }

    public static final void openDialogFrom(ManagerActivityX activity, int position) {
        activity.openDialog(position);
    }

    // Uses position 0 when bit 1 of mask is set
    static void openDialogWithDefaults(ManagerActivityX activity, int position, int mask) {
        // mask & 1 tests the lowest bit. DialogClickListener passes mask 1, so the floating button
        // always opens the dialog with id 0, an add.
        activity.openDialog((mask & 1) != 0 ? 0 : position);
    }

    private HashMap _$_findViewCache;

    /**
     * Looks each id up once and keeps the view in a map for the activity's life. A missing view is
     * stored as null, so it is searched for again on the next call.
     */
    public View _$_findCachedViewById(int i) {
        if(_$_findViewCache == null) {
            _$_findViewCache = new HashMap();
        }
        View view = (View) _$_findViewCache.get(i);
        if(view == null) {
            view = findViewById(i);
            _$_findViewCache.put(i, view);
        }
        return view;
    }

    static final kotlin.reflect.KProperty[] reorderHelperProperties;

    static {
        kotlin.reflect.KProperty[] properties = new kotlin.reflect.KProperty[1];
        kotlin.jvm.internal.PropertyReference1Impl property = new kotlin.jvm.internal.PropertyReference1Impl(kotlin.jvm.internal.Reflection.getOrCreateKotlinClass(ManagerActivityX.class), "reorderHelper",
                "getReorderHelper()Landroidx/recyclerview/widget/ItemTouchHelper;");
        kotlin.jvm.internal.Reflection.property1(property);
        properties[0] = property;
        reorderHelperProperties = properties;
    }
}
