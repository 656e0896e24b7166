package yy.offlinereader

import kotlinx.coroutines.CoroutineScope

/**
 * Runs only the storage permission request of the settings activity.
 */
private suspend fun CoroutineScope.settingsActionCoroutine(activity: SettingsActivity) {
    SettingsActivity.requestStoragePermissionFor(activity)
}
