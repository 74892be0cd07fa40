/*
 * Handles download requests sent as intents and picks the work from the EXTRA_METHOD extra. That
 * work is fetching a media download URL and starting a movie or episode download task, fetching a
 * subtitle file, or deleting one or all downloaded items. Results go back through the caller's
 * ResultReceiver from EXTRA_CALLBACK: code 1 for success, 0 for failure and -1 for a request that
 * cannot be processed. Every bundle carries the original intent except the subtitle result.
 * onHandleIntent stores the intent and receiver in fields that the result helpers read, so the
 * helpers report to the request being handled.
 */
package com.cytetec.application.service;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.util.Log;

import com.cytetec.common.StringUtils;
import com.cytetec.application.MGoApplication;
import com.cytetec.application.R;
import com.cytetec.application.analytics.trackers.ExceptionHandlingTracker;
import com.cytetec.application.service.tasks.EpisodeDownloadTask;
import com.cytetec.application.service.tasks.MovieDownloadTask;
import com.cytetec.application.utils.NetworkUtils;
import com.cytetec.application.utils.SessionIdGenerator;
import com.cytetec.mgodataaccess.storage.LocalMediaStore;
import com.cytetec.mgodataaccess.download.DownloadValidator;
import com.cytetec.mgodataaccess.model.ConfigurationProperties;
import com.cytetec.mgodataaccess.model.DeviceMediaUrl;
import com.cytetec.mgodataaccess.model.Episode;
import com.cytetec.mgodataaccess.model.LocalMediaItem;
import com.cytetec.mgodataaccess.model.PlayableMediaItem;
import com.cytetec.mgodataaccess.model.enums.ContentType;
import com.cytetec.mgodataaccess.network.service.DeviceMediaService;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.ResponseCache;
import java.net.URL;
import java.util.List;

public class DownloadIntentService extends IntentService {
    // Extras
    public static final String EXTRA_CALLBACK = "com.cytetec.application.service.downloadIntentCallback";
    public static final String EXTRA_METHOD = "com.cytetec.application.service.downloadService.method";
    public static final String EXTRA_PLAYABLE_MEDIA_ITEM = "com.cytetec.application.service.downloadService.playableMediaItem";
    public static final String EXTRA_LOCAL_MEDIA_ITEM = "com.cytetec.application.service.downloadService.localMediaItem";
    public static final String EXTRA_MEDIA_DETAILS_ID = "com.cytetec.application.service.downloadService.mediaDetailsId";
    public static final String EXTRA_REQUEST_MESSAGE = "com.cytetec.application.service.downloadService.requestErrorMessage";
    public static final String EXTRA_SUBTITLE_PATH = "com.cytetec.application.service.downloadService.subtitlePath";
    /**
     * Set from each incoming intent; when it is null, no results are sent.
     */
    protected ResultReceiver resultReceiver;

    // Methods
    public static final String METHOD_DOWNLOAD_CONTENT = "com.cytetec.application.service.DownloadService.downloadContent";
    public static final String METHOD_DOWNLOAD_SUBTITLE = "com.cytetec.application.service.DownloadService.downloadSubtitle";
    public static final String METHOD_REMOVE_DOWNLOAD_CONTENT = "com.cytetec.application.service.DownloadService.removeDownloadContent";
    public static final String METHOD_REMOVE_ALL_DOWNLOAD_CONTENT = "com.cytetec.application.service.DownloadService.removeAllDownloadContent";
    public static final String EXTRA_RESULT_DOWNLOAD_SUBTITLE = "com.cytetec.application.service.DownloadService.resultDownloadSubtitle";
    // Result
    public static final String EXTRA_ORIGINAL_INTENT = "com.cytetec.application.service.downloadService.originalIntentExtra";
    /**
     * The intent being handled, placed into every bundle built by createResultBundle.
     */
    private Intent intent;
    private final com.b.a.r httpClient = new com.b.a.r();
    private LocalMediaStore localMediaStore = new LocalMediaStore(MGoApplication.getInstance());

    public DownloadIntentService() {
        super("DownloadIntentService");
        File cacheDirectory = new File(System.getProperty("java.io.tmpdir"), "okhttp-cache");
        try {
            // The size argument is 10 * 1024 * 1024 = 10,485,760; an IOException here is only
            // logged, so the service is still constructed.
            httpClient.a((ResponseCache) new com.b.a.n(cacheDirectory, 10 * 1024 * 1024));
        } catch (IOException e) {
            Log.e(DownloadIntentService.class.getName(), "IO Error getting redirect Url");
        }
    }

