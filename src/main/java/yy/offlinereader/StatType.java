/*
 * One constant per counter that AppPreferences.recordEventCount updates and saves.
 */
package yy.offlinereader;

public enum StatType {
    DownloadSub,
    DownloadPost,
    ViewPost,
    ViewAds
}
