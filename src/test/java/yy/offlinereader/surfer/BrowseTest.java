/*
 * Drives the launcher activity under Robolectric against a local HTTP stub that serves two
 * subreddits from a temporary folder, then checks the drawer, pager pages, post rows, filters,
 * saved order and saved current page. Each test calls start(), which builds the activity and polls
 * until the view model lists five subreddit entities, none still unfetched. The helpers then read
 * state straight from views, the fragment manager, default shared preferences and the repository,
 * whose suspend functions are run from Java through await. setUp clears singletons and tearDown
 * clears the static order list, so no test sees another's state.
 */
package yy.offlinereader.surfer;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.*;
import android.preference.PreferenceManager;
import android.view.*;
import android.widget.TextView;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import com.google.android.material.navigation.NavigationView;
import java.io.File;
import java.lang.reflect.Field;
import java.util.*;
import kotlin.coroutines.*;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.*;
import org.junit.*;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.*;
import yy.offlinereader.*;
import yy.offlinereader.db.entity.*;
import yy.offlinereader.manager.ManagerActivityX;
import yy.offlinereader.reader.ReaderActivity;
import yy.offlinereader.stubserver.StubServer;
import yy.offlinereader.viewmodel.SubredditsViewModel;

/** Start and browse: the default subreddits, drawer, pages, post filters, page order, last page. */
@RunWith(RobolectricTestRunner.class)
public class BrowseTest {
    /**
     * Only AskReddit and Pics get data files. The stub answers the Front Page (the empty path)
     * with both files' posts, and the other two with 404, since neither name has a file.
     */
    private static final List<String> DEFAULTS =
            asList("Front Page", "AskReddit", "Pics", "AskScience+ExplainLikeImFive", "RedditOffline");
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        TestHost.resetSingletons();
        File data = tmp.newFolder();
        // The JSON is written with single quotes and turned valid by replace. a2 and p2 carry
        // over_18, which gives the NSFW checks one hidden or badged row per page. The stub fills
        // in name, permalink and the other reddit fields.
        TestHost.write(data, "reddit/AskReddit.json", ("[{'id': 'a1', 'title': 'Ask one'}, {'id': 'a2', 'title': 'Ask two',"
                + " 'over_18': true}, {'id': 'a3', 'title': 'Ask three'}]").replace('\'', '"'));
        TestHost.write(data, "reddit/Pics.json",
                "[{'id': 'p1', 'title': 'Pic one'}, {'id': 'p2', 'title': 'Pic two', 'over_18': true}]".replace('\'', '"'));
        server = TestHost.serve(data);
    }

    @After
    public void tearDown() {
        server.stop();
        SubredditsViewModel.getOrderIds().clear(); // the in-process copy of the saved order
    }

    @Test
    public void firstStartStoresSyncsAndListsTheDefaultSubreddits() throws Exception {
        SurferActivity a = start();
        assertEquals(DEFAULTS, drawer(a));
        for (String sub : asList("", "r/AskReddit/", "r/Pics/", "r/AskScience+ExplainLikeImFive/", "r/RedditOffline/")) {
            assertTrue(server.requests.toString(), server.requests.contains("/www.reddit.com/" + sub + ".json?limit=20"));
        }
        // Rows bind asynchronously, so this polls. a2 shows here because pref_hide_NSFW is not set
        // in this test.
        TestHost.waitFor(() -> shown(a, sid(a, "AskReddit")).equals(asList("Ask one", "Ask two", "Ask three")));
    }

    @Test
    public void drawerChoosesAPageAndATapOpensTheReader() throws Exception {
        SurferActivity a = start();
        int pics = sid(a, "Pics");
        ((MenuBuilder) menu(a)).performItemAction(menu(a).getItem(2), 0);
        assertEquals(2, current(a));
        TestHost.waitFor(() -> shown(a, pics).equals(asList("Pic one", "Pic two")));
        assertEquals("Pics", ((Toolbar) page(a, pics).findViewById(R.id.frag_surfer_toolbar)).getTitle());

        RecyclerView list = page(a, pics).findViewById(R.id.frag_surfer_recycler_view);
        // Adapter position 1 is p2, the over_18 post, so its NSFW badge must be visible.
        View row = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals(View.VISIBLE, row.findViewById(R.id.post_nsfw).getVisibility());
        row.findViewById(R.id.post_layout).performClick();
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals(ReaderActivity.class.getName(), intent.getComponent().getClassName());
        // The intent carries positions stored in the database, so the test loads Pics' stored
        // posts to compare. POS must be the tapped post's position, and PLI the positions of both
        // posts in list order.
        List<PostEntity> posts = await((x, c) -> repo(a).loadDownloadsByType(false, pics, c));
        assertEquals(pics, intent.getIntExtra("BUNDLE_READER_SR", 0));
        assertEquals(posts.get(1).getPosition(), intent.getIntExtra("BUNDLE_READER_POS", 0));
        assertArrayEquals(new int[] {posts.get(0).getPosition(), posts.get(1).getPosition()},
                intent.getIntArrayExtra("BUNDLE_READER_PLI"));
        // pages swiped away give back their drawer toggle: the drawer keeps one per page that has its view
        ((ViewPager) a.findViewById(R.id.surferViewPager)).setCurrentItem(4, false);
        DrawerLayout drawer = a.findViewById(R.id.surferDrawerLayout);
        Field listeners = DrawerLayout.class.getDeclaredField("mListeners");
        listeners.setAccessible(true);
        long toggles = ((List<?>) listeners.get(drawer)).stream().filter(l -> l instanceof ActionBarDrawerToggle).count();
        assertEquals(a.getSupportFragmentManager().getFragments().stream().filter(f -> f.getView() != null).count(), toggles);
    }

    @Test
    public void fixedDrawerEntriesOpenTheirScreens() throws Exception {
        SurferActivity a = start();
        assertFalse(menu(a).findItem(R.id.nav_debug).isVisible());
        menu(a).performIdentifierAction(R.id.nav_manage, 0);
        assertEquals(ManagerActivityX.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        menu(a).performIdentifierAction(R.id.nav_schedule, 0);
        assertEquals(SchedulerActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        menu(a).performIdentifierAction(R.id.nav_settings, 0);
        // Settings is started for a result, and only its request code is checked.
        assertEquals(10003, shadowOf(a).getNextStartedActivityForResult().requestCode);
    }

    @Test
    public void hideNsfwAndHideReadFilterThePage() throws Exception {
        // Committed before start, so the first load of AskReddit already drops a2 and shows only
        // Ask one and Ask three.
        prefs().edit().putBoolean("pref_hide_NSFW", true).commit();
        SurferActivity a = start();
        int ask = sid(a, "AskReddit");
        TestHost.waitFor(() -> shown(a, ask).equals(asList("Ask one", "Ask three")));
        List<PostEntity> posts = await((x, c) -> repo(a).loadDownloadsByType(false, ask, c));
        await((x, c) -> repo(a).markDownloadRead(posts.get(0).getPosition(), c)); // "Ask one" read

        // This toolbar button switches the list between all posts and unread ones. It works on top
        // of the NSFW filter, so a2 stays hidden throughout.
        View toggle = page(a, ask).findViewById(R.id.frag_surfer_toggle_read);
        toggle.performClick();
        TestHost.waitFor(() -> shown(a, ask).equals(asList("Ask three")));
        assertEquals("Show all posts", toggle.getContentDescription());
        // The first use of the filter shows a snackbar tip. Tapping its action must set the flag
        // that skips this tip from then on.
        TextView tip = a.findViewById(com.google.android.material.R.id.snackbar_text);
        assertEquals("Read posts are hidden.", tip.getText().toString());
        a.findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        assertTrue(AppPreferences.requireInstance().isFlagSet("flag_skip_tutorial_for_filter_unread"));
        // Toggling back restores the read post, while the NSFW filter still keeps a2 out.
        toggle.performClick();
        TestHost.waitFor(() -> shown(a, ask).equals(asList("Ask one", "Ask three")));
    }

    @Test
    public void pagesFollowTheSavedOrder() throws Exception {
        SurferActivity a = start();
        // Reaches the activity's view model and swaps positions 0 and 2. The drawer must reflect
        // it at once, without a restart.
        SurferActivity.access$getMViewModel$p(a).swapSubreddits(0, 2); // the manager's drag
        assertEquals(asList("Pics", "AskReddit", "Front Page", "AskScience+ExplainLikeImFive", "RedditOffline"), drawer(a));
        // The saved string lists the five entries in their new order: 1,2,3,4,5 with the first and
        // third swapped gives 3,2,1,4,5.
        assertEquals("3,2,1,4,5", prefs().getString("subreddit_ordering", ""));
        // Front Page, the subreddit on screen before the swap, moved from index 0 to 2, and the
        // pager must follow it there.
        assertEquals(2, current(a)); // the page shown stays on its subreddit
    }

    @Test
    public void reopensOnTheLastPageViewed() throws Exception {
        SurferActivity a = start();
        ((ViewPager) a.findViewById(R.id.surferViewPager)).setCurrentItem(2); // a swipe to Pics
        assertEquals(sid(a, "Pics"), prefs().getInt("subreddit_current_id", 0));
        assertTrue(menu(a).getItem(2).isChecked());

        TestHost.resetSingletons(); // a new process on the same data
        // The stored Pics id maps back to index 2 in the rebuilt activity.
        assertEquals(2, current(start()));
        // an id that names no subreddit any more opens the first page and stores its id
        prefs().edit().putInt("subreddit_current_id", 99).commit();
        TestHost.resetSingletons();
        assertEquals(0, current(start()));
        // The id is read from the first activity's list, which holds the same stored subreddits.
        assertEquals(sid(a, "Front Page"), prefs().getInt("subreddit_current_id", 0));
    }

    /** Starts the launcher; waits until the five default subreddits are stored and synced. */
    private static SurferActivity start() throws Exception {
        // setup() runs create, start, post-create, resume and visible, so the views and the pager
        // exist on return. Data still loads asynchronously, hence the wait that follows.
        SurferActivity a = Robolectric.buildActivity(SurferActivity.class).setup().get();
        // Waits until all five entities exist and none reports isNeverFetched, so that every test
        // starts after the first sync of all five.
        TestHost.waitFor(() -> subs(a) != null && subs(a).size() == 5 && subs(a).stream().noneMatch(SubredditEntity::isNeverFetched));
        return a;
    }

    private static List<SubredditEntity> subs(SurferActivity a) {
        // Null until the LiveData gets its first value; the cast is unchecked.
        return (List<SubredditEntity>) SurferActivity.access$getMViewModel$p(a).getSubreddits().getValue();
    }

    private static int sid(SurferActivity a, String name) {
        // Matches by exact name and returns getSubscribers() of that entity. The tests pass this
        // value as the subreddit id to pages, intents and preferences. get() throws when no entity
        // has the name.
        return subs(a).stream().filter(s -> s.getName().equals(name)).findFirst().get().getSubscribers();
    }

    private static CacheRepository repo(SurferActivity a) {
        return CacheRepository.getRepository(a);
    }

    private static SharedPreferences prefs() {
        // These are the default preferences, so tests can seed and read the app's keys, such as
        // pref_hide_NSFW and subreddit_current_id.
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    private static <T> T await(Function2<CoroutineScope, Continuation<? super T>, Object> call) throws Exception {
        // Runs a suspend function from Java. The lambda receives the scope and a continuation and
        // passes the continuation on as the suspend call's last argument, and runBlocking blocks
        // the test thread until the result arrives.
        return BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, call);
    }

    private static int current(SurferActivity a) {
        return ((ViewPager) a.findViewById(R.id.surferViewPager)).getCurrentItem();
    }

    private static Menu menu(SurferActivity a) {
        return ((NavigationView) a.findViewById(R.id.surferNaviView)).getMenu();
    }

    /** The subreddit entries of the drawer, in order. */
    private static List<String> drawer(SurferActivity a) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < menu(a).size(); i++) {
            // Only items in navi_group_subs count, which leaves out the fixed entries such as
            // manage, schedule and settings.
            if (menu(a).getItem(i).getGroupId() == R.id.navi_group_subs) names.add(menu(a).getItem(i).getTitle().toString());
        }
        return names;
    }

    /** The page of subreddit sid, or null. */
    private static View page(SurferActivity a, int sid) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            // Only resumed fragments are searched, and the first one whose ARG_SR equals sid wins.
            if (f.isResumed() && f.getArguments().getInt(SurferFragment.ARG_SR) == sid) return f.getView();
        }
        return null;
    }

    /** The titles of the rows the page's list shows. */
    private static List<String> shown(SurferActivity a, int sid) {
        List<String> titles = new ArrayList<>();
        // When the page or its list is missing, the result is an empty list.
        RecyclerView list = page(a, sid) == null ? null : page(a, sid).findViewById(R.id.frag_surfer_recycler_view);
        for (int i = 0; list != null && i < list.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(i);
            // A row that is not yet laid out adds null. The list therefore can't equal the
            // expected titles until every row is bound, and waitFor keeps polling until then.
            titles.add(row == null ? null : ((TextView) row.itemView.findViewById(R.id.post_title)).getText().toString());
        }
        return titles;
    }
}
