package com.brabelio.fandangonow.android.utils;

import android.os.Build.VERSION;
import android.os.Build.VERSION_CODES;
import android.os.Environment;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brabelio.fandangonow.android.data.model.enums.ContentType;

import java.io.File;

public class ExternalStorage {

    public static final String FILE_SEPARATOR = "/";

    private static final String MOVIES_PATH = FILE_SEPARATOR + "movie";
    private static final String TV_PATH = FILE_SEPARATOR + "tv";

    /**
     * Get a file reference for where the package can write a file. The file may not exist and
     * this method may return null.
     */
    public static File getDownloadsWriteLocation(@NonNull String contentId,
                                                 @NonNull ContentType type,
                                                 boolean createIfNotExist,
                                                 @Nullable String name) {
        // The path is the external files dir, then movie or tv, then contentId, then name if
        // given. Other content types add no type folder. The result is null unless the storage
        // index is 0 and storage is mounted.
        File location = null;

        String typePath = "";
        switch (type) {
            case MOVIE:
                typePath = MOVIES_PATH;
                break;
            case SERIES:
            case SEASON:
            case EPISODE:
                typePath = TV_PATH;
                break;
        }

        if (UserUtils.getDownloadInExternalStorageIndex() == 0 && isExternalStorageWritable()) {
            File externalLocation = getExternalFilesDir();
            if (externalLocation != null && externalLocation.exists()) {
                String path = externalLocation.getAbsolutePath() + typePath + "/" + contentId + "/";
                if (name != null) {
                    path += name;
                }
                location = new File(path);
            }
        }

        // With createIfNotExist, mkdirs runs on the full path, so a given name is created as a
        // directory. Returns null when creation fails.
        if (!createIfNotExist || location == null || location.exists() || location.mkdirs()) {
            return location;
        } else {
            return null;
        }
    }

    public static File getExternalFilesDir() {
        return getExternalFilesDir(false);
    }

    /**
     * Get a file reference for where the package can write a file. The file may not exist and
     * this method may return null.
     */
    public static File getWriteLocation(String name) {
        File location = null;

        if (UserUtils.getDownloadInExternalStorageIndex() == 0 && isExternalStorageWritable()) {
            File externalLocation = getExternalFilesDir();
            if (externalLocation != null && externalLocation.exists()) {
                // name is appended with no separator, so it must begin with "/". Unlike the
                // downloads variant, the directory is always created.
                location = new File(externalLocation.getAbsolutePath() + name);
            }
        }

        if (location == null || location.exists() || location.mkdirs()) {
            return location;
        } else {
            return null;
        }
    }

    /**
     * Returns true if Storage is present and writable.
     */
    public static boolean isExternalStorageWritable() {
        String state = Environment.getExternalStorageState();
        // mounted means external storage is present, writable means we can write to external storage
        boolean isExternalStorageWritable = false;
        // Only MEDIA_MOUNTED counts, so a read-only mount is treated as not writable.
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            isExternalStorageWritable = true;
        }
        return isExternalStorageWritable;
    }

    /**
     * Returns the application-specific files directory on the primary external storage, or the
     * directory on the secondary external storage when preferSecondary is set and one exists.
     */
    public static File getExternalFilesDir(boolean preferSecondary) {
        File extDir = ContextUtil.getApplicationContext().getExternalFilesDir(null);

        if (preferSecondary) {
            if (VERSION.SDK_INT >= VERSION_CODES.KITKAT) {
                // Index 0 is primary storage and index 1 is the first secondary volume. Entries
                // can be null when a volume is unavailable.
                File[] allFilesDirs = ContextUtil.getApplicationContext().getExternalFilesDirs(null);
                if (allFilesDirs.length > 1 && allFilesDirs[1] != null) {
                    extDir = allFilesDirs[1];
                }
            }
        }

        return extDir;
    }
}
