/*
 * Runs data migration work on a background HandlerThread: each start posts message 0 to
 * FileIoHandler on that thread, and MainHandler is bound to the main looper.
 */
package com.cytetec.application.service;

import android.app.Service;
import android.content.Intent;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Message;

public class DataMigrationService extends Service {

    private HandlerThread handlerThread = null;
    FileIoHandler fileIoHandler = null;
    MainHandler mainHandler = null;

    @Override
    public void onCreate() {
        handlerThread = new HandlerThread("DataMigrationFileIO", android.os.Process.THREAD_PRIORITY_BACKGROUND);
        handlerThread.start();
        fileIoHandler = new FileIoHandler(this, handlerThread.getLooper());
        mainHandler = new MainHandler(this, getMainLooper());
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Message message = fileIoHandler.obtainMessage(0);
        fileIoHandler.sendMessage(message);
        // START_NOT_STICKY: if the process is killed, the system does not restart the service to
        // redeliver this start.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        // Stops the file I/O looper; messages still queued are dropped.
        handlerThread.quit();
    }
}
