/*
 * Drives the download job under Robolectric. Each test resets the app's singletons, serves a
 * temporary folder through TestHost and writes the JSON and media files it needs there. It then
 * starts DownloadService the way the app does, or calls the media resolvers directly. Results are
 * read back from the notification shadows, the started-service queue, the database through
 * CacheRepository and the cache folder. Coroutine calls are made blocking through run, and j
 * rewrites short test strings into JSON and image URLs, so one helper serves both the written
 * files and the expected values.
 */
package yy.offlinereader;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import androidx.fragment.app.Fragment;
import androidx.room.RoomDatabase;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import kotlin.Pair;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;

import org.junit.*;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import yy.offlinereader.db.OfflineDatabase;
import yy.offlinereader.db.entity.PostEntity;
import yy.offlinereader.db.entity.SubredditEntity;
import yy.offlinereader.downloader.PostProcessor;
import yy.offlinereader.manager.ManagerActivityX;
import yy.offlinereader.media.ContentResolver;
import yy.offlinereader.media.ContentType;
import yy.offlinereader.media.ImgurResolver;
import yy.offlinereader.stubserver.StubServer;
import yy.offlinereader.surfer.SurferActivity;
import yy.offlinereader.surfer.SurferFragment;

/** Download job: DownloadService against the stand-in, and the media rules it rests on. */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
    /**
     * A fresh folder for each test holds every file the server answers with, so files written or
     * deleted by one test never reach another.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Started in setUp and stopped in tearDown; its requests list records the paths the app asked
     * for.
     */
    private StubServer server;
    private AppPreferences prefs;

    @Before
    public void setUp() throws Exception {
        TestHost.resetSingletons();
        server = TestHost.serve(tmp.getRoot());
        prefs = AppPreferences.getInstance2(app);
        // Two albums: Alb1 with two images and Big with five; after j each link is a full image
        // URL.
        write("imgur.json", "{'Alb1': {'images': [{'link': 'I/A1.png'}, {'link': 'I/A2.png'}]}, 'Big': {'images': ["
                + "{'link': 'I/B0.png'}, {'link': 'I/B1.png'}, {'link': 'I/B2.png'}, {'link': 'I/B3.png'}, {'link': 'I/B4.png'}]}}");
        write("gfycat.json", "{'SomeGif': {'mp4Url': 'https://giant.gfycat.com/SomeGif.mp4'}}");
        // Only these six images are served; B2, B3 and Gone.jpg have no file, which the album and
        // Broken cases below rely on.
        for (String f : new String[] {"Img1.jpg", "A1.png", "A2.png", "B0.png", "B1.png", "B4.png"}) write("media/I/" + f, f);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void downloadOfOneSubredditStoresPostsMediaAndComments() throws Exception {
        CacheRepository repo = CacheRepository.getRepository(app);
        int sid = addSubreddit(repo);
        ServiceController<DownloadService> service = startService(false, sid);
        // Done only when the service has stopped itself and its tracker is empty, so the checks
        // below see the final state.
        TestHost.waitFor(() -> shadowOf(service.get()).isStoppedBySelf() && DownloadService.getTracker().isEmpty());

        // The four posts of the listing written in addSubreddit.
        List<PostEntity> posts = run((s, c) -> repo.loadDownloadsByType(false, sid, c));
        assertEquals(4, posts.size());
        for (PostEntity post : posts) {
            String t = post.getTitleHtml();
            // Marked downloaded only when comments and media both came: Broken's image is not served.
            assertEquals(t, !t.equals("Broken"), post.isDownloaded());
            // Picture has one comment with one reply, so its cached list holds 2; Text has 1;
            // Album and Broken have none.
            assertEquals(t, t.equals("Picture") ? 2 : t.equals("Text") ? 1 : 0, AppAnalytics.loadCachedList(post.getJsonUrl()).size());
        }
        // Picture's image and both images of Alb1 end up in the cache folder.
        for (String f : new String[] {"Img1.jpg", "A1.png", "A2.png"}) assertTrue(f, cached(j("I/" + f)));
        assertEquals("Download completed.", text(6001235));
    }

    @Test
    public void resolverIsChosenPerUrlForm() throws Exception {
        // Each expected string reads resolver class, content type, resolved URL; a direct .jpg
        // link resolves to itself as IMAGE.
        assertEquals(j("DirectLinkResolver IMAGE I/Img1.jpg"), resolve(j("I/Img1.jpg")));
        // The query after .gif is dropped from the resolved URL.
        assertEquals(j("DirectLinkResolver GIF I/Anim.gif"), resolve(j("I/Anim.gif?1")));
        // Album links are looked up in the album JSON written in setUp, and the image links are
        // joined with |.
        assertEquals(j("ImgurResolver ALBUM I/A1.png|I/A2.png"), resolve("https://imgur.com/a/Alb1"));
        // A .gifv link becomes the same path ending in .mp4.
        assertEquals(j("GifvResolver VIDEO I/x.mp4"), resolve(j("I/x.gifv")));
        assertEquals("DashResolver VIDEO https://v.redd.it/abc/DASH_240.mp4", resolve("https://v.redd.it/abc"));
        assertEquals("GfycatResolver VIDEO https://giant.gfycat.com/SomeGif.mp4", resolve("https://gfycat.com/SomeGif"));
        // A page of no known form resolves to UNKNOWN with no URL.
        assertEquals("UnknownContentResolver UNKNOWN null", resolve("https://example.com/page"));
    }

    @Test
    public void albumCutOffSeparatorAndMajority() throws Exception {
        // The limit is kept as a string in the preferences.
        prefs.albumLimit = "3";
        String joined = resolve("https://imgur.com/a/Big").substring("ImgurResolver ALBUM ".length());
        // With a limit of 3 the five-image album keeps B0 to B2, then a marker saying 3 out of 5,
        // then the last image B4.
        assertEquals(j("I/B0.png|I/B1.png|I/B2.png|album-cut-off!3 out of 5|I/B4.png"), joined);
        // Split on |, the marker counts as one of the 5 pieces.
        assertEquals(5, ImgurResolver.Companion.splitAlbumUrls(joined).size());
        PostEntity album = new PostEntity(1, "t", "a", 0, "d", 0, false, "/p/", 0, "x", "null", "null", "u");
        album.setVoteState(ContentType.ALBUM);
        album.setThumbnailUrl(joined);
        // splitBody drops the marker, leaving the 4 image URLs to fetch.
        assertEquals(Arrays.asList(j("I/B0.png"), j("I/B1.png"), j("I/B2.png"), j("I/B4.png")), PostProcessor.INSTANCE.splitBody(album));
        // B0, B1 and B4 are served, B2 is not: 3 of 4 is a majority, 2 of 4 is not.
        assertTrue(run((s, c) -> PostProcessor.INSTANCE.majoritySucceeded(album, c)));
        assertTrue(cached(j("I/B4.png")) && !cached(j("I/B2.png")));
        new File(tmp.getRoot(), j("media/I/B4.png")).delete();
        // After B4's file is removed, only B0 and B1 are served, so the check now fails.
        assertFalse(run((s, c) -> PostProcessor.INSTANCE.majoritySucceeded(album, c)));
    }

    @Test
    public void stopEndsTheDownload() throws Exception {
        CacheRepository repo = CacheRepository.getRepository(app);
        int sid = addSubreddit(repo);
        // Hold the download threads so the posts wait in the queue until the user has pressed Cancel.
        CountDownLatch hold = new CountDownLatch(1);
        for (int i = 0; i < 5; i++) DownloadService.getThreadPool().submit(() -> {
            hold.await();
            return null;
        });
        ServiceController<DownloadService> service;
        try {
            service = startService(false, sid);
            // Waits until the notification counts the 4 queued posts, so Cancel is pressed while
            // they are still held.
            TestHost.waitFor(() -> "Downloading 4 posts...".equals(text(6001234)));
            // Cancel is the first action; its saved intent is delivered to the same service as a
            // second start command.
            Notification.Action cancel = notification(6001234).actions[0];
            assertEquals("Cancel", cancel.title.toString());
            // Start id 2 follows the 1 used in startService.
            service.withIntent(shadowOf(cancel.actionIntent).getSavedIntent()).startCommand(0, 2);
        } finally {
            // Released in finally, so the held pool threads are freed even if an assertion above
            // fails.
            hold.countDown();
        }
        TestHost.waitFor(() -> shadowOf(service.get()).isStoppedBySelf() && DownloadService.getTracker().isEmpty());
        // Cancelling leaves neither notification posted.
        assertNull(notification(6001234));
        assertNull(notification(6001235));
        for (PostEntity post : this.<List<PostEntity>>run((s, c) -> repo.loadDownloadsByType(false, sid, c))) {
            assertFalse(post.isDownloaded());
        }
        // Picture's image was never fetched.
        assertFalse(cached(j("I/Img1.jpg")));
    }

    @Test
    public void wifiOnlyDownloadWaitsForWifi() throws Exception {
        int sid = addSubreddit(CacheRepository.getRepository(app));
        wifi(false);
        ServiceController<DownloadService> service = startService(true, sid);
        // It looks every 5 s, 20 times, then gives up ("Download Skipped"; too slow to wait for here).
        TestHost.waitFor(() -> "No wi-fi, waiting to retry... (1/20).".equals(text(6001234)));
        // While waiting, no request for r/Offline's listing has been made.
        assertFalse(server.requests.stream().anyMatch(r -> r.contains("/r/Offline/")));
        wifi(true);
        // Once Wi-Fi is back, the same service goes on to a normal finish.
        TestHost.waitFor(() -> shadowOf(service.get()).isStoppedBySelf() && DownloadService.getTracker().isEmpty());
        assertEquals("Download completed.", text(6001235));
    }

    @Test
    public void stopWhileWaitingForWifiStopsOnce() throws Exception {
        wifi(false);
        // A scheduled download in a new process: the service is the first to open the database.
        ServiceController<DownloadService> service = startService(true, 1);
        // The database's create callback keeps the application, not the service that opened the
        // database first.
        assertSame(app, createCallbackContext());
        TestHost.waitFor(() -> "No wi-fi, waiting to retry... (1/20).".equals(text(6001234)));
        // Cancel is pressed from the notification shown while waiting.
        service.withIntent(shadowOf(notification(6001234).actions[0].actionIntent).getSavedIntent()).startCommand(0, 2);
        TestHost.waitFor(() -> shadowOf(service.get()).isStoppedBySelf());
        // The wait looks again within 5 s and ends there; each stop records one empty (sid 0) row.
        long end = System.currentTimeMillis() + 7_000;
        // Returns early if a second empty row appears, otherwise after 7 s, which covers one more
        // 5 s look.
        TestHost.waitFor(() -> emptyRows() > 1 || System.currentTimeMillis() > end);
        // Exactly one empty row: the stop is recorded once, not again when the wait looks next.
        assertEquals(1, emptyRows());
    }

    @Test
    public void downloadOfNothingStops() throws Exception {
        ServiceController<DownloadService> service = startService(false, 99); // a sid that names no subreddit
        TestHost.waitFor(() -> shadowOf(service.get()).isStoppedBySelf());
        // No progress notification was ever posted.
        assertNull(notification(6001234));
    }

    @Test
    public void confirmationAsksByModeAndWifiAndItsButtonsStartOrNot() throws Exception {
        SurferActivity a = Robolectric.buildActivity(SurferActivity.class).setup().get();
        // Waits for a pager page to be resumed, since its view is needed for the pull.
        TestHost.waitFor(() -> a.getSupportFragmentManager().getFragments().stream().anyMatch(Fragment::isResumed));
        Fragment page = a.getSupportFragmentManager().getFragments().stream().filter(Fragment::isResumed).findFirst().get();
        // The subreddit id of that page, which a download started from it must carry.
        Integer sid = page.getArguments().getInt(SurferFragment.ARG_SR);
        // {mode, on Wi-Fi, asks}: 0 never asks, 1 asks only off Wi-Fi, other values always ask.
        for (int[] c : new int[][] {{0, 0, 0}, {1, 1, 0}, {1, 0, 1}, {2, 1, 1}}) {
            prefs.downloadConfirmation = c[0];
            wifi(c[1] == 1);
            // Cleared each round so getLatestAlertDialog only sees a dialog this pull opened.
            ShadowAlertDialog.reset();
            pull(page.getView().findViewById(R.id.frag_surfer_refresher));
            // Without a dialog the service starts at once with the page's id; with one nothing
            // starts yet.
            assertEquals(c[2] == 0 ? sid : null, started());
            assertEquals(c[2] == 1, ShadowAlertDialog.getLatestAlertDialog() != null);
        }
        // The dialog left open by the last case {2, 1, 1}: its negative button starts nothing.
        press(DialogInterface.BUTTON_NEGATIVE);
        assertNull(started());
        pull(page.getView().findViewById(R.id.frag_surfer_refresher));
        // A new pull asks again, and the positive button starts the page's download.
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(sid, started());
        // The manager's swipe downloads all: -1, or -2 (sync-enabled only) without pref_dl_include_all.
        prefs.downloadIncludeAll = false;
        pull(Robolectric.buildActivity(ManagerActivityX.class).setup().get().findViewById(R.id.swipe_download_all_subs));
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals((Integer) (-2), started());
    }

    /** A pull (swipe) on a SwipeRefreshLayout: its listener's onRefresh. */
    private static void pull(View layout) throws Exception {
        // The listener is a private field of SwipeRefreshLayout, read by reflection so onRefresh
        // can be called as a finished swipe would call it.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
        TestHost.waitFor(() -> true);
    }

    private static void press(int button) throws Exception {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        TestHost.waitFor(() -> true);
    }

    /** The subreddit_ids of the next started DownloadService, or null. */
    private Integer started() {
        // Each call takes the next intent off the started-service queue, so a later call only sees
        // later starts; a missing extra gives 0.
        Intent intent = shadowOf(app).getNextStartedService();
        return intent == null ? null : intent.getIntExtra("subreddit_ids", 0);
    }

    private void wifi(boolean on) {
        // Reports a connected network of type Wi-Fi or mobile.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, on ? ConnectivityManager.TYPE_WIFI
                        : ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** Waits for the first-start sync of the default subreddits, then adds r/Offline with its posts. */
    private int addSubreddit(CacheRepository repo) throws Exception {
        // Makes a first repository query, then waits until the server has seen a request for
        // r/RedditOffline before adding anything.
        run((s, c) -> repo.loadPagesFiltered(true, false, 0, c));
        TestHost.waitFor(() -> server.requests.stream().anyMatch(r -> r.contains("/r/RedditOffline/")));
        // Four posts: Picture with an image and a two-level thread, Album with a two-image album,
        // Text with self text and one comment, and Broken whose image is not served.
        write("reddit/Offline.json", "[{'id': 'p1', 'title': 'Picture', 'url': 'I/Img1.jpg', 'comments': [{'author': 'a',"
                + " 'body': 'nice', 'replies': [{'author': 'b', 'body': 'yes'}]}]}, {'id': 'p2', 'title': 'Album',"
                + " 'url': 'https://imgur.com/a/Alb1'}, {'id': 'p3', 'title': 'Text', 'selftext': 'hello', 'comments':"
                + " [{'author': 'c', 'body': 'hi'}]}, {'id': 'p4', 'title': 'Broken', 'url': 'I/Gone.jpg'}]");
        SubredditEntity sub = new SubredditEntity("Offline", "Offline", 0, 1, 0, "https://www.reddit.com/r/Offline/.json?limit=10");
        run((s, c) -> repo.addPage(sub, c));
        // Read after addPage; the tests pass this value to the service as the subreddit id.
        return sub.getSubscribers();
    }

    /** Starts the service as the app does, then drives it with the started intent. */
    private ServiceController<DownloadService> startService(boolean wifiOnly, int sid) {
        // startDownload leaves the intent in the started-service queue; the controller then builds
        // the service with that intent and delivers it with start id 1.
        DownloadService.startDownload(app, wifiOnly, sid);
        return Robolectric.buildService(DownloadService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
    }

    private int emptyRows() throws Exception {
        // Rows loaded for id 0, which is how each stop is recorded.
        return this.<List<PostEntity>>run((s, c) -> CacheRepository.getRepository(app).loadDownloadsByType(false, 0, c)).size();
    }

    /** The context that the database's create callback keeps as long as the database lives. */
    private static Object createCallbackContext() throws Exception {
        // Reads RoomDatabase's private callback list by reflection; the first entry's context
        // field is returned.
        Field callbacks = RoomDatabase.class.getDeclaredField("mCallbacks");
        callbacks.setAccessible(true);
        Object callback = ((List<?>) callbacks.get(OfflineDatabase.getInstance())).get(0);
        Field context = callback.getClass().getDeclaredField("context");
        context.setAccessible(true);
        return context.get(callback);
    }

    private Notification notification(int id) {
        return shadowOf((NotificationManager) app.getSystemService(Application.NOTIFICATION_SERVICE)).getNotification(id);
    }

    private String text(int id) {
        Notification n = notification(id);
        // Null when no notification with that id is posted.
        return n == null ? null : String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT));
    }

    private boolean cached(String url) {
        // A URL counts as cached when the file named by cacheFileName exists in the cache folder.
        return new File(prefs.cacheDir + AppAnalytics.cacheFileName(url)).isFile();
    }

    private String resolve(String url) throws Exception {
        ContentResolver resolver = ContentResolver.Companion.forUrl(url);
        Pair<?, ?> r = run((s, c) -> resolver.resolve(c));
        // Formats as class name, content type and URL, matching the strings in
        // resolverIsChosenPerUrlForm.
        return resolver.getClass().getSimpleName() + " " + r.getFirst() + " " + r.getSecond();
    }

    /** JSON with ' for " and I/ for https://i.imgur.com/ (media/I/ for media/i.imgur.com/). */
    private static String j(String s) {
        return s.replace('\'', '"').replace("I/", "https://i.imgur.com/").replace("media/https://", "media/");
    }

    private void write(String path, String text) throws Exception {
        // Both the path and the content go through j.
        TestHost.write(tmp.getRoot(), j(path), j(text));
    }

    private <T> T run(Function2<CoroutineScope, Continuation<Object>, Object> block) throws Exception {
        // The unchecked cast lets each caller choose the result type; a wrong choice fails where
        // the result is used, not here.
        return (T) BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, block);
    }
}
