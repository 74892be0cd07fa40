/*
 * Android service that, on each start command, requests a one-page new-release media list and
 * hands the response to a listener built with this service. onCreate starts a background
 * HandlerThread and binds one handler to its looper and another to the main looper. reportError
 * logs and stops the service, which leads to onDestroy quitting that thread.
 */
package com.cytetec.mgoui.service;

import android.app.Service;
import android.content.Intent;
import android.os.HandlerThread;
import android.os.IBinder;
import android.util.Log;

import com.brabelio.fandangonow.android.data.model.catalog.CatalogImages;
import com.cytetec.mgodataaccess.model.lists.MediaList;

public class IconicSplashService extends Service {

    static final String logTag = IconicSplashService.class.getSimpleName();

    /**
     * Created and started in onCreate and quit in onDestroy, so it lives as long as the service.
     */
    HandlerThread ioThread = null;
    IoThreadHandler ioHandler = null;
    MainThreadHandler mainHandler = null;


    com.cytetec.mgodataaccess.network.listener.ResponseListener<CatalogImages> catalogImagesListener = new CatalogImagesListener(this);
    private com.cytetec.mgodataaccess.network.listener.ResponseListener<MediaList> mediaListListener = new MediaListListener(this);

    @Override
    public void onCreate() {
        ioThread = new HandlerThread("IconicSplashIO", android.os.Process.THREAD_PRIORITY_BACKGROUND);
        // The thread is started first so getLooper can hand the handler a running looper.
        ioThread.start();
        ioHandler = new IoThreadHandler(this, ioThread.getLooper());
        mainHandler = new MainThreadHandler(this, getMainLooper());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(logTag, "onStartCommand called, making new release list request");

        // Each start sends a new request for page 0 with a page count of 1.
        com.cytetec.mgodataaccess.network.NetworkRequests.makeRequest(
                "https://c-ls.media-images.example/listservice/v2/list/m-go-new-releases?pageNumber=0&pageCount=1",
                MediaList.class, mediaListListener, com.android.volley.Request.Priority.NORMAL
        );

        // If the process is killed, the system does not restart the service.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        // Pending messages on the background looper are discarded rather than run.
        ioThread.quit();
    }

    // Logs the given message (or a default one) and stops the service
    final void reportError(String msg) {
        if (msg == null) {
            msg = "An error occurred while attempting to preload iconic images.";
        }
        Log.e(logTag, msg);

        // Stopping the service leads to onDestroy, which ends the background thread.
        stopSelf();
    }
}
