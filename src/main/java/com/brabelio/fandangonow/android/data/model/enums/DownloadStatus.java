/*
 * Nine download states beginning with NONE; the ordinals shift if the constants are reordered.
 */
package com.brabelio.fandangonow.android.data.model.enums;

public enum DownloadStatus {
    NONE,
    DOWNLOADABLE,
    DOWNLOADED,
    DOWNLOADING,
    CORRUPTED,
    QUEUED_FOR_DOWNLOAD,
    PAUSED,
    REMOVING,
    FAILED
}
