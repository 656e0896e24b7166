package yy.offlinereader;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import yy.offlinereader.stubserver.StubServer;
import yy.offlinereader.surfer.SurferActivity;

/**
 * The start (README): the launcher activity under Robolectric with the listing stand-in on stubs/data; prints the
 * drawer entries and the first page's post titles and saves target/screenshots/main.png. Not a *Test: a plain
 * `mvn test` does not run it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    @Test
    public void start() throws Exception {
        StubServer server = StubServer.start(new File("stubs/data"));
        System.setProperty("offlinereader.server", server.baseUrl());
        try {
            SurferActivity activity = Robolectric.buildActivity(SurferActivity.class).setup().get();
            // The first-start sync runs on background threads; their results reach the views through the main looper.
            RecyclerView posts = null;
            for (long end = System.currentTimeMillis() + 60_000; System.currentTimeMillis() < end; Thread.sleep(100)) {
                shadowOf(Looper.getMainLooper()).idle();
                posts = firstPagePosts(activity);
                if (posts != null && posts.getAdapter() != null && posts.getAdapter().getItemCount() > 0) break;
            }
            shadowOf(Looper.getMainLooper()).idle();

            System.out.println("Drawer:");
            Menu menu = ((NavigationView) activity.findViewById(R.id.surferNaviView)).getMenu();
            for (int i = 0; i < menu.size(); i++) {
                if (menu.getItem(i).isVisible()) System.out.println("  " + menu.getItem(i).getTitle());
            }
            System.out.println("First page posts:");
            for (int i = 0; posts != null && i < posts.getChildCount(); i++) {
                TextView title = posts.getChildAt(i).findViewById(R.id.post_title);
                if (title != null) System.out.println("  " + title.getText());
            }

            View root = activity.getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File png = new File("target/screenshots/main.png");
            png.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screenshot: " + png.getPath());
        } finally {
            server.stop();
        }
    }

    /** The RecyclerView of the pager's current page (visible and resumed), or null before it exists. */
    private static RecyclerView firstPagePosts(SurferActivity activity) {
        for (Fragment page : activity.getSupportFragmentManager().getFragments()) {
            View posts = page.getView() == null ? null : page.getView().findViewById(R.id.frag_surfer_recycler_view);
            if (posts != null && page.getUserVisibleHint() && page.isResumed()) return (RecyclerView) posts;
        }
        return null;
    }
}
