/*
 * Drives ManagerActivityX and its SubredditEditDialog under Robolectric against a stub server
 * whose folder holds one three-post listing at reddit/Offline.json. setUp resets the singletons,
 * clears the process-wide saved order, starts the activity and waits for the five default rows.
 * Tests add, edit, delete or reorder through the UI and then read the result back from the
 * repository with find and all. Helpers wait for the fragment tagged edit_dialog to appear or
 * disappear, so each dialog action has finished before the next one starts.
 */
package yy.offlinereader.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import yy.offlinereader.AppPreferences;
import yy.offlinereader.CacheRepository;
import yy.offlinereader.R;
import yy.offlinereader.TestHost;
import yy.offlinereader.db.entity.SubredditEntity;
import yy.offlinereader.stubserver.StubServer;
import yy.offlinereader.viewmodel.SubredditsViewModel;

/** Manage job: ManagerActivityX with SubredditEditDialog against the listing stand-in; name, URL and order rules. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp") // every row on screen
public class ManagerTest {
    /**
     * Holds the files the stub server serves; JUnit deletes the folder after each test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private final Application app = RuntimeEnvironment.getApplication();
    private StubServer server;
    private ManagerActivityX activity;
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        TestHost.resetSingletons();
        // Builds AppPreferences again after the reset, so it reads what storage holds.
        AppPreferences.getInstance2(app);
        SubredditsViewModel.getOrderIds().clear(); // process-wide: the saved order of an earlier test
        // The listing served for r/Offline: three posts, which the row status later shows as three
        // bars.
        TestHost.write(tmp.getRoot(), "reddit/Offline.json", "[{\"id\": \"p1\", \"selftext\": \"a\"},"
                + " {\"id\": \"p2\", \"selftext\": \"b\"}, {\"id\": \"p3\", \"selftext\": \"c\"}]");
        server = TestHost.serve(tmp.getRoot());
        start();
        TestHost.waitFor(() -> list.getAdapter().getItemCount() == 5); // the five default subreddits
    }

    @After
    public void tearDown() {
        server.stop();
        // Cleared again afterwards, so a later test class does not see this test's order.
        SubredditsViewModel.getOrderIds().clear();
    }

    @Test
    public void addEditAndDeleteASubreddit() throws Exception {
        // Name "Offline", no display name, sort index 0 and limit index 1; the request checked
        // below shows that these give the plain listing with limit=20.
        press(fill("Offline", "", 0, 1), DialogInterface.BUTTON_POSITIVE);
        TestHost.waitFor(() -> row("Offline") != null);
        View row = row("Offline");
        TextView status = row.findViewById(R.id.subreddit_timestamp);
        TestHost.waitFor(() -> status.getText().toString().startsWith("|||, ")); // one bar per post
        // The stub server records each request path, with the host as its first segment.
        assertTrue(server.requests.contains("/www.reddit.com/r/Offline/.json?limit=20"));

        row.performClick(); // expands the row: Edit and Download
        TestHost.waitFor(() -> row.findViewById(R.id.subreddit_actions_container).getVisibility() == View.VISIBLE);
        SubredditEditDialog edit = openEdit(row);
        edit.getInputDisplayName().setText("Offline reading");
        // Sort index 2 adds /new/ to the URL and gives "Sort by New" in the details line; only the
        // display name changes, so find still finds the row under "Offline".
        edit.getSpinnerSort().setSelection(2);
        press(edit, DialogInterface.BUTTON_POSITIVE);
        TestHost.waitFor(() -> row("Offline reading") != null);
        // The separator is a middle dot with a non-breaking space on each side.
        assertEquals("Sort by New\u00a0\u00b7\u00a020 posts",
                ((TextView) row("Offline reading").findViewById(R.id.subreddit_details)).getText().toString());
        assertEquals("https://www.reddit.com/r/Offline/new/.json?limit=20", find("Offline").getUrl());

        // The edit dialog's neutral button deletes the subreddit; the list goes back to the five
        // defaults.
        press(openEdit(row("Offline reading")), DialogInterface.BUTTON_NEUTRAL);
        TestHost.waitFor(() -> list.getAdapter().getItemCount() == 5);
        assertNull(row("Offline reading"));
        assertNull(find("Offline")); // its posts go at the next start's clean-up (CacheCleanerJob)
    }

    @Test
    public void addDialogCleansTheNameAndBuildsTheUrl() throws Exception {
        // Worked example: spaces, braces, angle brackets, the bar and the tab are stripped,
        // leaving "Catpics"; sort index 5 gives top/.json?t=week and limit index 3 gives limit=50.
        press(fill(" Cat pics{}<>|\t", "", 5, 3), DialogInterface.BUTTON_POSITIVE);
        // "FrontPage" gets a URL without an r/ segment and the stored name "Front Page", while the
        // display name "Home" is kept as typed.
        press(fill("FrontPage", "Home", 2, 1), DialogInterface.BUTTON_POSITIVE);
        String custom = "https://www.reddit.com/user/someone/m/multi/.json?limit=5";
        // A full URL typed as the name is stored unchanged, and the display-name hint switches to
        // "Custom JSON URL".
        SubredditEditDialog dialog = fill(custom, "", 0, 1);
        assertEquals("Custom JSON URL", dialog.getInputDisplayName().getHint().toString());
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        press(fill(" {|} ", "", 0, 1), DialogInterface.BUTTON_POSITIVE); // nothing left: nothing added

        // The wait is on the last valid addition; the checks then read every stored row.
        TestHost.waitFor(() -> find(custom) != null);
        assertEquals("https://www.reddit.com/r/Catpics/top/.json?t=week&limit=50", find("Catpics").getUrl());
        assertEquals("https://www.reddit.com/new/.json?limit=20", find("Home").getUrl());
        assertEquals("Front Page", find("Home").getName());
        assertEquals(custom, find(custom).getUrl());
        // Five defaults plus three additions; the name that cleaned down to nothing added no row.
        assertEquals(8, all().size());
    }

    @Test
    public void swappedOrderIsSavedAndRestored() throws Exception {
        // All five rows must be bound with non-empty names before their order is read.
        TestHost.waitFor(() -> list.getChildCount() == 5 && !names().contains(""));
        List<String> before = names();
        // onMove is called directly on the first two rows' holders instead of a simulated drag;
        // the constructor arguments are passed as they stand.
        new SubredditDragCallback(51, 0).onMove(list, list.getChildViewHolder(row(before.get(0))),
                list.getChildViewHolder(row(before.get(1))));
        TestHost.waitFor(() -> names().get(0).equals(before.get(1)));
        assertEquals(before.get(0), names().get(1));
        StringBuilder ids = new StringBuilder();
        // The expected saved order is each displayed row's subscribers value, in screen order,
        // joined by commas with none before the first.
        for (String name : names()) ids.append(ids.length() > 0 ? "," : "").append(find(name).getSubscribers());
        String saved = AppPreferences.requireInstance().subredditOrdering;
        assertEquals(ids.toString(), saved);

        TestHost.resetSingletons(); // a restart: preferences read from storage
        assertEquals(saved, AppPreferences.getInstance2(app).subredditOrdering);
        start();
        // A new activity on the reloaded preferences must show the swapped order.
        TestHost.waitFor(() -> list.getChildCount() == 5 && names().get(0).equals(before.get(1)));
    }

    private void start() {
        // setup() runs create, start and resume, so the recycler view exists when it is looked up.
        activity = Robolectric.buildActivity(ManagerActivityX.class).setup().get();
        list = activity.findViewById(R.id.manager_recycler_view);
    }

    /** The + button's dialog, filled in. */
    private SubredditEditDialog fill(String name, String displayName, int sort, int limit) throws Exception {
        activity.findViewById(R.id.fab_add_sr).performClick();
        TestHost.waitFor(() -> dialog() != null);
        SubredditEditDialog dialog = dialog();
        dialog.getInputSub().setText(name);
        dialog.getInputDisplayName().setText(displayName);
        dialog.getSpinnerSort().setSelection(sort);
        dialog.getSpinnerLimit().setSelection(limit);
        return dialog;
    }

    private SubredditEditDialog openEdit(View row) throws Exception {
        row.findViewById(R.id.subreddit_edit_button).performClick();
        // The edit dialog fills its name field after it opens, so the wait lasts until that text
        // is there.
        TestHost.waitFor(() -> dialog() != null && dialog().getInputSub().length() > 0);
        return dialog();
    }

    private SubredditEditDialog dialog() { // the open add / edit dialog
        return (SubredditEditDialog) activity.getSupportFragmentManager().findFragmentByTag("edit_dialog");
    }

    private void press(SubredditEditDialog dialog, int button) throws Exception {
        ((AlertDialog) dialog.getDialog()).getButton(button).performClick();
        // Once the dialog is closed no fragment holds the tag, so the wait also covers the dismiss
        // and the work the button started.
        TestHost.waitFor(() -> dialog() == null);
    }

    private View row(String displayName) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.subreddit_name);
            // Only attached children are searched, which is why the class asks for a tall screen;
            // null when no row shows that name.
            if (name.getText().toString().equals(displayName)) return list.getChildAt(i);
        }
        return null;
    }

    private List<String> names() {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Looks rows up by adapter position rather than child index, so the displayed order
            // comes back correct after a move.
            names.add(((TextView) list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.subreddit_name)).getText().toString());
        }
        return names;
    }

    private SubredditEntity find(String name) throws Exception {
        // Matches the name or the display name; the first match wins and null means none.
        for (SubredditEntity sub : all()) if (sub.getName().equals(name) || sub.getDisplayName().equals(name)) return sub;
        return null;
    }

    @SuppressWarnings("unchecked")
    private List<SubredditEntity> all() throws Exception {
        CacheRepository repo = CacheRepository.getRepository(app);
        // Blocks until the suspend query returns the stored subreddits.
        return (List<SubredditEntity>) BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                (s, c) -> repo.loadPagesFiltered(true, false, 0, c));
    }
}
