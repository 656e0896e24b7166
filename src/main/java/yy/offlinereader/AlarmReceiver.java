/*
 * Runs an hourly download schedule kept in shared preferences as a 24-character string under
 * "saved_synchours", one character per hour of the day: '0' skips the hour, 'w' asks for a
 * Wi-Fi-only download, and any other character asks for a download on any connection.
 * scheduleAlarm registers an inexact repeating hourly broadcast back to this receiver. onReceive
 * re-registers it after boot when some hour is enabled. Otherwise it reads the current hour's
 * character and starts DownloadService at most once per hour.
 */
package yy.offlinereader;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import java.util.Calendar;

// non-exact scheduling

public class AlarmReceiver extends BroadcastReceiver {

    /**
     * Reusing request code 0 and the same explicit intent with FLAG_UPDATE_CURRENT gives the same
     * PendingIntent, so calling this again replaces the alarm instead of adding one.
     */
    public static void scheduleAlarm(Context context) {
        AlarmManager alarmMgr = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        Intent myIntent = new Intent(context, AlarmReceiver.class);
        alarmMgr.setInexactRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                0,
                AlarmManager.INTERVAL_HOUR,
                PendingIntent.getBroadcast(context, 0, myIntent, PendingIntent.FLAG_UPDATE_CURRENT));
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i("alarm", "alarm is fired");
        AppAnalytics.initAnalytics(context);
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        String synchours = preferences.getString("saved_synchours", "000000000000000000000000");
        // The alarm's own intent has no action, so null means an hourly firing; a non-null action
        // other than boot completion does nothing.
        String action = intent.getAction();
        if (action != null) {
            // System restarted; re-register.
            if (action.equals("android.intent.action.BOOT_COMPLETED")) {
                // An all-'0' string means no hour is enabled, so no alarm is registered after
                // boot.
                if (!synchours.equals("000000000000000000000000")) {
                    scheduleAlarm(context);
                }
            }
        }
        else {
            int currentHour = 0;
            Calendar calendar = Calendar.getInstance();
            currentHour = calendar.get(Calendar.HOUR_OF_DAY);
            // -1 never matches an hour in 0..23, so the very first firing always goes ahead.
            final int lastFiredHour = preferences.getInt("alarm_fired", -1);
            if (lastFiredHour != currentHour) {
                // Only act on the first firing within an hour; inexact alarms
                // may fire more than once in the same hour.
                preferences.edit().putInt("alarm_fired", currentHour).apply();
                // HOUR_OF_DAY is 0..23 and indexes the string directly, e.g. at 14:20 the
                // character at index 14 decides.
                char requestedType = synchours.charAt(currentHour);
                if (requestedType != '0') {
                    // 'w' passes true for Wi-Fi only; '1' or any other non-'0' character passes
                    // false.
                    DownloadService.startDownload(context, (requestedType == 'w'), -2);
                }
            } else {
                Log.i("alarm", "onReceive: duplicated firing on the same hour.");
            }
        }
    }

}