    // Once more than 25 subtitle files are stored, deletes all of them except the current one.
    private void trimCache(File subtitleDirectory, File localSubTitle) {
        // Only files accepted by CacheFileFilter are counted; with 26 such files, every one except
        // the current subtitle is deleted.
        File[] files = subtitleDirectory.listFiles(new CacheFileFilter(this));
        if(files != null && files.length > 25){
            for (File mediaFile : files) {
                if (mediaFile.isFile() && !mediaFile.equals(localSubTitle)) {
                    mediaFile.delete();
                }
            }
        }
    }
    
    /**
     * Downloads the subtitle at the configured root URL plus subtitlePath into the app's external
     * Download directory as <mediaDetailsId>.srt, unless that file already exists. It then trims
     * the subtitle cache and reports the outcome to resultReceiver.
     */
    private void downloadSubtitle(String mediaDetailsId, String subtitlePath) {
        HttpURLConnection urlConnection = null;
        BufferedReader br = null;
        BufferedWriter out = null;
        // Plain concatenation with no separator added, so any slash between the two parts must
        // come from the strings themselves.
        String subTitlePath = ConfigurationProperties.getRootURLforEnvironment()+ subtitlePath;
        String downloadDirectory = getExternalFilesDir(null)+"/Download";
        // For mediaDetailsId 77 the file is <external files dir>/Download/77.srt.
        String destinationPath = downloadDirectory+"/"+mediaDetailsId+".srt";
        String tempdestinationPath = downloadDirectory+"/temp.srt";
        File localSubTitle = new File(destinationPath);
        File subtitleTempDirectory = new File(downloadDirectory);
        try {
            URL url = new URL(subTitlePath);
            if(!subtitleTempDirectory.exists()){
                subtitleTempDirectory.mkdir();
            }
            // An existing file is reused without a request, so each id is downloaded at most once
            // while its file survives trimming.
            if(!localSubTitle.exists()){
                try {
                    urlConnection = httpClient.a(url);
                    urlConnection.connect();

                    br = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
                    int c = 0;
                    // Data goes to temp.srt first and is renamed to the final name only after the
                    // read loop ends, so a transfer that throws midway never leaves a file under
                    // the final name.
                    out = new BufferedWriter(new FileWriter(tempdestinationPath));
                    while ((c = br.read()) != -1) {
                        out.append((char) c);
                    }
                    new File(tempdestinationPath).renameTo(new File(destinationPath));
                } finally {
                    if (br != null) {
                        br.close();
                    }
                    if (out != null) {
                        out.close();
                    }
                    if (urlConnection != null) {
                        urlConnection.disconnect();
                    }
                }
            }
        } catch (IOException e) {
            Log.e("ERROR DOWNLOADING", "Unable to download subtitle"+e.getMessage());
            final ExceptionHandlingTracker tracker = new ExceptionHandlingTracker(e, false);
            tracker.track();
        } finally {
            File tempSubtitle = new File(tempdestinationPath);
            if(tempSubtitle.exists()){
                tempSubtitle.delete();
            }
            trimCache(subtitleTempDirectory, localSubTitle);
        }
        Bundle result = new Bundle();
        // Without a receiver the file may still be saved, but no result is sent.
        if(resultReceiver == null){
            return;
        }
        // Success is judged by whether the final file exists, so a file cached by an earlier run
        // also reports 1 with its path.
        if(localSubTitle.exists()){
            result.putString(EXTRA_RESULT_DOWNLOAD_SUBTITLE, destinationPath);
            resultReceiver.send(1, result);
        }else{
            result.putString(EXTRA_REQUEST_MESSAGE, "Unable to download subtitle");
            resultReceiver.send(0, result);
        }
        
    }
    
