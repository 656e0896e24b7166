/*
 * After a two-second delay, prunes cached downloads and may then show a reminder dialog. Downloads
 * whose rank appears among the cached pages' subscribers values are kept, and their JSON and media
 * URLs are collected. Downloads for every other rank are deleted from the repository, and the kept
 * URL list goes to ReminderDialogFragment.deleteUnusedFilesOf. The class is itself a suspend
 * function of CoroutineScope, so it can be handed straight to a coroutine builder.
 */
package yy.offlinereader.cleaner

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.crashlytics.android.Crashlytics
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import yy.offlinereader.AppAnalytics
import yy.offlinereader.AppPreferences
import yy.offlinereader.CacheRepository
import yy.offlinereader.R
import yy.offlinereader.db.entity.PostEntity
import yy.offlinereader.media.ContentType
import yy.offlinereader.media.ImgurResolver
import java.util.LinkedList

class CacheCleanerJob(private val dialog: ReminderDialogFragment, private val activity: AppCompatActivity) : suspend (CoroutineScope) -> Unit {
    /**
     * The scope is ignored; all work happens in invokeSuspend.
     */
    override suspend fun invoke(scope: CoroutineScope) = invokeSuspend()

    suspend fun invokeSuspend() {
        delay(2000)

        val repo = CacheRepository.getRepository(activity.applicationContext)
        val prefs = AppPreferences.getInstance2(activity)

        // This is a List, so each `in` check below scans it in full; duplicate values do no harm.
        val pageCached = repo.loadPagesFiltered(includeAll = true).map { it.subscribers }
        val downloads = repo.loadDownloadsByType(true)
        val filesCached = downloads
                .filter {
                    // Keep the files of posts whose page got cached
                    it.rank in pageCached }
                .fold(LinkedList<String>(), fun(list: LinkedList<String>, pi: PostEntity): LinkedList<String> {
                    list += pi.jsonUrl
                    val mediaPart = pi.thumbnailUrl
                    val splitUrl = if (mediaPart == null)
                        emptyList()
                    else if (pi.voteState == ContentType.ALBUM)
                        ImgurResolver.splitAlbumUrls(mediaPart).filter { !it.contains("album-cut-off!") }
                    else
                        listOf(mediaPart)
                    list += splitUrl
                    return list
                })
        // A Set, so a rank shared by several downloads is deleted only once.
        val filesNotCached = downloads
                .filter { !(it.rank in pageCached) }
                .map { it.rank }
                .toSet()

        for (r in filesNotCached) {
            repo.deleteDownloadsFor(r)
        }

        // Must run after filesCached is fully built, since that list is what this call receives.
        ReminderDialogFragment.deleteUnusedFilesOf(dialog, filesCached)

        val dangerouslyLowDiskSpace = AppAnalytics.freeSpace() < 50_000_000
        // A stored value of "0" turns the size limit off.
        val overCacheLimit = if (prefs.warnSizeBytes == "0")
            false
        else
            AppAnalytics.cacheSize() > prefs.warnSizeBytes.toLong()

        // At most one dialog is shown, and the cache limit wins. If both conditions hold, only
        // "cache_over_limit_dialog" appears. A failure to show it is logged and not rethrown.
        try {
            if (overCacheLimit) {
                val arg = Bundle()
                arg.putString("title", "Delete Older Cache")
                arg.putString("msg", activity.getString(R.string.cache_cleaner_over_limit))
                dialog.arguments = arg
                dialog.show(activity.supportFragmentManager, "cache_over_limit_dialog")
            } else if (dangerouslyLowDiskSpace) {
                val arg = Bundle()
                arg.putString("title", "Low On Space")
                arg.putString("msg", activity.getString(R.string.cache_cleaner_low_on_disk))
                dialog.arguments = arg
                dialog.show(activity.supportFragmentManager, "system_disk_low_dialog")
            }
        } catch (e: Exception) {
            Crashlytics.log("Unable to show dialog: overLimit=$overCacheLimit, lowOnDisk=$dangerouslyLowDiskSpace.")
            Crashlytics.logException(e)
        }
    }
}
