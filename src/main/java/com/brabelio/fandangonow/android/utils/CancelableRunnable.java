/*
 * Runnable with a public cancel flag; its run does nothing, so the flag only matters to code that
 * reads isCancelled.
 */
package com.brabelio.fandangonow.android.utils;

public class CancelableRunnable implements Runnable {
    public boolean isCancelled = false;

    public void run() {}

    public void cancel() {
        isCancelled = true;
    }
}
