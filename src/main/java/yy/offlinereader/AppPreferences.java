/*
 * Keeps the app's settings and usage counters in memory as a singleton loaded from the default
 * SharedPreferences. getInstance2 must run first with a Context: it creates the instance, stores
 * the application context, loads every value, then initializes AppAnalytics, while requireInstance
 * only returns that instance. Other code reads the public fields directly. The setters and
 * recordEventCount change a field first and then write the same key with apply, which saves in the
 * background.
 */
package yy.offlinereader;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.TypedValue;

import java.io.File;
import java.util.ArrayList;

public class AppPreferences {
    String viewAdsHash;
    long downloadedSubsCount = 0;
    long downloadedPostsCount = 0;
    public long viewedPostsCount = 0;
    int viewedAdsCount = 0;

    public int currentSubredditId = 0;
    public String subredditOrdering = "";

    private Context appContext;
    /**
     * Written only inside the synchronized getInstance2 and read without a lock by
     * requireInstance; volatile makes that unlocked read see the latest written reference.
     */
    static private volatile AppPreferences instance = null;

    private AppPreferences() {
        ArrayList<String> pv = new ArrayList<>();
        // Throws if another instance is built after the first one was stored, which guards the
        // singleton.
        if (instance != null) throw new RuntimeException("Invoking constructor of a singleton.");
    }

    public static synchronized AppPreferences getInstance2(Context context) {
        if (instance == null) {
            instance = new AppPreferences();
            // Stores the application context instead of the caller's, since this object lives for
            // the whole process.
            instance.appContext = context.getApplicationContext();
            // Must follow the line above, because loadPreferences reads SharedPreferences through
            // appContext.
            instance.loadPreferences();
            AppAnalytics.initAnalytics(context);
        }
        return instance;
    }

    public static AppPreferences requireInstance() {
        if (instance == null) throw new RuntimeException("Invoking getInstance() without context.");
        return instance;
    }

    public Context getContext() {
        return appContext;
    }

    public synchronized void setTheme(String theme) {
        this.theme = theme;
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(appContext).edit();
        editor.putString("pref_theme", this.theme);
        editor.apply();
    }

