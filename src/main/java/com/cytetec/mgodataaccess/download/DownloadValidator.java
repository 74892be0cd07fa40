package com.cytetec.mgodataaccess.download;

import com.cytetec.mgodataaccess.model.LocalMediaItem;

import java.io.File;

/**
 * Checks the files of a finished download.
 */
public class DownloadValidator {
    /**
     * A download is valid when its video file exists and is not empty.
     */
    public static boolean isValidDownload(LocalMediaItem item) {
        File video = new File(item.getVideoPath());
        return video.isFile() && video.length() > 0;
    }
}
