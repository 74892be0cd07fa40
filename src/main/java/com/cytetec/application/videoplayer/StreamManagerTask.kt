/*
 * Hands stream playback events from callers to the stream manager service reached through
 * AppComponent.instance. Each companion function starts its own GlobalScope coroutine and returns
 * at once, so the caller gets no result here. The request and the nullable receiver are passed on
 * unchanged. Since every call gets a separate coroutine, calls made in sequence are not kept in
 * that order when they run.
 */
package com.cytetec.application.videoplayer

import android.os.ResultReceiver
import com.brabelio.fandangonow.android.data.model.StreamManagerRequest
import com.cytetec.application.di.AppComponent
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class StreamManagerTask {
    companion object {

        fun init(request: StreamManagerRequest, receiver: ResultReceiver?) {
            // With no dispatcher given, launch runs on Dispatchers.Default, and the service is
            // looked up when the coroutine runs rather than when init is called.
            GlobalScope.launch {
                AppComponent.instance.streamManagerService.init(request, receiver)
            }
        }

        fun play(request: StreamManagerRequest, receiver: ResultReceiver?) {
            GlobalScope.launch {
                AppComponent.instance.streamManagerService.play(request, receiver)
            }
        }

        fun error(request: StreamManagerRequest, receiver: ResultReceiver?) {
            GlobalScope.launch {
                AppComponent.instance.streamManagerService.error(request, receiver)
            }
        }

        fun stop(request: StreamManagerRequest, receiver: ResultReceiver?) {
            GlobalScope.launch {
                AppComponent.instance.streamManagerService.stop(request, receiver)
            }
        }

        fun heartbeat(request: StreamManagerRequest, receiver: ResultReceiver?) {
            // Each heartbeat is launched on its own, so a slow service call does not hold back the
            // next one.
            GlobalScope.launch {
                AppComponent.instance.streamManagerService.heartbeat(request, receiver)
            }
        }

        fun resume(request: StreamManagerRequest, receiver: ResultReceiver?) {
            GlobalScope.launch {
                AppComponent.instance.streamManagerService.resume(request, receiver)
            }
        }

        fun pause(request: StreamManagerRequest, receiver: ResultReceiver?) {
            GlobalScope.launch {
                AppComponent.instance.streamManagerService.pause(request, receiver)
            }
        }

        fun seek(request: StreamManagerRequest, receiver: ResultReceiver?) {
            GlobalScope.launch {
                AppComponent.instance.streamManagerService.seek(request, receiver)
            }
        }

        fun buffering(request: StreamManagerRequest, receiver: ResultReceiver?) {
            // Like the other functions, buffering returns before the service call finishes.
            GlobalScope.launch {
                AppComponent.instance.streamManagerService.buffering(request, receiver)
            }
        }
    }
}
