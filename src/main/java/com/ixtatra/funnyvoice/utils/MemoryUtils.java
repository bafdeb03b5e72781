package com.ixtatra.funnyvoice.utils;

import android.os.Environment;

public final class MemoryUtils {
    /**
     * Below this much free space no new audio is started.
     */
    private static final long MIN_FREE_BYTES = 20L * 1024 * 1024;

    private MemoryUtils() {
    }

    public static boolean isInsufficientStorageAvailable() {
        return Environment.getExternalStorageDirectory().getUsableSpace() < MIN_FREE_BYTES;
    }
}