    @Override
    protected void onHandleIntent(Intent inIntent) {
        this.intent = inIntent;
        // Stored in the field so that sendError, sendResult and sendResultWithMessage reach this
        // request's caller.
        resultReceiver = inIntent.getParcelableExtra(EXTRA_CALLBACK);
        String method = inIntent.getStringExtra(EXTRA_METHOD);
        if (method == null) {
            sendDefaultError();
        } else {
            switch (method) {
                case METHOD_DOWNLOAD_CONTENT:
                    final PlayableMediaItem playableMediaItem = inIntent.getParcelableExtra(EXTRA_PLAYABLE_MEDIA_ITEM);
                    if (playableMediaItem == null) {
                        sendError("Error Getting Media Details.\nUnable to Download Content.");
                    } else {
                        // ContentType.valueOf throws if the content type string names no constant.
                        final File directoryPath =  SessionIdGenerator.getDownloadDirectory(ContentType.valueOf(playableMediaItem.getContentType()),getApplicationContext());
                        if(directoryPath == null){
                            sendError("Error accessing external storage.\nPlease make sure it is mounted or switch to internal storage from settings.");
                            // Exits the switch after reporting the storage error.
                            break;
                        }
                        // The download is refused whenever isWifiOnly() returns true or no network
                        // is available.
                        if(NetworkUtils.isWifiOnly()||!NetworkUtils.isNetworkAvailable()){
                            sendError("Error Network unavailable.\nUnable to Download Content.");
                        }else{
                            // Copied into finals because the fields are overwritten by the next
                            // intent while the device media lookup may still be pending.
                            final ResultReceiver requestReceiver = resultReceiver;
                            final Intent requestIntent = inIntent;
                            // With a null handler, onReceiveResult runs on whichever thread calls
                            // send.
                            ResultReceiver mediaListener = new ResultReceiver(null) {
                                @Override
                                public void onReceiveResult(int result, Bundle localResultData) {
                                    // Result codes other than 1 get no reply to the caller.
                                    if (result == 1) {
                                        DeviceMediaUrl deviceMediaUrl = localResultData.getParcelable("com.cytetec.application.service.deviceMediaService.resultDeviceMedia");
                                        if(deviceMediaUrl == null || StringUtils.isEmpty(deviceMediaUrl.getUrl())){
                                            String downloadError = DownloadIntentService.this.getString(R.string.error_download_url);
                                            if(requestReceiver != null){
                                                Bundle bundle = new Bundle();
                                                bundle.putParcelable(EXTRA_ORIGINAL_INTENT, requestIntent);
                                                if(StringUtils.isNotEmpty(downloadError)){
                                                    bundle.putString(EXTRA_REQUEST_MESSAGE, downloadError);
                                                }
                                                // The original intent is added by hand because
                                                // createResultBundle would read the field, which may
                                                // by now hold a later intent.
                                                requestReceiver.send(0, bundle);
                                            }
                                        }else{
                                            // MOVIE goes to downloadMovie; any other type takes
                                            // the episode path, which casts the item to Episode.
                                            if(playableMediaItem.getContentType().equals(ContentType.MOVIE.name())){
                                                downloadMovie(playableMediaItem, directoryPath.getAbsolutePath(), deviceMediaUrl, requestReceiver);
                                            }else{
                                                downloadEpisode(playableMediaItem, directoryPath.getAbsolutePath(), deviceMediaUrl, requestReceiver);
                                            }
                                        }
                                    }
                                }
                            };
                            DeviceMediaService.getInstance().requestDeviceMedia(playableMediaItem.getContentId(), mediaListener);
                        }
                    }
                    break;
                case METHOD_DOWNLOAD_SUBTITLE:
                    final String subtitlePath = inIntent.getStringExtra(EXTRA_SUBTITLE_PATH);
                    final String mediaDetailsId = inIntent.getStringExtra(EXTRA_MEDIA_DETAILS_ID);
                    // Both extras are required; if either is missing, the caller gets -1.
                    if(subtitlePath==null || mediaDetailsId==null){
                        sendError("Error Getting Media Details Id.\nUnable to Download Subtitle.");
                    }else{
                        downloadSubtitle(mediaDetailsId, subtitlePath);
                    }
                    
                    break;
                case METHOD_REMOVE_DOWNLOAD_CONTENT:
                    final LocalMediaItem localMediaItem = inIntent.getParcelableExtra(EXTRA_LOCAL_MEDIA_ITEM);
                    if (localMediaItem == null) {
                        sendError("Error Getting Media Details.\nUnable to Remove Downloaded Content.");
                    } else {
                        deleteLocalContent(localMediaItem);
                    }
                    break;
                case METHOD_REMOVE_ALL_DOWNLOAD_CONTENT:
                    deleteAllLocalContent();
                    break;
                default:
                    sendDefaultError();
            }
        }
    }
    
