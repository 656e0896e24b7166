package yy.offlinereader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import kotlin.Pair;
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
import org.robolectric.android.controller.ServiceController;

import yy.offlinereader.db.entity.PostEntity;
import yy.offlinereader.db.entity.SubredditEntity;
import yy.offlinereader.downloader.PostProcessor;
import yy.offlinereader.media.ContentResolver;
import yy.offlinereader.media.ContentType;
import yy.offlinereader.media.ImgurResolver;
import yy.offlinereader.stubserver.StubServer;

/** Download job: DownloadService against the stand-in, and the media rules it rests on. */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private final Application app = RuntimeEnvironment.getApplication();
    private File data;
    private StubServer server;
    private AppPreferences prefs;

    @Before
    public void setUp() throws Exception {
        TestHost.resetSingletons();
        data = tmp.getRoot();
        server = TestHost.serve(data);
        prefs = AppPreferences.getInstance2(app);
        TestHost.write(data, "imgur.json", j("{'Alb1': {'images': [{'link': 'https://i.imgur.com/A1.png'},"
                + " {'link': 'https://i.imgur.com/A2.png'}]}, 'Big': {'images': [{'link': 'https://i.imgur.com/B0.png'},"
                + " {'link': 'https://i.imgur.com/B1.png'}, {'link': 'https://i.imgur.com/B2.png'},"
                + " {'link': 'https://i.imgur.com/B3.png'}, {'link': 'https://i.imgur.com/B4.png'}]}}"));
        TestHost.write(data, "gfycat.json", j("{'SomeGif': {'mp4Url': 'https://giant.gfycat.com/SomeGif.mp4'}}"));
        for (String f : new String[] {"Img1.jpg", "A1.png", "A2.png", "B0.png", "B1.png", "B4.png"}) {
            TestHost.write(data, "media/i.imgur.com/" + f, f);
        }
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void downloadOfOneSubredditStoresPostsMediaAndComments() throws Exception {
        CacheRepository repo = CacheRepository.getRepository(app);
        int sid = addSubreddit(repo);
        ServiceController<DownloadService> service = startService(sid);
        TestHost.waitFor(() -> shadowOf(service.get()).isStoppedBySelf() && DownloadService.getTracker().isEmpty());

        List<PostEntity> posts = run((s, c) -> repo.loadDownloadsByType(false, sid, c));
        assertEquals(3, posts.size());
        for (PostEntity post : posts) {
            assertTrue(post.getTitleHtml(), post.isDownloaded());
            assertTrue(post.getTitleHtml(), AppAnalytics.loadCachedList(post.getJsonUrl()) != null);
        }
        for (String f : new String[] {"Img1.jpg", "A1.png", "A2.png"}) assertTrue(f, cached("https://i.imgur.com/" + f));
        PostEntity picture = posts.stream().filter(p -> p.getTitleHtml().equals("Picture")).findFirst().get();
        assertEquals(2, AppAnalytics.loadCachedList(picture.getJsonUrl()).size());
        assertEquals("Download completed.", lastNotificationText());
    }

    @Test
    public void resolverIsChosenPerUrlForm() throws Exception {
        assertEquals("DirectLinkResolver IMAGE https://i.imgur.com/Img1.jpg", resolve("https://i.imgur.com/Img1.jpg"));
        assertEquals("ImgurResolver ALBUM https://i.imgur.com/A1.png|https://i.imgur.com/A2.png", resolve("https://imgur.com/a/Alb1"));
        assertEquals("GifvResolver VIDEO https://i.imgur.com/x.mp4", resolve("https://i.imgur.com/x.gifv"));
        assertEquals("DashResolver VIDEO https://v.redd.it/abc/DASH_240.mp4", resolve("https://v.redd.it/abc"));
        assertEquals("GfycatResolver VIDEO https://giant.gfycat.com/SomeGif.mp4", resolve("https://gfycat.com/SomeGif"));
        assertEquals("UnknownContentResolver UNKNOWN null", resolve("https://example.com/page"));
    }

    @Test
    public void albumCutOffSeparatorAndMajority() throws Exception {
        prefs.albumLimit = "3";
        String joined = resolve("https://imgur.com/a/Big").substring("ImgurResolver ALBUM ".length());
        List<String> kept = Arrays.asList("https://i.imgur.com/B0.png", "https://i.imgur.com/B1.png",
                "https://i.imgur.com/B2.png", "https://i.imgur.com/B4.png");
        List<String> split = new ArrayList<>(kept);
        split.add(3, "album-cut-off!3 out of 5");
        assertEquals(split, ImgurResolver.Companion.splitAlbumUrls(joined));
        PostEntity album = post("https://imgur.com/a/Big");
        album.setVoteState(ContentType.ALBUM);
        album.setThumbnailUrl(joined);
        assertEquals(kept, PostProcessor.INSTANCE.splitBody(album));
        // B0, B1 and B4 are served, B2 is not: 3 of 4 is a majority, 2 of 4 is not.
        assertTrue(run((s, c) -> PostProcessor.INSTANCE.majoritySucceeded(album, c)));
        assertTrue(cached("https://i.imgur.com/B4.png") && !cached("https://i.imgur.com/B2.png"));
        new File(data, "media/i.imgur.com/B4.png").delete();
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
            service = startService(sid);
            TestHost.waitFor(() -> "Downloading 3 posts...".equals(text(progress())));
            Notification.Action cancel = progress().actions[0];
            assertEquals("Cancel", cancel.title.toString());
            service.withIntent(shadowOf(cancel.actionIntent).getSavedIntent()).startCommand(0, 2);
        } finally {
            hold.countDown();
        }
        TestHost.waitFor(() -> shadowOf(service.get()).isStoppedBySelf() && DownloadService.getTracker().isEmpty());
        assertNull(progress());
        assertNull(lastNotificationText());
        for (PostEntity post : this.<List<PostEntity>>run((s, c) -> repo.loadDownloadsByType(false, sid, c))) {
            assertFalse(post.isDownloaded());
        }
        assertFalse(cached("https://i.imgur.com/Img1.jpg"));
    }

    /** Waits for the first-start sync of the default subreddits, then adds r/Offline with its posts. */
    private int addSubreddit(CacheRepository repo) throws Exception {
        run((s, c) -> repo.loadPagesFiltered(true, false, 0, c));
        TestHost.waitFor(() -> server.requests.stream().anyMatch(r -> r.contains("/r/RedditOffline/")));
        TestHost.write(data, "reddit/Offline.json", j("[{'id': 'p1', 'title': 'Picture', 'url': 'https://i.imgur.com/Img1.jpg',"
                + " 'comments': [{'author': 'a', 'body': 'nice', 'replies': [{'author': 'b', 'body': 'yes'}]}]},"
                + " {'id': 'p2', 'title': 'Album', 'url': 'https://imgur.com/a/Alb1'},"
                + " {'id': 'p3', 'title': 'Text', 'selftext': 'hello', 'comments': [{'author': 'c', 'body': 'hi'}]}]"));
        SubredditEntity sub = new SubredditEntity("Offline", "Offline", 0, 1, 0, "https://www.reddit.com/r/Offline/.json?limit=10");
        run((s, c) -> repo.addPage(sub, c));
        return sub.getSubscribers();
    }

    /** Starts the service the way the app does and hands the started intent to a ServiceController. */
    private ServiceController<DownloadService> startService(int sid) {
        DownloadService.startDownload(app, false, sid);
        Intent started = shadowOf(app).getNextStartedService();
        return Robolectric.buildService(DownloadService.class, started).create().startCommand(0, 1);
    }

    private Notification progress() {
        return shadowOf((NotificationManager) app.getSystemService(Application.NOTIFICATION_SERVICE)).getNotification(6001234);
    }

    private String lastNotificationText() {
        return text(shadowOf((NotificationManager) app.getSystemService(Application.NOTIFICATION_SERVICE)).getNotification(6001235));
    }

    private static String text(Notification n) {
        return n == null ? null : String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT));
    }

    private boolean cached(String url) {
        return new File(prefs.cacheDir + AppAnalytics.cacheFileName(url)).isFile();
    }

    private String resolve(String url) throws Exception {
        ContentResolver resolver = ContentResolver.Companion.forUrl(url);
        Pair<?, ?> r = run((s, c) -> resolver.resolve(c));
        return resolver.getClass().getSimpleName() + " " + r.getFirst() + " " + r.getSecond();
    }

    private static PostEntity post(String url) {
        return new PostEntity(1, "t", "a", 0, "d", 0, false, "/r/x/comments/p/t/", 0, "x", "null", "null", url);
    }

    private static String j(String json) {
        return json.replace('\'', '"');
    }

    @SuppressWarnings("unchecked")
    private <T> T run(Function2<CoroutineScope, Continuation<Object>, Object> block) throws Exception {
        return (T) BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, block);
    }
}
