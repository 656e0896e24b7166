package yy.offlinereader.surfer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.navigation.NavigationView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import yy.offlinereader.AppPreferences;
import yy.offlinereader.CacheRepository;
import yy.offlinereader.R;
import yy.offlinereader.TestHost;
import yy.offlinereader.db.entity.PostEntity;
import yy.offlinereader.db.entity.SubredditEntity;
import yy.offlinereader.reader.ReaderActivity;
import yy.offlinereader.stubserver.StubServer;
import yy.offlinereader.viewmodel.SubredditsViewModel;

/** Start and browse jobs: the default subreddits, the drawer, the pages, the filters, the page order. */
@RunWith(RobolectricTestRunner.class)
public class BrowseTest {
    private static final List<String> DEFAULTS =
            Arrays.asList("Front Page", "AskReddit", "Pics", "AskScience+ExplainLikeImFive", "RedditOffline");
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        TestHost.resetSingletons();
        File data = tmp.newFolder();
        TestHost.write(data, "reddit/AskReddit.json", "[{\"id\": \"a1\", \"title\": \"Ask one\"},"
                + " {\"id\": \"a2\", \"title\": \"Ask two\", \"over_18\": true}, {\"id\": \"a3\", \"title\": \"Ask three\"}]");
        TestHost.write(data, "reddit/Pics.json",
                "[{\"id\": \"p1\", \"title\": \"Pic one\"}, {\"id\": \"p2\", \"title\": \"Pic two\", \"over_18\": true}]");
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
        List<SubredditEntity> rows = await((scope, c) -> repo(a).loadPagesFiltered(true, false, 0, c));
        List<String> stored = new ArrayList<>();
        for (SubredditEntity s : rows) stored.add(s.getName());
        assertEquals(DEFAULTS, stored);
        assertEquals(DEFAULTS, drawer(a));
        for (String sub : Arrays.asList("", "r/AskReddit/", "r/Pics/", "r/AskScience+ExplainLikeImFive/", "r/RedditOffline/")) {
            assertTrue(server.requests.toString(), server.requests.contains("/www.reddit.com/" + sub + ".json?limit=20"));
        }
        TestHost.waitFor(() -> shown(a, sid(a, "AskReddit")).equals(Arrays.asList("Ask one", "Ask two", "Ask three")));
    }

    @Test
    public void drawerChoosesAPageAndATapOpensTheReader() throws Exception {
        SurferActivity a = start();
        int pics = sid(a, "Pics");
        Menu menu = ((NavigationView) a.findViewById(R.id.surferNaviView)).getMenu();
        ((MenuBuilder) menu).performItemAction(menu.getItem(2), 0);
        assertEquals(2, ((ViewPager) a.findViewById(R.id.surferViewPager)).getCurrentItem());
        TestHost.waitFor(() -> shown(a, pics).equals(Arrays.asList("Pic one", "Pic two")));

        RecyclerView list = page(a, pics).findViewById(R.id.frag_surfer_recycler_view);
        View row = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals(View.VISIBLE, row.findViewById(R.id.post_nsfw).getVisibility());
        row.findViewById(R.id.post_layout).performClick();
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals(ReaderActivity.class.getName(), intent.getComponent().getClassName());
        List<PostEntity> posts = await((scope, c) -> repo(a).loadDownloadsByType(false, pics, c));
        assertEquals(pics, intent.getIntExtra("BUNDLE_READER_SR", 0));
        assertEquals(posts.get(1).getPosition(), intent.getIntExtra("BUNDLE_READER_POS", 0));
        assertArrayEquals(new int[] {posts.get(0).getPosition(), posts.get(1).getPosition()},
                intent.getIntArrayExtra("BUNDLE_READER_PLI"));
    }

    @Test
    public void hideNsfwAndHideReadFilterThePage() throws Exception {
        prefs().edit().putBoolean("pref_hide_NSFW", true).commit();
        SurferActivity a = start();
        int ask = sid(a, "AskReddit");
        TestHost.waitFor(() -> shown(a, ask).equals(Arrays.asList("Ask one", "Ask three")));
        List<PostEntity> posts = await((scope, c) -> repo(a).loadDownloadsByType(false, ask, c));
        await((scope, c) -> repo(a).getDownloadCount(posts.get(0).getPosition(), c));

        View toggle = page(a, ask).findViewById(R.id.frag_surfer_toggle_read);
        toggle.performClick();
        TestHost.waitFor(() -> shown(a, ask).equals(Arrays.asList("Ask three")));
        assertEquals("Show all posts", toggle.getContentDescription());
        TextView tip = a.findViewById(com.google.android.material.R.id.snackbar_text);
        assertEquals("Read posts are hidden.", tip.getText().toString());
        a.findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        assertTrue(AppPreferences.requireInstance().isFlagSet("flag_skip_tutorial_for_filter_unread"));
        toggle.performClick();
        TestHost.waitFor(() -> shown(a, ask).equals(Arrays.asList("Ask one", "Ask three")));
    }

    @Test
    public void pagesFollowTheSavedOrder() throws Exception {
        SurferActivity a = start();
        SurferActivity.access$getMViewModel$p(a).swapSubreddits(0, 2); // the manager's drag
        assertEquals(Arrays.asList("Pics", "AskReddit", "Front Page", "AskScience+ExplainLikeImFive", "RedditOffline"),
                drawer(a));
        assertEquals("3,2,1,4,5", prefs().getString("subreddit_ordering", ""));
        // the page shown stays on its subreddit, now at index 2
        assertEquals(2, ((ViewPager) a.findViewById(R.id.surferViewPager)).getCurrentItem());
    }

    @Test
    public void reopensOnTheLastPageViewed() throws Exception {
        prefs().edit().putInt("subreddit_current_id", 3).commit();
        ViewPager pager = start().findViewById(R.id.surferViewPager);
        assertEquals(2, pager.getCurrentItem());
        pager.setCurrentItem(1);
        assertEquals(2, prefs().getInt("subreddit_current_id", 0));

        assertEquals(1, ((ViewPager) start().findViewById(R.id.surferViewPager)).getCurrentItem());
        // an id that names no subreddit any more opens the first page and stores its id
        AppPreferences.requireInstance().setCurrentSubredditId(99);
        assertEquals(0, ((ViewPager) start().findViewById(R.id.surferViewPager)).getCurrentItem());
        assertEquals(1, prefs().getInt("subreddit_current_id", 0));
    }

    private static SurferActivity start() throws Exception {
        SurferActivity a = Robolectric.buildActivity(SurferActivity.class).setup().get();
        TestHost.waitFor(() -> {
            List<SubredditEntity> subs = subs(a);
            if (subs == null || subs.size() < DEFAULTS.size()) return false;
            for (SubredditEntity s : subs) if (s.isNeverFetched()) return false;
            return true;
        });
        return a;
    }

    @SuppressWarnings("unchecked")
    private static List<SubredditEntity> subs(SurferActivity a) {
        return (List<SubredditEntity>) SurferActivity.access$getMViewModel$p(a).getSubreddits().getValue();
    }

    private static int sid(SurferActivity a, String name) {
        for (SubredditEntity s : subs(a)) if (s.getName().equals(name)) return s.getSubscribers();
        throw new AssertionError(name);
    }

    private static CacheRepository repo(SurferActivity a) {
        return CacheRepository.getRepository(a);
    }

    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    private static <T> T await(Function2<CoroutineScope, Continuation<? super T>, Object> call) throws Exception {
        return BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, call);
    }

    /** The subreddit entries of the drawer, in order. */
    private static List<String> drawer(SurferActivity a) {
        Menu menu = ((NavigationView) a.findViewById(R.id.surferNaviView)).getMenu();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).getGroupId() == R.id.navi_group_subs) names.add(menu.getItem(i).getTitle().toString());
        }
        return names;
    }

    /** The page (fragment view) of subreddit sid, or null. */
    private static View page(SurferActivity a, int sid) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f.isResumed() && f.getArguments().getInt(SurferFragment.ARG_SR) == sid) return f.getView();
        }
        return null;
    }

    /** The titles of the rows the page's list shows. */
    private static List<String> shown(SurferActivity a, int sid) {
        List<String> titles = new ArrayList<>();
        View page = page(a, sid);
        if (page == null) return titles;
        RecyclerView list = page.findViewById(R.id.frag_surfer_recycler_view);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(i);
            titles.add(row == null ? null : ((TextView) row.itemView.findViewById(R.id.post_title)).getText().toString());
        }
        return titles;
    }
}