    public void setFlag(String name) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(appContext).edit();
        editor.putBoolean(name, true);
        editor.apply();
    }

    public synchronized void setSubredditOrdering(String ordering) {
        this.subredditOrdering = ordering;
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(appContext).edit();
        editor.putString("subreddit_ordering", subredditOrdering);
        editor.apply();
    }

    public String theme;
    public boolean shortTapEnabled;
    public boolean textSelectionEnabled;
    public boolean collapseAnimationEnabled;
    public int commentIndent;
    public int textSizeOffset;

    public boolean downloadPictures;
    public String albumLimit;
    public boolean downloadVideos;
    public String warnSizeBytes;
    public String cacheDir;
    public boolean videoMuted;
    public boolean sortByTop;
    public boolean hideNsfw;
    public boolean dataGuard;
    public int downloadConfirmation;
    public int downloadNotification;
    public boolean downloadIncludeAll;

    public float textSizeMedium;
    public float textSizeLarge;
    public float textSizeXLarge;

    void loadPreferences() {
        // general
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(appContext);
        downloadedSubsCount = sp.getLong("a_dl_subs", 0);
        downloadedPostsCount = sp.getLong("a_dl_posts", 0);
        viewedPostsCount = sp.getLong("a_vw_posts", 0);
        viewedAdsCount = sp.getInt("a_vw_ads", 0);
        // A missing hash defaults to the hash of zero, matching the zero count default, so the
        // first ViewAds event on a fresh install counts as consistent.
        viewAdsHash = sp.getString("a_vw_hash", computeAdHash(0));

        currentSubredditId = sp.getInt("subreddit_current_id", 0);
        subredditOrdering = sp.getString("subreddit_ordering", "");

        // appearance
        theme = sp.getString("pref_theme", "hl");
        shortTapEnabled = sp.getBoolean("pref_short_tap", true);
        textSelectionEnabled = sp.getBoolean("pref_text_selection", true);
        collapseAnimationEnabled = sp.getBoolean("pref_collapse_animation", true);
        // These settings are stored as strings, so they are parsed here; a stored value that is
        // not a whole number makes parseInt throw and loading stops.
        commentIndent = Integer.parseInt(sp.getString("pref_comment_indent", "4"));

        textSizeOffset = Integer.parseInt(sp.getString("pref_text_size_offset", "0"));

        // loading
        downloadPictures = sp.getBoolean("pref_get_pics", true);
        albumLimit = sp.getString("pref_get_albums", "10");
        downloadVideos = sp.getBoolean("pref_get_videos", true);
        warnSizeBytes = sp.getString("pref_warn_size", "524288000");
        cacheDir = sp.getString("pref_cache_dir", "");
        videoMuted = sp.getBoolean("pref_video_mute", true);

        sortByTop = sp.getBoolean("pref_sortby_top", false);
        hideNsfw = sp.getBoolean("pref_hide_NSFW", false);
        dataGuard = sp.getBoolean("pref_data_guard", false);
        downloadConfirmation = Integer.parseInt(sp.getString("pref_dl_confirmation", "2"));
        downloadNotification = Integer.parseInt(sp.getString("pref_dl_notification", "2"));
        downloadIncludeAll = sp.getBoolean("pref_dl_include_all", true);

        // Derived after textSizeOffset is read; with an offset of 2 the sizes become 14, 16 and
        // 18.
        textSizeMedium = 12 + textSizeOffset;
        textSizeLarge = 14 + textSizeOffset;
        textSizeXLarge = 16 + textSizeOffset;

        // validate shit
        cacheDir = SettingsActivity.Companion.resolveCacheDir(appContext, cacheDir);
        new File(cacheDir).mkdirs();
        PreferenceManager.getDefaultSharedPreferences(appContext).edit().putString("pref_cache_dir", cacheDir).apply(); // store resolved dir
    }

    public boolean isWifiConnected() {
        return AppAnalytics.networkType(appContext) == 2;
    }

    /**
     * Raises a fixed base to the power counter modulo 9811, turns the result into a string and
     * passes it through AppAnalytics.cacheFileName. It keeps the 16 characters at indices 4 to 19,
     * or returns an empty string when that call gives null. Counter 9811 therefore yields the same
     * hash as 0, both built from the string 1.0.
     */
    static String computeAdHash(int counter) {
        double d = Math.pow(1.028, counter % 9811);
        String ad = AppAnalytics.cacheFileName(String.valueOf(d));
        String ah = ad != null ? ad.substring(4, 20) : "";
        return ah;
    }

    public synchronized void recordEvent(StatType stat) {
        recordEventCount(stat, 1);
    }

    /**
     * Each case adds count to its field and puts the new total under its key, and one apply at the
     * end saves it; synchronized keeps concurrent updates from losing increments.
     */
    public synchronized void recordEventCount(StatType stat, int count) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(appContext).edit();
        switch (stat) {
            case DownloadSub:
                downloadedSubsCount += count;
                editor.putLong("a_dl_subs", downloadedSubsCount);
                break;
            case DownloadPost:
                downloadedPostsCount += count;
                editor.putLong("a_dl_posts", downloadedPostsCount);
                break;
            case ViewPost:
                viewedPostsCount += count;
                editor.putLong("a_vw_posts", viewedPostsCount);
                break;
            case ViewAds:
                // ViewAds ignores count: if the stored hash matches the hash of the current count,
                // the count rises by one, otherwise it restarts at 1. For example, count 3 with
                // hash(3) stored becomes 4 with hash(4), while a mismatched hash leaves 1 with
                // hash(1).
                if (computeAdHash(viewedAdsCount).equals(viewAdsHash)) {
                    viewedAdsCount++;
                    AppAnalytics.logSimpleEvent("ads_watched_one");
                } else {
                    viewedAdsCount = 1;
                    AppAnalytics.logSimpleEvent("ads_count_tempered");
                }
                viewAdsHash = computeAdHash(viewedAdsCount);
                editor.putInt("a_vw_ads", viewedAdsCount);
                editor.putString("a_vw_hash", viewAdsHash);
                break;
            default:
        }
        editor.apply();
    }

    public synchronized void setCurrentSubredditId(int id) {
        this.currentSubredditId = id;
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(appContext).edit();
        editor.putInt("subreddit_current_id", currentSubredditId);
        editor.apply();
    }

    /**
     * Reads false for any name with no stored value.
     */
    public boolean isFlagSet(String name) {
        return (PreferenceManager.getDefaultSharedPreferences(appContext)).getBoolean(name, false);
    }

    public boolean canUseData() {
        // True whenever dataGuard is off; with dataGuard on, true only when
        // AppAnalytics.networkType returns something other than 1.
        return !dataGuard || AppAnalytics.networkType(appContext) != 1;
    }

    // conversion
    public int dpToPx(float dp) {
        // Scales dp by the display density and rounds to the nearest whole pixel.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, appContext.getResources().getDisplayMetrics()));
    }

}
