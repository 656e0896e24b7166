package yy.offlinereader

import kotlinx.coroutines.CoroutineScope

/**
 * Runs only the storage permission request on the cache repository.
 */
private suspend fun CoroutineScope.settingsActionCoroutine(activity: SettingsActivity) {
    SettingsActivity.requestStoragePermissionFor(activity)
}
