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
import java.util.concurrent.Callable;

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
import yy.offlinereader.db.entity.PostEntity;
import yy.offlinereader.db.entity.SubredditEntity;
import yy.offlinereader.stubserver.StubServer;
import yy.offlinereader.viewmodel.SubredditsViewModel;

/** Manage job: ManagerActivityX with SubredditEditDialog against the listing stand-in; name, URL and order rules. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp") // every row on screen
public class ManagerTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private final Application app = RuntimeEnvironment.getApplication();
    private StubServer server;
    private ManagerActivityX activity;
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        TestHost.resetSingletons();
        AppPreferences.getInstance2(app);
        SubredditsViewModel.getOrderIds().clear(); // process-wide: the saved order of an earlier test
        TestHost.write(tmp.getRoot(), "reddit/Offline.json", "[{\"id\": \"p1\", \"selftext\": \"a\"},"
                + " {\"id\": \"p2\", \"selftext\": \"b\"}, {\"id\": \"p3\", \"selftext\": \"c\"}]");
        server = TestHost.serve(tmp.getRoot());
        start();
        TestHost.waitFor(() -> list.getAdapter().getItemCount() == 5); // the five default subreddits
    }

    @After
    public void tearDown() {
        server.stop();
        SubredditsViewModel.getOrderIds().clear();
    }

    @Test
    public void addEditAndDeleteASubreddit() throws Exception {
        add("Offline", 0, 1);
        View row = row("Offline");
        TextView status = row.findViewById(R.id.subreddit_timestamp);
        TestHost.waitFor(() -> status.getText().toString().startsWith("|||, "));
        assertTrue(server.requests.contains("/www.reddit.com/r/Offline/.json?limit=20"));
        int sid = find("Offline").getSubscribers();
        assertEquals(3, posts(sid));

        row.performClick(); // expands the row: Edit and Download
        TestHost.waitFor(() -> row.findViewById(R.id.subreddit_actions_container).getVisibility() == View.VISIBLE);
        SubredditEditDialog edit = openEdit(row);
        edit.getInputDisplayName().setText("Offline reading");
        edit.getSpinnerSort().setSelection(2);
        press(edit, DialogInterface.BUTTON_POSITIVE);
        TestHost.waitFor(() -> row("Offline reading") != null);
        assertEquals("Sort by New\u00a0\u00b7\u00a020 posts",
                ((TextView) row("Offline reading").findViewById(R.id.subreddit_details)).getText().toString());
        assertEquals("https://www.reddit.com/r/Offline/new/.json?limit=20", find("Offline").getUrl());

        press(openEdit(row("Offline reading")), DialogInterface.BUTTON_NEUTRAL);
        TestHost.waitFor(() -> list.getAdapter().getItemCount() == 5);
        assertNull(row("Offline reading"));
        assertNull(find("Offline"));
        assertEquals(0, posts(sid));
    }

    @Test
    public void addDialogCleansTheNameAndBuildsTheUrl() throws Exception {
        add(" Pi cs{}<>|\t", 5, 3);
        add("FrontPage", 0, 1);
        String custom = "https://www.reddit.com/user/someone/m/multi/.json?limit=5";
        activity.findViewById(R.id.fab_add_sr).performClick();
        TestHost.waitFor(() -> dialog() != null);
        dialog().getInputSub().setText(custom);
        assertEquals("Custom JSON URL", dialog().getInputDisplayName().getHint().toString());
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        add(" {|} ", 0, 1); // nothing left: nothing added

        TestHost.waitFor(() -> list.getAdapter().getItemCount() == 8 && find(custom) != null);
        assertEquals("https://www.reddit.com/r/Pics/top/.json?t=week&limit=50", find("Pics").getUrl());
        assertEquals("https://www.reddit.com/.json?limit=20", find("Front Page").getUrl());
        assertEquals(custom, find(custom).getUrl());
        assertEquals(8, all().size());
    }

    @Test
    public void swappedOrderIsSavedAndRestored() throws Exception {
        List<String> before = names();
        new SubredditDragCallback(51, 0).onMove(list, holder(0), holder(1));
        TestHost.waitFor(() -> names().get(0).equals(before.get(1)));
        assertEquals(before.get(0), names().get(1));
        StringBuilder ids = new StringBuilder();
        for (String name : names()) ids.append(ids.length() > 0 ? "," : "").append(find(name).getSubscribers());
        String saved = AppPreferences.requireInstance().subredditOrdering;
        assertEquals(ids.toString(), saved);

        TestHost.resetSingletons(); // a restart: preferences read again from storage
        assertEquals(saved, AppPreferences.getInstance2(app).subredditOrdering);
        start();
        TestHost.waitFor(() -> list.getAdapter().getItemCount() == 5);
        assertEquals(before.get(1), names().get(0));
    }

    private void start() {
        activity = Robolectric.buildActivity(ManagerActivityX.class).setup().get();
        list = activity.findViewById(R.id.manager_recycler_view);
    }

    private void add(String name, int sort, int limit) throws Exception {
        activity.findViewById(R.id.fab_add_sr).performClick();
        TestHost.waitFor(() -> dialog() != null);
        dialog().getInputSub().setText(name);
        dialog().getSpinnerSort().setSelection(sort);
        dialog().getSpinnerLimit().setSelection(limit);
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
    }

    private SubredditEditDialog openEdit(View row) throws Exception {
        row.findViewById(R.id.subreddit_edit_button).performClick();
        TestHost.waitFor(() -> dialog() != null && dialog().getInputSub().length() > 0);
        return dialog();
    }

    private SubredditEditDialog dialog() {
        return (SubredditEditDialog) activity.getSupportFragmentManager().findFragmentByTag("edit_dialog");
    }

    private void press(SubredditEditDialog dialog, int button) throws Exception {
        ((AlertDialog) dialog.getDialog()).getButton(button).performClick();
        TestHost.waitFor(() -> dialog() == null);
    }

    private View row(String displayName) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.subreddit_name);
            if (name.getText().toString().equals(displayName)) return list.getChildAt(i);
        }
        return null;
    }

    private RecyclerView.ViewHolder holder(int position) {
        return list.findViewHolderForAdapterPosition(position);
    }

    private List<String> names() {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) holder(i).itemView.findViewById(R.id.subreddit_name)).getText().toString());
        }
        return names;
    }

    private SubredditEntity find(String name) throws Exception {
        for (SubredditEntity sub : all()) if (sub.getName().equals(name) || sub.getDisplayName().equals(name)) return sub;
        return null;
    }

    private List<SubredditEntity> all() throws Exception {
        CacheRepository repo = CacheRepository.getRepository(app);
        return run(() -> BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (s, c) -> repo.loadPagesFiltered(true, false, 0, c)));
    }

    private int posts(int sid) throws Exception {
        CacheRepository repo = CacheRepository.getRepository(app);
        List<PostEntity> posts = run(() -> BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                (s, c) -> repo.loadDownloadsByType(false, sid, c)));
        return posts.size();
    }

    @SuppressWarnings("unchecked")
    private static <T> T run(Callable<Object> call) throws Exception {
        return (T) call.call();
    }
}
