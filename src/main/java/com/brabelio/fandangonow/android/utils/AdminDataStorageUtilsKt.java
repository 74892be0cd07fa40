package com.brabelio.fandangonow.android.utils;

public final class AdminDataStorageUtilsKt {
    /**
     * Storage name. Renaming it leaves anything saved under the old name unreachable.
     */
    private static final String ADMIN_SHARED_PREFS = "adminSharedPrefs";
}
