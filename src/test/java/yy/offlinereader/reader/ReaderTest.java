/*
 * Opens ReaderActivity on posts stored the way a download leaves them: a repository row, one cache
 * file per media URL and a cached comment list. Tests check the post header for each content type,
 * the comment rows and their collapsing, the read mark, and the image HTML passed on to
 * WebViewerActivity. setUp resets the singletons and serves an empty temp folder. Comments are
 * ReaderPost objects whose title holds the author and whose score holds the nesting depth, as the
 * comment helper fills them.
 */
package yy.offlinereader.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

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

import yy.offlinereader.AppAnalytics;
import yy.offlinereader.AppPreferences;
import yy.offlinereader.CacheRepository;
import yy.offlinereader.R;
import yy.offlinereader.TestHost;
import yy.offlinereader.db.entity.PostEntity;
import yy.offlinereader.media.ContentType;
import yy.offlinereader.stubserver.StubServer;
import yy.offlinereader.viewmodel.PostViewModel;

/** Read job: ReaderActivity on a downloaded post (row, cached media files, cached comment list). */
@RunWith(RobolectricTestRunner.class)
public class ReaderTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private StubServer server;
    private AppPreferences prefs;
    private CacheRepository repo;

    @Before
    public void setUp() throws Exception {
        TestHost.resetSingletons();
        server = TestHost.serve(tmp.getRoot()); // empty: the first-start sync of the defaults finds nothing
        // prefs supplies cacheDir, the folder where the media files are written and which the
        // viewer gets as its base URL.
        prefs = AppPreferences.getInstance2(RuntimeEnvironment.getApplication());
        repo = CacheRepository.getRepository(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void readerShowsImagePostAndCommentsMarksItReadAndOpensTheImage() throws Exception {
        String img = "https://i.example.com/cat.png";
        // The same URL is the post's link and its only media entry, so a single cached file
        // carries its name.
        PostEntity post = store("A cat", "null", img, ContentType.IMAGE, img, comment("bob", "Nice cat", 0));
        ReaderActivity activity = open(post);
        RecyclerView rv = recycler(activity);
        // Adapter position 0 is the post header and position 1 the first comment.
        TestHost.waitFor(() -> text(row(rv, 0, R.id.op_title)).contains("A cat") && text(row(rv, 1, R.id.comment_body)).equals("Nice cat"));
        TestHost.waitFor(() -> model(activity).getPost().getValue().isRead()); // Room LiveData of the post's row

        WebView web = activity.findViewById(R.id.op_webview);
        TestHost.waitFor(() -> web.getVisibility() == View.VISIBLE);
        // An ACTION_UP touch on the web view opens the full viewer; Robolectric records the intent
        // instead of launching it.
        web.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        Intent viewer = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewerActivity.class.getName(), viewer.getComponent().getClassName());
        // With the cache folder as the base URL, the relative file names in the HTML resolve to
        // the cached files.
        assertEquals("file://" + prefs.cacheDir, viewer.getStringExtra("base_url"));
        assertTrue(viewer.getStringExtra("data").contains("<img src='" + name(img) + "'"));
        WebViewerActivity full = Robolectric.buildActivity(WebViewerActivity.class, viewer).setup().get();
        // Building the viewer from the recorded intent checks that it loads the same HTML it was
        // given.
        assertEquals(viewer.getStringExtra("data"), shadowOf(full.mWebView).getLastLoadDataWithBaseURL().data);
    }

    /** A tap collapses a comment into exactly its deeper replies; a second tap puts them back in order. */
    @Test
    public void collapsingACommentHidesExactlyItsRepliesAndExpandingRestoresThem() throws Exception {
        // Depths 0, 1, 2, 1, 0: b and d reply to a, c replies to b, and e starts a new top-level
        // thread.
        ReaderActivity activity = open(store("Talk", "null", null, ContentType.TEXT, null, comment("a", "A", 0),
                comment("b", "B", 1), comment("c", "C", 2), comment("d", "D", 1), comment("e", "E", 0)));
        RecyclerView rv = recycler(activity);
        // Six rows: the header plus five comments.
        TestHost.waitFor(() -> rv.getAdapter().getItemCount() == 6);
        // The view model's own list object, read again after each tap, so it shows the current
        // state.
        List<?> list = model(activity).getState().getValue();

        tap(rv, 2); // b: only c goes, d stays (same level)
        assertEquals("[a, b, d, e]", authors(list));
        tap(rv, 1); // a: b (holding c) and d go
        assertEquals("[a, e]", authors(list));
        assertEquals(3, rv.getAdapter().getItemCount());
        // The collapsed header is read after rebinding and matched as a substring.
        TestHost.waitFor(() -> text(row(rv, 1, R.id.comment_header)).contains("Show this comment and 2 more"));
        // Expanding a brings back b and d, but b stays collapsed, so c stays hidden until b is
        // tapped again.
        tap(rv, 1);
        assertEquals("[a, b, d, e]", authors(list));
        tap(rv, 2);
        assertEquals("[a, b, c, d, e]", authors(list));
    }

    /** The post header by type: a self post shows its text; an album lists its cached files and the cut-off note. */
    @Test
    public void selfPostShowsItsTextAndAlbumHtmlListsTheCachedFiles() throws Exception {
        // The self text is stored escaped and shown as plain "Hello self", so it is unescaped and
        // then rendered as HTML.
        ReaderActivity self = open(store("Self", "&lt;p&gt;Hello self&lt;/p&gt;", null, ContentType.TEXT, null));
        TextView body = self.findViewById(R.id.op_textview);
        TestHost.waitFor(() -> body.getVisibility() == View.VISIBLE);
        assertEquals("Hello self", text(body));

        String a = "https://i.example.com/a.png", b = "https://i.example.com/b.mp4", e = "https://i.example.com/e.png";
        // Media entries are split on "|"; the album-cut-off entry appears as the note "Showing the
        // first 2 out of 5 in this album" at its place in the list.
        ReaderActivity album = open(store("Album", "null", "https://imgur.com/a/x", ContentType.ALBUM,
                a + "|" + b + "|album-cut-off!2 out of 5|" + e));
        WebView web = album.findViewById(R.id.op_webview);
        TestHost.waitFor(() -> web.getVisibility() == View.VISIBLE);
        String html = shadowOf(web).getLastLoadDataWithBaseURL().data;
        // Required order: the image for a, the mp4 source for b, the note, then the image for e.
        assertTrue(html, html.matches("(?s).*<img src='" + name(a) + "'.*<source src='" + name(b) + "' type='video/mp4'>"
                + ".*Showing the first 2 out of 5 in this album.*<img src='" + name(e) + "'.*"));
        // A limit of -1 keeps trailing empty pieces, so the piece count minus one is exactly the
        // number of separators.
        assertEquals(3, html.split("<hr />", -1).length - 1); // none after the note
    }

    /** Stores a post as the download leaves it: the row, its media files and its comment list. */
    private PostEntity store(String title, String selfHtml, String url, ContentType type, String media, ReaderPost... comments)
            throws Exception {
        // The permalink comes from the lowercased title, so each post in a test gets its own
        // permalink and JSON URL, and that URL names its cached comment list.
        String permalink = "/r/pics/comments/" + title.toLowerCase() + "/x/";
        PostEntity p = new PostEntity(7, title, "op", 0L, "i.example.com", comments.length, false, permalink, 5, "pics",
                "null", selfHtml, url != null ? url : "https://www.reddit.com" + permalink);
        p.setVoteState(type);
        p.setThumbnailUrl(media);
        p.setDownloaded(true);
        // addDownload is a suspend function; runBlocking returns only once the row is stored.
        BuildersKt.<Object>runBlocking(EmptyCoroutineContext.INSTANCE, (s, c) -> repo.addDownload(p, c));
        // One file per "|"-separated media entry, named the way the app names cache files, so the
        // reader finds every one of them.
        if (media != null) for (String u : media.split("\\|")) TestHost.write(new File(prefs.cacheDir), name(u), "x");
        // The comment list is saved under the post's JSON URL; no comments still saves an empty
        // list.
        AppAnalytics.saveCachedList(p.getJsonUrl(), new ArrayList<>(Arrays.asList(comments)));
        return p;
    }

    private static ReaderPost comment(String author, String body, int depth) {
        ReaderPost c = new ReaderPost();
        c.title = author;
        c.html = "&lt;p&gt;" + body + "&lt;/p&gt;";
        c.score = depth;
        return c;
    }

    private static ReaderActivity open(PostEntity p) {
        // Subreddit 7 matches the sid that store gives every post, and the position list holds
        // only this post.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReaderActivity.class).putExtra("BUNDLE_READER_SR", 7)
                .putExtra("BUNDLE_READER_POS", p.getPosition()).putExtra("BUNDLE_READER_PLI", new int[]{p.getPosition()});
        return Robolectric.buildActivity(ReaderActivity.class, intent).setup().get();
    }

    private static RecyclerView recycler(ReaderActivity activity) throws Exception {
        // The fragment's recycler view may not exist right after setup, so the lookup waits for
        // it.
        TestHost.waitFor(() -> activity.findViewById(R.id.frag_reader_recycler_view) != null);
        return activity.findViewById(R.id.frag_reader_recycler_view);
    }

    private static View row(RecyclerView rv, int row, int id) {
        RecyclerView.ViewHolder holder = rv.findViewHolderForAdapterPosition(row);
        // null while the position is not bound; text turns that into an empty string.
        return holder == null ? null : holder.itemView.findViewById(id);
    }

    /** Once the rows are rebound with their current positions. */
    private static void tap(RecyclerView rv, int row) throws Exception {
        // Waiting until no adapter updates are pending keeps positions right after the previous
        // collapse or expand.
        TestHost.waitFor(() -> !rv.hasPendingAdapterUpdates() && row(rv, row, R.id.comment_layout) != null);
        row(rv, row, R.id.comment_layout).performClick();
    }

    private static String authors(List<?> list) {
        return list.stream().map(o -> ((ReaderPost) o).title).collect(Collectors.toList()).toString();
    }

    private static PostViewModel model(ReaderActivity activity) {
        // The first fragment in the manager is taken to be the ReaderFragment.
        return ReaderFragment.getViewModel((ReaderFragment) activity.getSupportFragmentManager().getFragments().get(0));
    }

    private static String name(String url) {
        return AppAnalytics.cacheFileName(url);
    }

    private static String text(View view) {
        return view == null ? "" : ((TextView) view).getText().toString();
    }

}
