/*
 * Checks the hourly schedule. Taps in SchedulerActivity write a 24-character hour string to the
 * default shared preferences. A boot broadcast registers an hourly alarm only once such a string
 * is saved, and AlarmReceiver decides from the current hour whether to start DownloadService and
 * with which Wi-Fi flag. The hour is set by swapping the default time zone, which tearDown puts
 * back.
 */
package yy.offlinereader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;

import java.util.SimpleTimeZone;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

/** Schedule job: SchedulerActivity saves the slots, AlarmReceiver starts the slot's download once an hour. */
@RunWith(RobolectricTestRunner.class)
public class SchedulerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
    /**
     * Kept so tearDown can undo the zone changes made by hour.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @Before
    public void setUp() throws Exception {
        TestHost.resetSingletons();
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
    }

    @Test
    public void slotTappedTwiceDownloadsOnWifiOnceThatHour() throws Exception {
        SchedulerActivity activity = Robolectric.buildActivity(SchedulerActivity.class).setup().get();
        // Hour slots are found by their tag, here the slot of hour 15.
        View slot = activity.getWindow().getDecorView().findViewWithTag(15);
        slot.performClick();
        slot.performClick();
        // Two taps leave w at position 15 and 0 at the other 23.
        assertEquals("000000000000000w00000000", prefs.getString("saved_synchours", null));

        // The alarm the screen registered, fired at 15:30 (the receiver reads the hour from the default time zone).
        ShadowAlarmManager.ScheduledAlarm alarm = alarms().getNextScheduledAlarm();
        assertEquals(AlarmManager.INTERVAL_HOUR, alarm.getIntervalMs());
        Intent firing = shadowOf(alarm.operation).getSavedIntent();
        hour(15);
        new AlarmReceiver().onReceive(app, firing);
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(DownloadService.class.getName(), started.getComponent().getClassName());
        assertTrue(started.getBooleanExtra("wifi_only", false));
        // -2 is the same id the manager's download uses without pref_dl_include_all.
        assertEquals(-2, started.getIntExtra("subreddit_ids", 0));

        // A second firing within the same hour starts nothing.
        new AlarmReceiver().onReceive(app, firing);
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void bootRegistersOnlyASetScheduleAndSlotZeroStartsNothing() throws Exception {
        Intent boot = new Intent(Intent.ACTION_BOOT_COMPLETED);
        app.sendBroadcast(boot);
        TestHost.waitFor(() -> true);
        // With no schedule saved, boot registers no alarm.
        assertNull(alarms().getNextScheduledAlarm());
        // 1 for every hour but 9.
        prefs.edit().putString("saved_synchours", "111111111011111111111111").commit();
        app.sendBroadcast(boot);
        TestHost.waitFor(() -> true);
        assertEquals(AlarmManager.INTERVAL_HOUR, alarms().getNextScheduledAlarm().getIntervalMs());

        hour(9);
        new AlarmReceiver().onReceive(app, new Intent(app, AlarmReceiver.class));
        // Hour 9 holds 0, so nothing starts.
        assertNull(shadowOf(app).getNextStartedService());
        hour(10);
        new AlarmReceiver().onReceive(app, new Intent(app, AlarmReceiver.class));
        // A slot holding 1 starts a download that is not wifi-only.
        assertFalse(shadowOf(app).getNextStartedService().getBooleanExtra("wifi_only", true));
    }

    private ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) app.getSystemService(Application.ALARM_SERVICE));
    }

    /** Sets the default time zone so that the local time is now hour:30. */
    private static void hour(int hour) {
        long day = 86_400_000L;
        // The offset that turns the current UTC time into hour:30. Example: at 20:00 UTC with hour
        // 15, 15:30 is 55,800,000 ms into the day and now is 72,000,000, so floorMod gives
        // 70,200,000.
        long offset = Math.floorMod(hour * 3_600_000L + 1_800_000L - System.currentTimeMillis(), day);
        // Offsets over half a day are moved back one day, so 70,200,000 becomes -16,200,000, that
        // is UTC-4:30, and 20:00 reads 15:30.
        TimeZone.setDefault(new SimpleTimeZone((int) (offset > day / 2 ? offset - day : offset), "test"));
    }
}
