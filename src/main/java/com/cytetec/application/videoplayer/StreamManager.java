/*
 * Reports one playback session to a stream-manager service and to analytics. The player calls
 * setParams, then init, and afterwards play, pause, resume, seek, buffering and stop with
 * positions in milliseconds; each call builds a request from the shared session fields, sends it,
 * logs a Firebase video event and queues a tracker in mTrackers, which stop sends as one batch.
 * Init, play and resume check that the reply marks the content streamable and report failures to
 * the OnStreamEvent listener through doError. Play and resume also start a ten-second heartbeat
 * loop that pause and stop cancel.
 */
package com.cytetec.application.videoplayer;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.ResultReceiver;
import android.text.TextUtils;

import com.crashlytics.android.Crashlytics;
import com.brabelio.fandangonow.android.data.model.StreamManagerRequest;
import com.brabelio.fandangonow.android.data.model.StreamManagerResponse;
import com.brabelio.fandangonow.android.data.model.enums.CaptionType;
import com.brabelio.fandangonow.android.data.model.enums.LanguageType;
import com.brabelio.fandangonow.android.utils.ContextUtil;
import com.brabelio.fandangonow.android.utils.FirebaseAnalyticsUtil;
import com.cytetec.application.R;
import com.cytetec.application.analytics.BrabelioNowAnalyticsTracker;
import com.cytetec.application.di.AppComponent;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class StreamManager {

    /**
     * Message code for the heartbeat loop; handleMessage ignores every other code.
     */
    private static final int HEARTBEAT = 1;
    /**
     * 10 * 1000 = 10,000 ms from the moment a reply schedules a heartbeat to the next heartbeat
     * request.
     */
    private static final long HEARTBEAT_INTERVAL = 10 * 1000; //in milliseconds

    /**
     * Event types for OnStreamEvent: 0 after a streamable init reply, 1 from doError on an init,
     * play or resume failure.
     */
    public static final int STREAM_INIT_SUCCESS = 0;
    public static final int STREAM_ERROR = 1;

    //ERROR LOCATION LABELS
    private static final String INIT_NOT_STREAMABLE_ERROR = "Init: Not streamable";
    private static final String INIT_RESPONSE_FAILURE_ERROR = "Init: Response failed";
    private static final String PLAY_NOT_STREAMABLE_ERROR = "Play: Not streamable";
    private static final String PLAY_RESPONSE_FAILURE_ERROR = "Play: Response failed";
    private static final String PAUSE_NOT_STREAMABLE_ERROR = "Pause: Not streamable";
    private static final String STOP_RESPONSE_FAILURE_ERROR = "Stop: Response failed";
    private static final String RESUME_NOT_STREAMABLE_ERROR = "Resume: Not streamable";
    private static final String RESUME_RESPONSE_FAILURE_ERROR = "Resume: Resume failed";
    private static final String SEEK_RESPONSE_FAILURE_ERROR = "Seek: Response failed";
    private static final String BUFFERING_RESPONSE_FAILURE_ERROR = "Buffering Response failed";
    private static final String SEND_HEARTBEAT_FAILURE_ERROR = "Send heartbeat fail";

    //ERROR CODES
    private static final long INIT_NOT_STREAMABLE_ERROR_CODE = 81008101L;
    private static final long INIT_RESPONSE_FAILURE_ERROR_CODE = 81008102L;
    private static final long PLAY_NOT_STREAMABLE_ERROR_CODE = 81008103L;
    private static final long PLAY_RESPONSE_FAILURE_ERROR_CODE = 81008104L;
    private static final long RESUME_NOT_STREAMABLE_ERROR_CODE = 81008105L;
    private static final long RESUME_RESPONSE_FAILURE_ERROR_CODE = 81008106L;
    /**
     * Session values stored by setParams and copied into every request, tracker and Firebase
     * event.
     */
    private String mPurchaseStatus;
    private LanguageType mLanguage;
    private CaptionType mCaption;


    /**
     * Set only through setViewportResolution and sent as the request's viewport; null until that
     * call.
     */
    private String viewportResolution;


    /**
     * Always set to AAC by setParams.
     */
    private String audioCodec;
    private boolean mHasDts;


    /**
     * Receives STREAM_INIT_SUCCESS with a null message, or STREAM_ERROR with a message that is
     * never empty, since doError substitutes a string resource.
     */
    public interface OnStreamEvent {
        void onStreamEvent(int type, String message);
    }

    /**
     * Holds the manager weakly, so a queued heartbeat message does not keep a released manager
     * alive; once it is collected the message is ignored. Being static, the handler holds no
     * hidden reference to the outer instance.
     */
    static class MyInnerHandler extends Handler {
        WeakReference<StreamManager> managerRef;

        MyInnerHandler(StreamManager manager) {
            this.managerRef = new WeakReference<>(manager);
        }

        @Override
        public void handleMessage(Message msg) {
            StreamManager manager = managerRef.get();
            if (manager != null && msg.what == HEARTBEAT) {
                manager.sendHeartbeat();
            }
        }
    }

    private OnStreamEvent eventListener = null;
    private MyInnerHandler mHeartbeat;//send heartbeat while playing every 10 seconds.
    /**
     * Bumped by pause and stop. A heartbeat reply reschedules only if the generation it captured
     * is still current: a heartbeat sent at generation 2, followed by a pause that makes it 3,
     * gets a reply that sees 2 != 3 and lets the loop end. volatile because replies may arrive on
     * another thread.
     */
    private volatile int mHeartbeatGeneration = 0;

    /**
     * Last known position in ms, set by init and setPosition; heartbeats, error requests and every
     * tracker use it.
     */
    private long mPosition = 0;
    /**
     * Set by init; request timestamps count whole seconds from here.
     */
    private long sessionStartTime;
    private String mUrl;
    private String contentId;
    private String title;
    private String contentType;
    private String screenResolution;
    private String mDefinitionType;
    private String drmType;

    /**
     * Trackers queued by each action until stop sends them as one batch; the list is cleared only
     * in that batch's completion callback.
     */
    private ArrayList<BrabelioNowAnalyticsTracker> mTrackers = new ArrayList<>();


    /**
     * Handler() binds to the Looper of the constructing thread, so the manager must be built on a
     * thread that has one, and heartbeats then run on that thread.
     */
    public StreamManager() {
        mHeartbeat = new MyInnerHandler(this);
    }

    /**
     * Takes the position from mPosition, not from the action's argument, so trackers for play,
     * pause and the rest carry the position last given to init or setPosition.
     */
    private BrabelioNowAnalyticsTracker createVideoStreamingTracker(String action) {
        BrabelioNowAnalyticsTracker tracker = new BrabelioNowAnalyticsTracker();
        tracker.setPageLevel2(title);
        tracker.setPageLevel3("play_content");
        tracker.setPageLevel4(action);
        tracker.setPageName("video player");
        tracker.setPageType("video");
        tracker.setContentId(contentId);
        tracker.setContentType(contentType);
        tracker.setTitle(title);
        tracker.setPurchaseStatus(mPurchaseStatus);
        tracker.setScreenResolution(screenResolution);
        tracker.setHasDts(mHasDts);
        tracker.setPurchaseStatus(mPurchaseStatus);
        tracker.setPosition(mPosition);
        tracker.setIsDownload(false);

        return tracker;
    }

    /**
     * Notifies the listener first, replacing an empty message with the stream-authorization
     * string, then reports the failure through error(). The HTTP code comes from an Error stored
     * under ERRORS in the reply bundle; with no bundle, no entry or another type it stays -1.
     */
    private void doError(String errorMessage, long position, long errorCode, Bundle data) {
        if (eventListener != null) {
            if (TextUtils.isEmpty(errorMessage)) {
                errorMessage = ContextUtil.getApplicationContext().getString(R.string.error_stream_authorization);
            }
            eventListener.onStreamEvent(STREAM_ERROR, errorMessage);
        }
        int errorResponseCode = -1;
        if (null != data) {
            Serializable errorData = data.getSerializable("ERRORS");
            if (null != errorData && errorData instanceof com.brabelio.fandangonow.android.data.model.Error) {
                com.brabelio.fandangonow.android.data.model.Error error = (com.brabelio.fandangonow.android.data.model.Error) data.getSerializable("ERRORS");
                if (null != error) {
                    errorResponseCode = error.getHttpErrorCode();
                }
            }
        }
        error(position, errorMessage, errorCode, errorResponseCode);
    }

    private void doInitSuccess() {
        if (eventListener != null) {
            eventListener.onStreamEvent(STREAM_INIT_SUCCESS, null);
        }
    }


    /**
     * Converts ms to whole seconds: position 125500 gives 125, and a session started 30500 ms ago
     * gives timestamp 30. Bitrate is the last estimate held statically by ThrottledBandwidthMeter.
     * Language and caption are added only when set, and setParams always sets them.
     */
    private StreamManagerRequest makeStreamManagerRequest(long position) {
        long curTime = System.currentTimeMillis();
        //seconds elapsed since the session started
        long timestamp = (curTime - sessionStartTime) / 1000;
        StreamManagerRequest request = new StreamManagerRequest();
        request.setUrl(mUrl);
        request.setContentId(contentId);
        request.setDefinition(mDefinitionType);
        request.setContentType(contentType);
        request.setPosition(position / 1000);
        request.setTimestamp(timestamp);
        request.setScreenSize(screenResolution);
        request.setViewPort(viewportResolution);
        request.setDrm(drmType);
        request.setAudioCodec(audioCodec);
        request.setBitrate(ThrottledBandwidthMeter.lastEstimatedBitrate);
        if(null != mLanguage) {
            request.setLanguage(mLanguage.toString());
        }

        if(null != mCaption) {
            request.setCaption(mCaption.toString());
        }

        return request;
    }

    public void setEventListener(OnStreamEvent listener) {
        eventListener = listener;
    }

    /**
     * Starts the session clock before building the request, so the init request's timestamp is
     * normally 0. A reply with code 1 and a streamable response fires STREAM_INIT_SUCCESS;
     * anything else goes to doError with the position passed here.
     */
    public void init(long position) {
        sessionStartTime = System.currentTimeMillis();
        mPosition = position;
        StreamManagerRequest request = makeStreamManagerRequest(position);

        // get response and check availability of streamable
        ResultReceiver resultReceiver = new ResultReceiver(null) {

            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                if (resultCode == 1) {
                    StreamManagerResponse resp = (StreamManagerResponse) resultData.getSerializable("RESPONSE");
                    if (null != resp && resp.isStreamable()) {
                        doInitSuccess();
                    } else {
                        doError(INIT_NOT_STREAMABLE_ERROR, position, INIT_NOT_STREAMABLE_ERROR_CODE, resultData);
                    }
                } else {
                    doError(INIT_RESPONSE_FAILURE_ERROR, position, INIT_RESPONSE_FAILURE_ERROR_CODE, resultData);
                }
            }
        };
        AppComponent.Companion.getInstance().getStreamManagerService().init(request, resultReceiver);

        sendFirebaseCustomEvent("Video_initialized", position);

        BrabelioNowAnalyticsTracker tracker = createVideoStreamingTracker("init");
        mTrackers.add(tracker);
    }


    /**
     * The heartbeat loop starts only after the service confirms the content is streamable, with a
     * 10 s delay. The generation is left unchanged, so a reply to a heartbeat sent before the last
     * pause or stop still cannot reschedule.
     */
    public void play(long position) {
        StreamManagerRequest request = makeStreamManagerRequest(position);
        // get response and check availability of streamable
        ResultReceiver resultReceiver = new ResultReceiver(null) {

            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                if (resultCode == 1) {
                    StreamManagerResponse resp = (StreamManagerResponse) resultData.getSerializable("RESPONSE");
                    if (null != resp && resp.isStreamable()) {
                        if (mHeartbeat != null) {
                            Message msg = mHeartbeat.obtainMessage(HEARTBEAT);
                            mHeartbeat.sendMessageDelayed(msg, HEARTBEAT_INTERVAL);
                        }
                    } else {
                        doError(PLAY_NOT_STREAMABLE_ERROR, position, PLAY_NOT_STREAMABLE_ERROR_CODE, resultData);
                    }
                } else {
                    doError(PLAY_RESPONSE_FAILURE_ERROR, position, PLAY_RESPONSE_FAILURE_ERROR_CODE, resultData);
                }
            }
        };

        sendFirebaseCustomEvent("Video_play", position);
        AppComponent.Companion.getInstance().getStreamManagerService().play(request, resultReceiver);

        BrabelioNowAnalyticsTracker tracker = createVideoStreamingTracker("play");
        mTrackers.add(tracker);
    }

    /**
     * Bumps the generation before removing queued heartbeats, so neither a queued message nor the
     * reply to one already sent can keep the loop running. A failed reply is only logged to
     * Crashlytics; the listener is not told.
     */
    public void pause(long position) {
        mHeartbeatGeneration++;
        removeHeartbeat();
        ResultReceiver resultReceiver = new ResultReceiver(null) {

            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                if (resultCode != 1) {
                    Crashlytics.log("Result code: " + Integer.toString(resultCode));
                    Crashlytics.logException(new Exception(PAUSE_NOT_STREAMABLE_ERROR));
                }

            }
        };
        StreamManagerTask.Companion.pause(makeStreamManagerRequest(position), resultReceiver);




        BrabelioNowAnalyticsTracker tracker = createVideoStreamingTracker("pause");
        mTrackers.add(tracker);
        sendFirebaseCustomEvent("Video_paused", position);
    }

    /**
     * Shuts down heartbeats as pause does, then sends every queued tracker, this stop tracker
     * included, as one batch.
     */
    public void stop(long position) {
        mHeartbeatGeneration++;
        removeHeartbeat();
        ResultReceiver resultReceiver = new ResultReceiver(null) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                if (resultCode != 1) {
                    Crashlytics.log("Result code: " + Integer.toString(resultCode));
                    Crashlytics.logException(new Exception(STOP_RESPONSE_FAILURE_ERROR));
                }
            }
        };
        StreamManagerRequest request = makeStreamManagerRequest(position);
        StreamManagerTask.Companion.stop(request, resultReceiver);

        sendFirebaseCustomEvent("Video_stopped", position);

        BrabelioNowAnalyticsTracker tracker = createVideoStreamingTracker("stop");
        mTrackers.add(tracker);

        AppComponent.Companion.getInstance().getBrabelioNowAnalyticsService().trackBrabelioNowAnalyticsBatch(mTrackers, () -> mTrackers.clear());
    }

    /**
     * Works like play: restarts the heartbeat loop after a streamable reply and reports failures
     * through doError with the resume labels and codes.
     */
    public void resume(long position) {
        ResultReceiver resultReceiver = new ResultReceiver(null) {

            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                if (resultCode == 1) {
                    StreamManagerResponse resp = (StreamManagerResponse) resultData.getSerializable("RESPONSE");
                    if (null != resp && resp.isStreamable()) {
                        if (mHeartbeat != null) {
                            Message msg = mHeartbeat.obtainMessage(HEARTBEAT);
                            mHeartbeat.sendMessageDelayed(msg, HEARTBEAT_INTERVAL);
                        }
                    } else {
                        doError(RESUME_NOT_STREAMABLE_ERROR, position, RESUME_NOT_STREAMABLE_ERROR_CODE, resultData);
                    }
                } else {
                    doError(RESUME_RESPONSE_FAILURE_ERROR, position, RESUME_RESPONSE_FAILURE_ERROR_CODE, resultData);
                }
            }
        };
        StreamManagerRequest request = makeStreamManagerRequest(position);
        StreamManagerTask.Companion.resume(request, resultReceiver);

        BrabelioNowAnalyticsTracker tracker = createVideoStreamingTracker("resume");
        mTrackers.add(tracker);

        sendFirebaseCustomEvent("Video_resumed", position);
    }

    /**
     * Seek and buffering only report to the service and to analytics; a failed reply is logged to
     * Crashlytics and the heartbeat loop is left as it is.
     */
    public void seek(long position) {
        StreamManagerRequest request = makeStreamManagerRequest(position);

        ResultReceiver resultReceiver = new ResultReceiver(null) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                if (resultCode != 1) {
                    Crashlytics.log("Result code: " + Integer.toString(resultCode));
                    Crashlytics.logException(new Exception(SEEK_RESPONSE_FAILURE_ERROR));
                }
            }
        };
        StreamManagerTask.Companion.seek(request, resultReceiver);

        BrabelioNowAnalyticsTracker tracker = createVideoStreamingTracker("seek");
        mTrackers.add(tracker);
        sendFirebaseCustomEvent("Video_seek", position);
    }

    public void buffering(long position) {

        StreamManagerRequest request = makeStreamManagerRequest(position);
        ResultReceiver resultReceiver = new ResultReceiver(null) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                if (resultCode != 1) {
                    Crashlytics.log("Result code: " + Integer.toString(resultCode));
                    Crashlytics.logException(new Exception(BUFFERING_RESPONSE_FAILURE_ERROR));
                }
            }
        };
        StreamManagerTask.Companion.buffering(request, resultReceiver);

        BrabelioNowAnalyticsTracker tracker = createVideoStreamingTracker("buffering");
        mTrackers.add(tracker);

        sendFirebaseCustomEvent("Video_buffering", position);
    }


    /**
     * Called by doError and usable directly. The request is built from mPosition and sent with no
     * receiver, so its outcome is not checked. The tracker records the numeric code, the HTTP code
     * (-1 when unknown) and the message.
     */
    public void error(long position, String errorMessage, long errorCode, int responseCode) {

        StreamManagerRequest request = makeStreamManagerRequest(mPosition);
        StreamManagerTask.Companion.error(request, null);

        String errorMsg = "playback error " + contentId + "at position = " + mPosition;
        sendFirebaseCustomEvent("Video_error", position, errorMsg);

        BrabelioNowAnalyticsTracker tracker = createVideoStreamingTracker("error");
        if (tracker != null) {
            tracker.setErrorCode(String.valueOf(errorCode));
            tracker.setHttpErrorCode(responseCode);
            tracker.setErrorMessage(errorMessage);
            mTrackers.add(tracker);
        }

        Crashlytics.log(errorMsg);
        Crashlytics.log(Long.toString(errorCode));
        Crashlytics.logException(new Exception("Video_error"));
    }


    /**
     * Runs on the handler's thread when a HEARTBEAT message is due. Queued heartbeats are removed
     * first, so if play and resume both scheduled one, only one loop survives. The reply schedules
     * the next heartbeat whatever its result code, unless a pause or stop changed the generation
     * in between; a code other than 1 is also logged.
     */
    private void sendHeartbeat() {
        removeHeartbeat();
        final int generation = mHeartbeatGeneration;

        try {
            ResultReceiver resultReceiver = new ResultReceiver(null) {
                @Override
                protected void onReceiveResult(int resultCode, Bundle resultData) {
                    if (mHeartbeat != null && generation == mHeartbeatGeneration) {
                        Message msg = mHeartbeat.obtainMessage(HEARTBEAT);
                        mHeartbeat.sendMessageDelayed(msg, HEARTBEAT_INTERVAL);
                    }
                    if (resultCode != 1) {
                        Crashlytics.log("Result code: " + Integer.toString(resultCode));
                        Crashlytics.logException(new Exception(SEND_HEARTBEAT_FAILURE_ERROR));
                    }
                }
            };
            StreamManagerRequest request = makeStreamManagerRequest(mPosition);
            StreamManagerTask.Companion.heartbeat(request, resultReceiver);


        } catch (Exception e) {
            // Nothing in this path reschedules, so when the send throws, the loop ends here.
            Crashlytics.log("heartbeat failure");
            Crashlytics.logException(e);
            sendFirebaseCustomEvent("Video_heartbeat", mPosition, SEND_HEARTBEAT_FAILURE_ERROR);
        }
    }

    /**
     * Updates the position used by heartbeats, error requests and every tracker.
     */
    public void setPosition(long position) {
        mPosition = position;
    }

    public void setScreenResolution(String resolution) {
        screenResolution = resolution;
    }

    public void setViewportResolution(String resolution) {
        viewportResolution = resolution;
    }


    /**
     * Null or empty strings become "", a null language becomes EN and a null caption OFF, so
     * requests never carry null for these; audio codec is always AAC. Only stored values change;
     * nothing is sent.
     */
    public void setParams(String url, String defType, String drm, LanguageType language, CaptionType caption, String contentId, String title, String contentType, String purchaseStatus, boolean hasDts) {
        mDefinitionType = (TextUtils.isEmpty(defType)) ? "" : defType;
        mUrl = (TextUtils.isEmpty(url)) ? "" : url;
        this.contentId = (TextUtils.isEmpty(contentId)) ? "" : contentId;
        this.title = (TextUtils.isEmpty(title)) ? "" : title;
        this.contentType = (TextUtils.isEmpty(contentType)) ? "" : contentType;
        this.drmType = (TextUtils.isEmpty(drm)) ? "" : drm;
        mLanguage = (null == language) ? LanguageType.EN : language;
        mCaption = (null == caption) ? CaptionType.OFF : caption;
        mPurchaseStatus = (TextUtils.isEmpty(purchaseStatus)) ? "" : purchaseStatus;
        mHasDts = hasDts;
        audioCodec = "AAC";
    }

    /**
     * Drops the listener first, so replies still in flight can no longer notify it, then cancels
     * heartbeats and stops at the last known position, which also sends the queued trackers.
     */
    public void release() {
        eventListener = null;
        removeHeartbeat();
        stop(mPosition);

    }

    private void removeHeartbeat() {
        if (null != mHeartbeat) {
            mHeartbeat.removeMessages(HEARTBEAT);
        }
    }

    /**
     * Sends the event with an empty message.
     */
    private void sendFirebaseCustomEvent(String eventName, long position) {
        sendFirebaseCustomEvent(eventName, position,"");
    }

    /**
     * Each event carries the session fields as they are at call time; the position is passed as
     * given, not converted.
     */
    private void sendFirebaseCustomEvent(String eventName, long position, String message) {
        FirebaseAnalyticsUtil.Companion.getInstance().logVideoEvent(eventName,
                position,
                contentId,
                title,
                contentType,
                drmType,
                mUrl,
                screenResolution,
                mPurchaseStatus,
                mHasDts,
                message);
    }
}
