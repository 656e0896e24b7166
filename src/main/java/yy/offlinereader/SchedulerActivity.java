/*
 * Shows the 24 hourly download slots as tappable tiles in night, morning, afternoon and evening
 * rows, backed by the same "saved_synchours" string that AlarmReceiver reads. onCreate loads the
 * string into slotStates, builds one tile per hour from it and registers the hourly alarm. Each
 * tap cycles one slot, recolours its tile, shows a snackbar and writes the whole string back at
 * once. onPause only reports the current string to analytics.
 */
package yy.offlinereader;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.Spanned;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.snackbar.Snackbar;

public class SchedulerActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * One character per hour, index 0 being 00:00 to 00:59; loadSlots fills it before
     * buildSlotViews reads it.
     */
    char[] slotStates = new char[24];

    @Override
    public void onClick(View view) {
        // The tag is the hour index that buildSlotViews set, stored as an Integer.
        int index = (int) view.getTag();
        String additionalMessage;
        // A tap cycles '0' to '1' to 'w' and back to '0'; an unexpected character falls into the
        // last branch and becomes '1'. The colours match those in buildSlotViews.
        if (slotStates[index] == 'w') { // wifi -> don't download (0)
            slotStates[index] = '0';
            view.setBackgroundColor(0xEEFFFFFF);
            additionalMessage = "Do not download at this time slot.";
        } else if (slotStates[index] == '1') { // doDownload -> downloadWifi
            slotStates[index] = 'w';
            view.setBackgroundColor(0xFF53A9FF);
            additionalMessage = "Download only if connected to Wi-Fi.";
        } else { // don't download -> doDownload
            slotStates[index] = '1';
            view.setBackgroundColor(0xFF40FF40);

            // Turns the 24-hour index into a 12-hour label, e.g. 0 gives "midnight.", 9 gives "9
            // am.", 12 gives "noon." and 15 gives "3 pm.".
            String q = "";
            if (index == 0) {
                q = "midnight.";
            } else if (index == 12) {
                q = "noon.";
            } else if (index > 12) {
                q = (index - 12) + " pm.";
            } else {
                q = index + " am.";
            }
            additionalMessage = "Download within an hour after " + q;
        }
        Snackbar snackbar = Snackbar.make(view, additionalMessage, Snackbar.LENGTH_LONG);
        snackbar.show();
        // Saving on every tap means the alarm sees the change at its next firing even if the
        // activity never pauses normally.
        saveSlots();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is applied before super.onCreate and setContentView so that the inflated
        // layout uses it.
        AppPreferences.getInstance2(this);
        ThemeHelper.applyTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scheduler);
        // Calling this on each open keeps a single alarm registered, because scheduleAlarm
        // replaces the existing one.
        AlarmReceiver.scheduleAlarm(this);
        Toolbar toolbar = findViewById(R.id.scheduler_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // loadSlots must run first, because buildSlotViews colours each tile from slotStates.
        loadSlots();
        buildSlotViews();
        findViewById(R.id.scheduler_morning).setBackgroundColor(ThemeHelper.foregroundColor);
        findViewById(R.id.scheduler_afternoon).setBackgroundColor(ThemeHelper.foregroundColor);
        findViewById(R.id.scheduler_evening).setBackgroundColor(ThemeHelper.foregroundColor);
        findViewById(R.id.scheduler_night).setBackgroundColor(ThemeHelper.foregroundColor);

        // The swatch colours match the tile backgrounds, so this legend describes the grid below.
        final String TUTORIAL_TEXT = "Set up an automatic download schedule by tapping on " +
                "the time slots below to choose from 3 options:<br>" +
                "<span style='background-color:#ffffff;'>" +
                "&nbsp;&nbsp;&nbsp;&nbsp;" +
                "</span>" +
                " do not download<br>" +
                "<span style='background-color:#40ff40;'>" +
                "&nbsp;&nbsp;&nbsp;&nbsp;" +
                "</span>" +
                " download on any connection<br>" +
                "<span style='background-color:#53a9ff;'>" +
                "&nbsp;&nbsp;&nbsp;&nbsp;" +
                "</span>" +
                " download on Wi-Fi only";
        Spanned markedText = Html.fromHtml(TUTORIAL_TEXT);
        ((TextView)findViewById(R.id.scheduler_tutorial_text)).setText(markedText);

        // 'inexact' question
        Spanned inexactText = Html.fromHtml(getString(R.string.scheduler_ui_q_inexact));
        Spanned inexactAnswer = Html.fromHtml(getString(R.string.scheduler_ui_a_inexact));
        TextView inexactView = findViewById(R.id.scheduler_qa_inexact);
        inexactView.setText(inexactText);
        inexactView.setOnClickListener(new TextViewClickListener(this, inexactView, inexactAnswer));
        Spanned dozeText = Html.fromHtml(getString(R.string.scheduler_ui_q_doze));
        Spanned dozeAnswer = Html.fromHtml(getString(R.string.scheduler_ui_a_doze));
        TextView dozeView = findViewById(R.id.scheduler_qa_doze);
        dozeView.setText(dozeText);
        dozeView.setOnClickListener(new TextViewClickListener(this, dozeView, dozeAnswer));
    }

    @Override
    public void onPause() {
        super.onPause();
        // Builds the same string that saveSlots stores, here only for analytics, since every tap
        // has already saved it.
        StringBuilder sb = new StringBuilder(32);
        for (char slotValue : slotStates) {
            sb.append(slotValue);
        }
        String synchours = sb.toString();
        AppAnalytics.logScheduledDownloads(synchours);
    }

    void buildSlotViews() {
        // Converts 2 dp and 5 dp to pixels for the screen's density.
        int margin_2dp = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2,
                getResources().getDisplayMetrics());
        int padding_5dp = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5,
                getResources().getDisplayMetrics());
        LinearLayout.LayoutParams layoutParams
                = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(margin_2dp, margin_2dp, margin_2dp, margin_2dp);
        LinearLayout night = findViewById(R.id.scheduler_night);
        LinearLayout morning = findViewById(R.id.scheduler_morning);
        LinearLayout afternoon = findViewById(R.id.scheduler_afternoon);
        LinearLayout evening = findViewById(R.id.scheduler_evening);
        for (int i = 0; i < 24; ++i) {
            // Three chained tests place each hour: 0 to 5 night, 6 to 11 morning, 12 to 17
            // afternoon, 18 to 23 evening. For i = 14, the first test picks morning, the second
            // moves it to afternoon and the third keeps it there.
            LinearLayout parent = (i <= 5) ? night : morning;
            parent = (i <= 11) ? parent : afternoon;
            parent = (i <= 17) ? parent : evening;
            TextView tv = new TextView(this);
            tv.setTag(i);
            String text = "";
            // Pads single-digit hours, e.g. 7 gives "07:00", "to", "07:59" on three lines.
            if (i < 10) {
                text = "0" + i + ":00\nto\n0" + i + ":59";
            } else {
                text = i + ":00\nto\n" + i + ":59";
            }
            tv.setText(text);
            if (slotStates[i] == 'w') {  // wifi
                tv.setBackgroundColor(0xFF53A9FF);
            } else if (slotStates[i] == '1') { // doDownload
                tv.setBackgroundColor(0xFF40FF40);
            } else { // don't download
                tv.setBackgroundColor(0xEEFFFFFF);
            }
            tv.setTextColor(0xCC000000);
            tv.setPadding(padding_5dp, padding_5dp, padding_5dp, padding_5dp);
            tv.setGravity(Gravity.CENTER);
            // Every tile shares this activity as its listener, and onClick tells the tiles apart
            // by their tags.
            tv.setOnClickListener(this);
            parent.addView(tv, layoutParams);
        }
    }

    public void loadSlots() {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        // The default of 24 '0's starts a fresh install with every slot off; charAt needs the
        // stored string to hold at least 24 characters.
        String synchours = sharedPreferences.getString("saved_synchours", "000000000000000000000000");
        for (int i = 0; i < 24; ++i) {
            slotStates[i] = synchours.charAt(i);
        }
    }

    public void saveSlots() {
        StringBuilder sb = new StringBuilder(32);
        for (char slotValue : slotStates) {
            sb.append(slotValue);
        }
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("saved_synchours", sb.toString());
        // commit writes synchronously, so the new schedule is stored before the tap handler
        // returns.
        editor.commit();
    }

}
