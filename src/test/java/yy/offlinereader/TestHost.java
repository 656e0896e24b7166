package yy.offlinereader;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.lifecycle.ViewModelProvider;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Date;
import java.util.concurrent.Callable;

import yy.offlinereader.db.OfflineDatabase;
import yy.offlinereader.db.entity.SubredditEntity;
import yy.offlinereader.stubserver.StubServer;

/** Test helpers: a fresh process state per test, the listing stand-in on a data folder, waiting for async work. */
public final class TestHost {
    private TestHost() {
    }

    /**
     * The app keeps process-wide singletons (preferences, repository, database) that Robolectric does not reset between
     * tests of one sandbox; a new test gets a new application, so they are cleared here.
     */
    public static void resetSingletons() throws Exception {
        clear(AppPreferences.class, "instance");
        clear(CacheRepository.class, "instance");
        clear(OfflineDatabase.class, "instance");
        DownloadService.getTracker().clear();
        // lifecycle keeps the first test's Application in a static factory: view models (and the database) would use it
        clear(ViewModelProvider.AndroidViewModelFactory.class, "sInstance");
        // The first-start rows come from a lazy list the app keeps and stamps (sid, last fetch): back to unstored.
        for (SubredditEntity sub : OfflineDatabase.defaultSubreddits()) {
            sub.setSubscribers(0);
            sub.setLastFetched(new Date(0));
        }
    }

    private static void clear(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }

    /** Starts the stand-in on dir and points the app at it. */
    public static StubServer serve(File dir) throws Exception {
        StubServer server = StubServer.start(dir);
        System.setProperty("offlinereader.server", server.baseUrl());
        return server;
    }

    /** Writes text to dir/path, making folders. */
    public static File write(File dir, String path, String text) throws Exception {
        File file = new File(dir, path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    /** Idles the main looper until done() holds (background threads post their results there); fails after 30 s. */
    public static void waitFor(Callable<Boolean> done) throws Exception {
        for (long end = System.currentTimeMillis() + 30_000; System.currentTimeMillis() < end; Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.call()) return;
        }
        throw new AssertionError("timed out waiting");
    }
}
