// Stand-in for Fabric's AsyncTask (Fabric is not served): hands on to android.os.AsyncTask's pool.
package io.fabric.sdk.android.services.concurrency;

import java.util.concurrent.Executor;

public class AsyncTask {
    public static final Executor THREAD_POOL_EXECUTOR = android.os.AsyncTask.THREAD_POOL_EXECUTOR;
}
