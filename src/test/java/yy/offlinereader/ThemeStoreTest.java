/*
 * Drives ThemeStoreActivity through Robolectric and checks what a theme tap does to the stored
 * preference, to the in-memory AppPreferences and to the running activity. Each test resets the
 * singletons and sets up a new activity; tap clicks a view and then runs the work that click
 * posted. A free theme must be stored under pref_theme, recreate the activity and resolve its
 * accent colour. A premium theme must leave the activity, the stored value and the badge
 * unchanged.
 */
package yy.offlinereader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ThemeStoreTest {
    private ActivityController<ThemeStoreActivity> controller;

    @Before
    public void setUp() throws Exception {
        TestHost.resetSingletons();
        controller = Robolectric.buildActivity(ThemeStoreActivity.class).setup();
    }

    private void tap(View view) throws Exception {
        assertTrue(view.performClick());
        // A condition that is already true makes waitFor idle the main looper once and return, so
        // work the click posted, such as a recreate, has run before the asserts.
        TestHost.waitFor(() -> true);
    }

    private String storedTheme() {
        // Reads the default SharedPreferences directly, so the asserts see what reached storage;
        // null means the theme was never saved.
        return PreferenceManager.getDefaultSharedPreferences(controller.get()).getString("pref_theme", null);
    }

    @Test
    public void freeThemeIsSavedAndApplied() throws Exception {
        ThemeStoreActivity before = controller.get();
        // The free theme's button is found by a view tag equal to the key that is expected in
        // storage.
        tap(before.getWindow().getDecorView().findViewWithTag("sd"));

        assertEquals("sd", storedTheme());
        assertEquals("sd", AppPreferences.requireInstance().theme);
        ThemeStoreActivity after = controller.get();
        // A different instance under the controller shows that the activity was recreated to apply
        // the theme.
        assertNotSame(before, after);
        TypedValue accent = new TypedValue();
        after.getTheme().resolveAttribute(R.attr.colorAccent, accent, true);
        int solarizedAccent = after.getResources().getColor(R.color.sd_accent, null);
        // resolveAttribute was asked to follow references, so accent.data holds the final colour
        // int that is compared here.
        assertEquals(solarizedAccent, accent.data);
        assertEquals(solarizedAccent, ThemeHelper.accentColor);
    }

    @Test
    public void premiumThemeGoesToTheStoreAndStaysLocked() throws Exception {
        ThemeStoreActivity activity = controller.get();
        assertEquals(View.VISIBLE, activity.coffeeBadge.getVisibility());
        tap(activity.findViewById(R.id.theme_layout_coffee));

        // The stand-in ends the purchase flow unpaid (USER_CANCELED) and the app's listener hears it.
        boolean answered = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ThemeStoreActivity")) {
            // |= lets any one matching entry among the tag's log lines set the flag.
            answered |= item.type == Log.INFO && item.msg.equals("no purchase: 1");
        }
        assertTrue(answered);
        assertSame(activity, controller.get());
        // "hl" in memory and null in storage show that the cancelled flow changed no preference.
        assertEquals("hl", AppPreferences.requireInstance().theme);
        assertEquals(null, storedTheme());
        assertEquals(View.VISIBLE, activity.coffeeBadge.getVisibility());
    }
}
