/*
 * Reports memory and storage figures as numbers or display strings: the app's heap class and
 * current heap use, recursive file sizes, and free and total bytes on the external storage volume.
 * The methods are instance methods, so callers need a MemoryUtils object to use them.
 */
package com.brabelio.fandangonow.android.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.util.Locale;

public class MemoryUtils {
    private static final double SIZE_GB_TO_BYTE = 1024 * 1024 * 1024;
    private static final double SIZE_MB_TO_BYTE = 1024 * 1024;
    private static final double SIZE_KB_TO_BYTE = 1024;

    public String formatByteToMB(long sizeInByte) {
        // Divides by 1024 twice in float, so 5,242,880 bytes gives "5.0 MB"; the default locale
        // picks the decimal separator.
        float sizeInMB = (float)sizeInByte * 1.0f / (float)SIZE_KB_TO_BYTE / (float)SIZE_KB_TO_BYTE;
        return String.format(Locale.getDefault(), "%.1f MB", sizeInMB);
    }

    public String getMemoryFootprint() {
        ActivityManager activityManager = (ActivityManager) ContextUtil.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        // The memory class is the per-app heap limit in MB that the system suggests, not current
        // usage.
        int memClass = activityManager.getMemoryClass();
        return Integer.toString(memClass)+" MB"  ;

    }
    public String getMemoryUsage() {
        Runtime rt = Runtime.getRuntime();
        // Used heap is the JVM's allocated total minus its free part.
        return formatByteToMB(rt.totalMemory() -rt.freeMemory() );

    }


    public long getFolderSize(File f) {
        long size = 0;
        // Returns 0 for null and for any entry whose length() is 0 or less, before the directory
        // check; a directory whose listFiles gives null adds nothing.
        if (f == null || f.length() <= 0) {
            return size;
        }
        
        if (f.isDirectory()) {
            File[] files = f.listFiles();

            if (files != null) {
                for (File file : files) {
                    size += getFolderSize(file);
                }
            }
        } else {
            size = f.length();
        }
        return size;
    }

    public String getAppPackageMemory(long byteSize) {
            // Picks the largest unit the size reaches, using steps of 1024 and US decimals:
            // 1,572,864 gives "1.50 MB", 512 gives "512 bytes", and a negative size gives "0
            // bytes".
            if (byteSize >= SIZE_GB_TO_BYTE) {
                return String.format(Locale.US, "%.2f GB", ((double) (byteSize / SIZE_GB_TO_BYTE)));
            } else if (byteSize >= SIZE_MB_TO_BYTE && byteSize < SIZE_GB_TO_BYTE) {
                return String.format(Locale.US, "%.2f MB", ((double) (byteSize / SIZE_MB_TO_BYTE)));
            } else if (byteSize >= SIZE_KB_TO_BYTE && byteSize < SIZE_MB_TO_BYTE) {
                return String.format(Locale.US, "%.2f KB", ((double) (byteSize / SIZE_KB_TO_BYTE)));
            } else if (byteSize >= 0 && byteSize < SIZE_KB_TO_BYTE) {
                return String.valueOf(byteSize + " bytes");
            } else {
                return "0 bytes";
            }
    }

    public long getAvailableSpace() {
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        return stat.getAvailableBytes();
    }

    public long getTotalDeviceSpace() {
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        return stat.getTotalBytes();
    }

    public long getPercentOfTotalSpace(int percent) {
        // Multiplying before dividing keeps integer precision: 64,000,000,000 total bytes at 10
        // percent gives 6,400,000,000.
        return getTotalDeviceSpace() * percent / 100;
    }
}
