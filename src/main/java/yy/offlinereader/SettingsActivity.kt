/*
 * Hosts the settings screen built from R.xml.preferences, wiring listeners onto its buttons and
 * filling the cache-directory list with the app's storage locations and their free space. The
 * companion holds helpers used from outside as well: size formatting, resolving a stored cache
 * directory with a test write, and a static route to the storage permission request. A permission
 * request with code 0 comes back through onRequestPermissionsResult, which offers to ask again on
 * denial. onDestroy reports a snapshot of the current preference values to AppAnalytics.
 */
package yy.offlinereader

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.preference.ListPreference
import android.preference.Preference
import android.preference.PreferenceActivity
import android.widget.Toast
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.crashlytics.android.Crashlytics
import java.io.File
import java.io.FileWriter
import java.io.PrintWriter
import yy.offlinereader.ThemeHelper.applyTheme
import yy.offlinereader.ThemeHelper.createDialogBuilder

class SettingsActivity : PreferenceActivity() {
    private lateinit var mValues: AppPreferences

    /**
     * Request code 0 here is the one onRequestPermissionsResult checks; nothing is requested when
     * WRITE_EXTERNAL_STORAGE is already granted.
     */
    private fun requestStoragePermission() {
        if (ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ) !=
            PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(
                this,
                arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                0
            )
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // recreate() runs onCreate again, so the theme is reapplied and the preference list is
        // rebuilt.
        if (requestCode == 10004) {
            recreate()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        Crashlytics.log("onCreate of SettingsActivity")
        mValues = AppPreferences.getInstance2(this)
        // The theme is applied before super.onCreate and before the preferences are inflated, so
        // the screen is built with it; mValues is set first because onPause and onDestroy read it.
        applyTheme(this)
        super.onCreate(savedInstanceState)
        addPreferencesFromResource(R.xml.preferences)
        val themeStore = findPreference("button_theme_store")
        // The same listener class serves several buttons here and below, each given a different
        // integer along with this activity.
        themeStore.setOnPreferenceClickListener(PreferenceClickListener(0, this))

        val clearCache = findPreference("button_clear_cache") as Preference
        clearCache.setOnPreferenceClickListener(DeleteCachePreferenceListener(this, clearCache))
        // The summary is a placeholder while CacheSizeLoaderRunnable, given the same preference,
        // runs on its own thread, so measuring the cache does not hold up onCreate.
        clearCache.setSummary("Calculating cache size...")
        Thread(CacheSizeLoaderRunnable(this, clearCache)).start()

        val prefCacheDir = findPreference("pref_cache_dir") as ListPreference
        val cacheDirs = buildCacheDirOptions(this)
        prefCacheDir.entries = cacheDirs.first
        prefCacheDir.entryValues = cacheDirs.second
        // Entries and values come from the same set in the same order, so index 0 of the values is
        // the default cache directory that buildCacheDirOptions adds first.
        prefCacheDir.setDefaultValue(cacheDirs.second[0])
        prefCacheDir.onPreferenceClickListener =
            PreferenceClickListener(1, this)
        prefCacheDir.onPreferenceChangeListener = PreferenceChangeListener(this)
        val buttonContactMe = findPreference("button_contact_me")
        buttonContactMe.onPreferenceClickListener = PreferenceClickListener(2, this)
        val buttonRateApp = findPreference("button_rate_app")
        buttonRateApp.onPreferenceClickListener = PreferenceClickListener(3, this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Every value is sent as a string under its preference key, in one bundle to
        // AppAnalytics.logSettings, after super.onDestroy has run.
        val config = Bundle()
        config.putString("pref_theme", mValues.theme.toString())
        config.putString("pref_short_tap", mValues.shortTapEnabled.toString())
        config.putString("pref_text_selection", mValues.textSelectionEnabled.toString())
        config.putString("pref_collapse_animation", mValues.collapseAnimationEnabled.toString())
        config.putString("pref_comment_indent", mValues.commentIndent.toString())
        config.putString("pref_text_size_offset", mValues.textSizeOffset.toString())
        config.putString("pref_get_pics", mValues.downloadPictures.toString())
        config.putString("pref_get_albums", mValues.albumLimit.toString())
        config.putString("pref_get_videos", mValues.downloadVideos.toString())
        config.putString("pref_warn_size", mValues.warnSizeBytes.toString())
        config.putString("pref_video_mute", mValues.videoMuted.toString())
        config.putString("pref_sortby_top", mValues.sortByTop.toString())
        config.putString("pref_hide_NSFW", mValues.hideNsfw.toString())
        config.putString("pref_data_guard", mValues.dataGuard.toString())
        config.putString("pref_dl_confirmation", mValues.downloadConfirmation.toString())
        config.putString("pref_dl_notification", mValues.downloadNotification.toString())
        config.putString("pref_dl_include_all", mValues.downloadIncludeAll.toString())
        AppAnalytics.logSettings(config)
    }

    override fun onPause() {
        super.onPause()
        // onPause runs before onDestroy, so the snapshot taken there reads values refreshed by
        // this call.
        mValues.loadPreferences()

    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        if (requestCode == 0) {
            // An empty grantResults array, which Android delivers when the request is interrupted,
            // is treated like a denial.
            if (grantResults.isEmpty() || grantResults[0] == PackageManager.PERMISSION_DENIED) {
                createDialogBuilder(this)
                    .setTitle("This might not work")
                    .setMessage("Without your permission to use device storage, we might not be able to use anything other than the default app directory.\n")
                    .setPositiveButton("Ask me again", AskPermissionAgainListener(this))
                    .setNegativeButton("Proceed", DialogButtonListener.PROCEED)
                    .create().show()
            }
        }
    }

    companion object {
        /**
         * Static entry to the private requestStoragePermission, for the Java listeners.
         */
        @JvmStatic
        fun requestStoragePermissionFor(activity: SettingsActivity) = activity.requestStoragePermission()

        private fun buildCacheDirOptions(context: Context): Pair<Array<String>, Array<String>> {
            // mutableSetOf keeps insertion order and drops duplicates, so the default directory
            // stays first and a path also listed by getExternalFilesDirs appears once; every path
            // added ends in "/".
            val cacheDirs = mutableSetOf<String>()
            cacheDirs.add(defaultCacheDir(context))
            cacheDirs.add(context.filesDir.absolutePath + "/")
            val extras = context.getExternalFilesDirs(null)
            // getExternalFilesDirs can return null entries for volumes that are not available, so
            // those are skipped.
            extras.filterNotNull().forEach {
                cacheDirs.add(it.absolutePath + "/")
            }
            val entries = mutableListOf<String>()
            cacheDirs.forEach {
                val appPart = "/" + context.packageName
                // The label cuts the path at "/" plus the package name, e.g.
                // "/storage/X/Android/data/<package>/files/" is shown as "/storage/X/Android/data"
                // after its free space; a path without that part is shown whole.
                entries.add("${formatSize(File(it).freeSpace)} Free: ${it.split(appPart).first()}")
            }

            return entries.toTypedArray() to cacheDirs.toTypedArray()
        }

        /**
         * Divides by 1024 with integer division and moves to the next unit only once the value
         * reaches 10000, e.g. 5,000,000 bytes gives 4882 KB, while 52,428,800 bytes gives 51200 KB
         * and so becomes 50 MB; anything of 10000 GB or more is shown in TB.
         */
        fun formatSize(size: Long): String{
            val kb = size / 1024
            if (kb < 10000) {
                return "$kb KB"
            }
            val mb = kb / 1024
            if (mb < 10000) {
                return "$mb MB"
            }
            val gb = mb / 1024
            if (gb < 10000) {
                return "$gb GB"
            }
            val tb = gb / 1024
            return "$tb TB"
        }

        /**
         * Checks if cache dir can be written to and returns its path (can be the default cache dir).
         * Shows a Toast if it can't be written to.
         */
        fun resolveCacheDir(context: Context, prefCacheDirValue: String): String {
            // Resolve empty value
            val resolvedCacheDir = prefCacheDirValue.ifBlank {
                // Blank also covers whitespace-only values, which fall back to defaultCacheDir as
                // well.
                defaultCacheDir(context)
            }

            // Try test writing a no media file to the cache
            val success = try {
                // The file name is appended directly, so the path must end in "/", as every path
                // from defaultCacheDir and buildCacheDirOptions does; any exception while opening
                // or writing counts as failure.
                val fw = FileWriter(resolvedCacheDir + ".nomedia")
                val pw = PrintWriter(fw)
                pw.print("")
                pw.close()
                true
            } catch (e: Exception) {
                Crashlytics.logException(e)
                false
            }

            // A failed write only shows the toast; the path is still returned unchanged.
            if(!success) {
                Toast.makeText(context, R.string.fail_cache_dir, Toast.LENGTH_LONG).show()
            }

            return resolvedCacheDir
        }

        private fun defaultCacheDir(context: Context): String {
            // Falls back to the internal filesDir when the external files dir is null, and adds a
            // trailing "/" so callers can append file names.
            var cacheDir = context.getExternalFilesDir(null)?.absolutePath ?: context.filesDir.absolutePath
            if (!cacheDir.endsWith("/")) cacheDir = "$cacheDir/"
            return cacheDir
        }
    }
}