    private void sendResult(int result){
        sendResultWithMessage(result, null);
    }
    
    /**
     * Works like sendError, but the caller picks the code; in this service that is 1 for success
     * and 0 for failure.
     */
    private void sendResultWithMessage(int result, String message){
        if(resultReceiver != null){
            Bundle bundle = createResultBundle();
            if(StringUtils.isNotEmpty(message)){
                bundle.putString(EXTRA_REQUEST_MESSAGE, message);
            }
            resultReceiver.send(result, bundle);
        }
    }
    
    /**
     * Each item triggers its own result through deleteLocalContent, so N items send N results and
     * an empty store sends none.
     */
    protected void deleteAllLocalContent() {
        List<LocalMediaItem> localContentList = localMediaStore.getAll();
        for (LocalMediaItem localContent : localContentList) {
            deleteLocalContent(localContent);
            
        }
    }

    protected void deleteLocalContent(LocalMediaItem item) {
        // Both queue entries are removed before the delete check, so they are dropped even when
        // canDelete refuses.
        DownloadQueueManager.getInstance().removeFromQueue(item.getVideoQueueId());
        DownloadQueueManager.getInstance().removeFromQueue(item.getAudioQueueId());
        // valueOf throws for a string that names no ContentType, so the final else is reached only
        // by other valid constants.
        ContentType contentType = ContentType.valueOf(item.getContentType());
        if (contentType.equals(ContentType.EPISODE)) {
            Episode episode = (Episode)item.getPlayableMediaItem();
            // Episodes are checked with their series id and content id, movies with the content id
            // alone.
            if (SessionIdGenerator.canDelete(episode.getSeriesId(), episode.getContentId())) {
                DownloadValidator.deleteFiles(episode.getContentId());
                removeLocalRecord(item.getContentId());
                sendResult(1);
            } else {
                sendResultWithMessage(0, "Error.  Unable to delete local content");
            }
        } else if (contentType.equals(ContentType.MOVIE)) {
            if (SessionIdGenerator.canDelete(item.getContentId())) {
                DownloadValidator.deleteFiles(item.getContentId());
                removeLocalRecord(item.getContentId());
                sendResult(1);
            } else {
                sendResultWithMessage(0, "Error.  Unable to delete local content");
            }
        } else {
            sendResultWithMessage(0, "Error.  Invalid ContentType");
        }
    }

    protected Bundle createResultBundle() {
        Bundle bundle = new Bundle();
        bundle.putParcelable(EXTRA_ORIGINAL_INTENT, intent);
        return bundle;
    }

    protected void removeLocalRecord(String contentId) {
        // Opens a new store on the application context instead of using the field; the record is
        // removed by content id.
        LocalMediaStore localMediaStore = new LocalMediaStore(getApplicationContext());
        localMediaStore.remove(contentId);
    }

    protected void downloadMovie(PlayableMediaItem movie, String path, DeviceMediaUrl deviceMediaUrl, ResultReceiver callback) {
        MovieDownloadTask task = new MovieDownloadTask(new LocalMediaItem(movie), path, deviceMediaUrl, getApplicationContext(), DownloadIntentService.class.getSimpleName());
        // The callback gets the service and the caller's receiver captured for this request, not
        // the current field.
        task.setListener(new MovieDownloadCallback(this, callback));
        task.execute();
    }

    protected void downloadEpisode(PlayableMediaItem episode, String path, DeviceMediaUrl deviceMediaUrl, ResultReceiver callback) {
        EpisodeDownloadTask task = new EpisodeDownloadTask(new LocalMediaItem(episode), ((Episode)episode).getSeriesId(), path, deviceMediaUrl, getApplicationContext(), DownloadIntentService.class.getSimpleName());
        task.setListener(new EpisodeDownloadCallback(this, callback));
        task.execute();
    }

    private void sendDefaultError() {
        sendError(null);
    }

    private void sendError(String message) {
        if (resultReceiver != null) {
            Bundle bundle = createResultBundle();
            if(StringUtils.isNotEmpty(message)){
                bundle.putString(EXTRA_REQUEST_MESSAGE, message);
            }
            // Code -1 marks a request that could not be processed; the message is added only when
            // it is non-empty.
            resultReceiver.send(-1, bundle);
        }
    }

}
