/*
 * Starts SurferActivity under Robolectric against a stub server on an empty folder and checks two
 * start-up effects: the cache clean-up with its over-limit reminder, and the update notice that
 * reads its versions from system properties. The call helper bridges to the repository's suspend
 * functions through runBlocking. settled joins the threads a check starts and then idles the main
 * looper, so the asserts see results that were posted back. tearDown clears both version
 * properties so the next test starts with no values.
 */
package yy.offlinereader.cleaner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.preference.PreferenceManager;

import androidx.fragment.app.DialogFragment;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.Callable;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function1;
import kotlinx.coroutines.BuildersKt;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import yy.offlinereader.AppAnalytics;
import yy.offlinereader.AppPreferences;
import yy.offlinereader.CacheRepository;
import yy.offlinereader.SettingsActivity;
import yy.offlinereader.TestHost;
import yy.offlinereader.db.entity.PostEntity;
import yy.offlinereader.db.entity.SubredditEntity;
import yy.offlinereader.media.ContentType;
import yy.offlinereader.stubserver.StubServer;
import yy.offlinereader.surfer.SurferActivity;

/** Jobs 10 and 11: the cache clean-up with its reminder, and the update notice, both started by SurferActivity. */
@RunWith(RobolectricTestRunner.class)
public class StartupChecksTest {
    /**
     * Opened on a new empty temp folder before each test and stopped after it.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        TestHost.resetSingletons();
        server = TestHost.serve(Files.createTempDirectory("empty").toFile());
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("firebase.version_code_newest");
        System.clearProperty("firebase.version_code_lowest");
    }

    @Test
    public void startCleansCacheAndShowsReminder() throws Exception {
        // The warn size is written before the activity starts, so the start-up check reads "1";
        // with this value the reminder dialog is expected below.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("pref_warn_size", "1").commit();
        SurferActivity activity = Robolectric.buildActivity(SurferActivity.class).setup().get();
        CacheRepository repo = CacheRepository.getRepository(activity);
        // The first-start sync must have stored the five default subreddits before their ids can
        // be given to posts.
        TestHost.waitFor(() -> pages(repo).size() == 5);
        List<SubredditEntity> pages = pages(repo);
        // The default rows carry their sid in the subscribers field (resetSingletons zeroes it),
        // so these two posts belong to stored subreddits.
        PostEntity image = post(repo, pages.get(0).getSubscribers(), "/a", "https://i.host/a.jpg", ContentType.IMAGE);
        PostEntity album = post(repo, pages.get(1).getSubscribers(), "/b", "https://i.host/1.jpg|https://i.host/2.jpg",
                ContentType.ALBUM);
        // The asserts below expect this post's row, its page file and its image file to be removed
        // by the clean-up.
        PostEntity gone = post(repo, 42, "/c", "https://i.host/c.jpg", ContentType.IMAGE);
        String dir = AppPreferences.requireInstance().cacheDir;
        // Expected survivors: .nomedia plus the cache names of both kept posts' JSON URLs and
        // every media URL, including both album images; TreeSet makes the comparison with the
        // folder listing independent of order.
        Set<String> kept = new TreeSet<>(Arrays.asList(".nomedia"));
        for (String url : Arrays.asList(image.getJsonUrl(), "https://i.host/a.jpg", album.getJsonUrl(),
                "https://i.host/1.jpg", "https://i.host/2.jpg")) {
            kept.add(TestHost.write(new File(dir), AppAnalytics.cacheFileName(url), "kept").getName());
        }
        TestHost.write(new File(dir), AppAnalytics.cacheFileName(gone.getJsonUrl()), "gone");
        TestHost.write(new File(dir), AppAnalytics.cacheFileName("https://i.host/c.jpg"), "gone");
        // A file named after no stored URL; it must be gone as well.
        TestHost.write(new File(dir), "stray.tmp", "stray");

        // Moves the main looper clock two seconds ahead so delayed start-up work is released; the
        // wait then lasts until the reminder is shown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        TestHost.waitFor(() -> activity.getSupportFragmentManager()
                .findFragmentByTag("cache_over_limit_dialog") != null);
        // The folder is compared only after the dialog is up, by which time the clean-up has
        // finished deleting.
        assertEquals(kept, new TreeSet<>(Arrays.asList(new File(dir).list())));
        List<PostEntity> posts = call(c -> repo.loadDownloadsByType(true, 0, c));
        // Only the two posts of stored subreddits remain, so the row for sid 42 was removed along
        // with its files.
        assertEquals(2, posts.size());
        assertFalse(posts.stream().anyMatch(p -> p.getRank() == 42));

        AlertDialog dialog = dialog("cache_over_limit_dialog", activity);
        assertEquals("Delete Older Cache", shadowOf(dialog).getTitle().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The reminder's positive button leads to SettingsActivity; Robolectric records the intent
        // instead of launching the activity.
        assertEquals(SettingsActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void updateRules() throws Exception {
        // No values: the check that onCreate starts shows nothing.
        SurferActivity activity = settled(() -> Robolectric.buildActivity(SurferActivity.class).setup().get());
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("upgrade_available_dialog"));

        // With only a newest version of 6, the notice is optional: it carries the "Update
        // Available" title and can be cancelled.
        System.setProperty("firebase.version_code_newest", "6");
        UpdateAvailableDialogFragment optional = new UpdateAvailableDialogFragment();
        settled(() -> { optional.checkForUpdates(activity); return null; });
        assertEquals("Update Available", shadowOf((AlertDialog) optional.getDialog()).getTitle().toString());
        assertTrue(shadowOf(optional.getDialog()).isCancelable());

        // A lowest version of 6 with a newest of 7 makes the notice forced: it cannot be
        // cancelled, and its negative button finishes the activity.
        System.setProperty("firebase.version_code_newest", "7");
        System.setProperty("firebase.version_code_lowest", "6");
        UpdateAvailableDialogFragment forced = new UpdateAvailableDialogFragment();
        settled(() -> { forced.checkForUpdates(activity); return null; });
        assertFalse(shadowOf(forced.getDialog()).isCancelable());
        ((AlertDialog) forced.getDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    private static AlertDialog dialog(String tag, SurferActivity activity) {
        return (AlertDialog) ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
    }

    /** Runs action, waits for the plain threads it started (the update check's) and idles the main looper. */
    private static <T> T settled(Callable<T> action) throws Exception {
        // A snapshot taken before the action, so only threads the action started are joined.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        T result = action.call();
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            // Only new threads with the default "Thread-" name prefix are joined, each for at most
            // 5 seconds; a timeout is not reported here, the later asserts fail instead.
            if (!before.contains(thread) && thread.getName().startsWith("Thread-")) thread.join(5_000);
        }
        shadowOf(Looper.getMainLooper()).idle();
        return result;
    }

    private static List<SubredditEntity> pages(CacheRepository repo) throws Exception {
        return call(c -> repo.loadPagesFiltered(true, false, 0, c));
    }

    private static PostEntity post(CacheRepository repo, int sid, String permalink, String media, ContentType type)
            throws Exception {
        // Only the sid, permalink and media vary; the media string is both the last constructor
        // argument and the thumbnail URL, and the content type goes in through setVoteState.
        PostEntity post = new PostEntity(sid, "t", "a", 0L, "d", 0, false, permalink, 1, "s", "null", "null", media);
        post.setThumbnailUrl(media);
        post.setVoteState(type);
        call(c -> repo.addDownload(post, c));
        return post;
    }

    /** Runs a suspend function of the repository to its end. */
    @SuppressWarnings("unchecked")
    private static <T> T call(Function1<Continuation, Object> body) throws Exception {
        // runBlocking passes the coroutine's Continuation to the suspend function and blocks the
        // test thread until it returns; the unchecked cast relies on the caller's T.
        return (T) BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, c) -> body.invoke(c));
    }
}
