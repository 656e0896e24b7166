package yy.offlinereader.manager;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.v0;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.HashMap;

import yy.offlinereader.AppAnalytics;
import yy.offlinereader.R;
import yy.offlinereader.ThemeHelper;
import yy.offlinereader.Values;
import yy.offlinereader.cleaner.DownloadConfirmDialogFragment;

/**
 * Subreddit list screen: drag to reorder, edit through a dialog, and swipe to refresh to download
 * everything.
 */
public final class ManagerActivityX extends AppCompatActivity {

    private final h.e_2 reorderHelper = h.a_2.a(ReorderHelperFactory.INSTANCE);

    /**
     * Static entry point for DownloadAllRefreshListener; a swipe only opens the confirmation
     * dialog and never starts a download directly.
     */
    public static final void onSwipeRefresh(ManagerActivityX activity) {
        activity.showDownloadAllDialog();
    }

    /**
     * Show a confirmation dialog before downloading all subreddits.
     */
    private final void showDownloadAllDialog() {
        // true passes -1 and false passes -2 to the dialog; the first argument is always false
        // here.
        boolean sync = Values.getInstance(this).downloadIncludeAll;
        // Show a download confirm dialog, passing -1 or -2 depending on the user preference
        new DownloadConfirmDialogFragment().showConfirmation(this, false, sync ? -1 : -2);
        // Stop the refresh animation
        SwipeRefreshLayout layout = (SwipeRefreshLayout) _$_findCachedViewById(R.id.swipe_download_all_subs);
        h.s.c.i_2.a(layout, "swipe_download_all_subs");
        layout.a(false);
    }

    /**
     * Open the dialog to add a subreddit or to edit an existing one.
     * @param position The id passed to the dialog; 0 adds a new subreddit.
     */
    final void openDialog(int position) {
        // Only 0 counts as adding; every other id, negatives included, is logged and passed on as
        // an edit.
        AppAnalytics.logManagerClick(position == 0
                ? "fab_add_sr"
                : "btn_edit_sr");
        SubredditEditDialog dialog = new SubredditEditDialog();
        Bundle args = new Bundle();
        args.putInt("id", position);
        dialog.h(args);
        dialog.a(i(), "edit_dialog");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        com.crashlytics.android.a_2.a("onCreate of ManagerActivityX");

        Values values = Values.getInstance(this);
        h.s.c.i_2.a(values, "Values.getInstance(this)");
        // Runs before super.onCreate and setContentView, so the layout is not yet inflated when it
        // runs.
        ThemeHelper.applyTheme(this);

        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView; swapping these lines makes
        // Android throw.
        requestWindowFeature(1);
        setContentView(R.layout.activity_manager_x);
        a((Toolbar) _$_findCachedViewById(R.id.manager_toolbar));
        androidx.appcompat.app.c_2 actionBar = n();
        if(actionBar != null) {
            actionBar.c(true);
        }
        ((SwipeRefreshLayout) _$_findCachedViewById(R.id.swipe_download_all_subs)).a(new DownloadAllRefreshListener(this));
        ((FloatingActionButton) _$_findCachedViewById(R.id.fab_add_sr)).setOnClickListener(new DialogClickListener(0, this));
        OpenDialogReference openDialog = new OpenDialogReference(this);
        // Drag start and list attachment below both go through reorderHelper.getValue().
        StartDragReference startDrag = new StartDragReference((v0) reorderHelper.getValue());
        SubredditAdapter adapter = new SubredditAdapter(this, openDialog, startDrag);
        RecyclerView recyclerView = (RecyclerView) _$_findCachedViewById(R.id.manager_recycler_view);
        h.s.c.i_2.a(recyclerView, "manager_recycler_view");
        recyclerView.a(adapter);
        RecyclerView recyclerView1 = (RecyclerView) _$_findCachedViewById(R.id.manager_recycler_view);
        h.s.c.i_2.a(recyclerView1, "manager_recycler_view");
        recyclerView1.a(new LinearLayoutManager(1, false));
        ((v0) reorderHelper.getValue()).a((RecyclerView) _$_findCachedViewById(R.id.manager_recycler_view));
    }

    public static final void openDialogFrom(ManagerActivityX activity, int position) {
        activity.openDialog(position);
    }

    // Uses position 0 when bit 1 of mask is set
    static void openDialogWithDefaults(ManagerActivityX activity, int position, int mask) {
        // Only the lowest bit is tested; when it is set, the passed position is ignored and the
        // add dialog opens.
        activity.openDialog((mask & 1) != 0 ? 0 : position);
    }

    private HashMap _$_findViewCache;

    public View _$_findCachedViewById(int i) {
        if(_$_findViewCache == null) {
            _$_findViewCache = new HashMap();
        }
        // A null from findViewById is stored, but it reads as a miss, so that id is looked up
        // again every time.
        View view = (View) _$_findViewCache.get(i);
        if(view == null) {
            view = findViewById(i);
            _$_findViewCache.put(i, view);
        }
        return view;
    }

    /**
     * Describes the reorderHelper property; the static block fills its single slot.
     */
    static final h.u.i_2[] reorderHelperProperties;

    static {
        h.u.i_2[] properties = new h.u.i_2[1];
        h.s.c.k_2 property = new h.s.c.k_2(h.s.c.n.a(ManagerActivityX.class), "reorderHelper",
                "getReorderHelper()Landroidx/recyclerview/widget/ItemTouchHelper;");
        h.s.c.n.a(property);
        properties[0] = property;
        reorderHelperProperties = properties;
    }
}
