/*
 * Handles clicks on settings preferences, choosing the action by the kind fixed at construction
 * and acting on the SettingsActivity given as target. Kind 0 opens ThemeStoreActivity for result
 * with request code 10004, 1 asks for storage permission, 2 opens a web page in a browser, and 3
 * opens the app's Play Store listing. A handled click returns true, marking it consumed.
 */
package yy.offlinereader;

import android.content.Intent;
import android.net.Uri;
import android.preference.Preference;

public final class PreferenceClickListener
        implements Preference.OnPreferenceClickListener {
    
    /**
     * target must be a SettingsActivity for every handled kind, since each branch casts it.
     */
    public PreferenceClickListener(int i, Object o) {
        this.kind = i;
        this.target = o;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        int i = this.kind;
        if (i != 0) {
            if (i == 1) {
                SettingsActivity.requestStoragePermissionFor((SettingsActivity) this.target);
            } else if (i == 2) {
                Intent intent = new Intent("android.intent.action.VIEW");
                intent.setData(Uri.parse("https://www.reddit.com/r/RedditOffline/"));
                ((SettingsActivity) this.target).startActivity(intent);
            } else if (i == 3) {
                try {
                    Intent intent2 = new Intent("android.intent.action.VIEW");
                    StringBuilder sb = new StringBuilder();
                    sb.append("market://details?id=");
                    sb.append(((SettingsActivity) target).getPackageName());
                    intent2.setData(Uri.parse(sb.toString()));
                    ((SettingsActivity) this.target).startActivity(intent2);
                } catch (Exception exception) {
                    preference.setSummary("An error occurred. Maybe you don't have Play Store installed?");
                }
            } else {
                throw null;
            }
        } else {
            Intent intent3 = new Intent((SettingsActivity) this.target, ThemeStoreActivity.class);
            ((SettingsActivity) this.target).startActivityForResult(intent3, 10004);
        }
        return true;
    }
    public final int kind;
    public final Object target;
}
