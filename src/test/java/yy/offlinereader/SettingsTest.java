/*
 * Drives SettingsActivity under Robolectric through its list rows and dialogs as a user would:
 * clearing the cache, changing options, choosing a cache folder and answering the storage
 * permission request. Each test then checks AppPreferences, the cache folder, dialogs or toasts,
 * after resetting the singletons first. The size formatter is called directly with values at each
 * unit boundary.
 */
package yy.offlinereader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.preference.ListPreference;
import android.preference.Preference;
import android.widget.ListView;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    @Before
    public void setUp() throws Exception {
        TestHost.resetSingletons();
    }

    /** Taps the preference's row in the settings list, as a user does. */
    private static void tap(SettingsActivity activity, String key) throws Exception {
        // Rows are matched to the preference by identity and then clicked; a key with no row
        // clicks nothing.
        Preference preference = activity.findPreference(key);
        ListView list = activity.getListView();
        for (int i = 0; i < list.getCount(); i++) {
            if (list.getItemAtPosition(i) == preference) list.performItemClick(null, i, i);
        }
        TestHost.waitFor(() -> true);
    }

    private static void press(int button) throws Exception {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        TestHost.waitFor(() -> true);
    }

    @Test
    public void changesReachTheAppAndClearCacheEmptiesTheCache() throws Exception {
        File dir = new File(AppPreferences.getInstance2(RuntimeEnvironment.getApplication()).cacheDir);
        // 20 KB and 10 KB of characters, which the summary is expected to show together as 30 KB.
        TestHost.write(dir, "a.jpg", new String(new char[20 * 1024]));
        TestHost.write(dir, "b.json", new String(new char[10 * 1024]));
        ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class).setup();
        SettingsActivity activity = controller.get();
        Preference clear = activity.findPreference("button_clear_cache");
        // Waits until the summary reads 30 KB rather than checking it once.
        TestHost.waitFor(() -> "30 KB".equals(String.valueOf(clear.getSummary())));

        tap(activity, "button_clear_cache");
        press(DialogInterface.BUTTON_POSITIVE);
        TestHost.waitFor(() -> "0 KB".equals(String.valueOf(clear.getSummary())));
        // Clearing removes every file except .nomedia.
        assertArrayEquals(new String[] {".nomedia"}, dir.list());

        // A tap on a check box and a choice in the cache folder list, then the screen is left.
        tap(activity, "pref_hide_NSFW");
        ListPreference cacheDir = (ListPreference) activity.findPreference("pref_cache_dir");
        // The second choice is the app's files folder with a trailing slash.
        String other = cacheDir.getEntryValues()[1].toString();
        assertEquals(activity.getFilesDir().getAbsolutePath() + "/", other);
        tap(activity, "pref_cache_dir");
        ListView choices = ShadowAlertDialog.getLatestAlertDialog().getListView();
        // Picks the second entry in the folder dialog.
        choices.performItemClick(null, 1, 1);
        TestHost.waitFor(() -> true);
        // The check box change has not reached AppPreferences while the screen stays open; it
        // arrives on pause.
        assertFalse(AppPreferences.requireInstance().hideNsfw);
        controller.pause();
        assertTrue(AppPreferences.requireInstance().hideNsfw);
        assertEquals(other, AppPreferences.requireInstance().cacheDir);
        // The newly chosen folder gets a .nomedia file.
        assertTrue(new File(other, ".nomedia").exists());
    }

    @Test
    public void formatSizeMovesUpAUnitAtTenThousand() {
        SettingsActivity.Companion sizes = SettingsActivity.Companion;
        // Sizes are truncated, so 1023 bytes shows as 0 KB.
        assertEquals("0 KB", sizes.formatSize(1023));
        assertEquals("1 KB", sizes.formatSize(1024));
        // A unit is kept up to 9999; 10000 KB moves up and shows as 9 MB, since 10000 / 1024
        // truncates to 9.
        assertEquals("9999 KB", sizes.formatSize(10000L * 1024 - 1));
        assertEquals("9 MB", sizes.formatSize(10000L * 1024));
        // 20,000,000 bytes is 19531 KB, over 9999, so it shows as 20,000,000 / 1,048,576 = 19 MB.
        assertEquals("19 MB", sizes.formatSize(20_000_000));
        assertEquals("9999 MB", sizes.formatSize(10000L * 1024 * 1024 - 1));
        assertEquals("9 GB", sizes.formatSize(10000L * 1024 * 1024));
        assertEquals("9999 GB", sizes.formatSize(10000L * 1024 * 1024 * 1024 - 1));
        assertEquals("9 TB", sizes.formatSize(10000L * 1024 * 1024 * 1024));
    }

    @Test
    public void deniedStoragePermissionShowsItsDialogAndUnwritableFolderSaysSo() throws Exception {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(activity);
        // Tapping the folder row first asks for write access to external storage.
        tap(activity, "pref_cache_dir");
        ShadowActivity.PermissionsRequest asked = shadow.getLastRequestedPermission();
        assertArrayEquals(new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, asked.requestedPermissions);

        // The system answers: denied.
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[] {PackageManager.PERMISSION_DENIED});
        // A denial opens a warning dialog.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("This might not work", shadowOf(dialog).getTitle().toString());
        press(DialogInterface.BUTTON_POSITIVE);
        // Its positive button asks again, as a new request.
        assertNotSame(asked, shadow.getLastRequestedPermission());

        // Granted: no dialog.
        ShadowAlertDialog.reset();
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[] {PackageManager.PERMISSION_GRANTED});
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // A folder that cannot be written to is kept but a Toast tells so.
        File blocker = TestHost.write(activity.getFilesDir(), "blocker", "x");
        ListPreference cacheDir = (ListPreference) activity.findPreference("pref_cache_dir");
        // blocker is a plain file, so blocker/sub/ cannot be created as a folder; the listener
        // still returns true and the value is kept.
        assertTrue(cacheDir.getOnPreferenceChangeListener().onPreferenceChange(cacheDir, blocker.getPath() + "/sub/"));
        // The toast carries the fail_cache_dir text.
        assertEquals(activity.getString(R.string.fail_cache_dir), ShadowToast.getTextOfLatestToast());
    }
}
