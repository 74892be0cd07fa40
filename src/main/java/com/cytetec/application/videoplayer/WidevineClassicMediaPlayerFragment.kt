/*
 * Plays one protected video in a fragment with the platform MediaPlayer, drawing to the surface
 * view that the base fragment sets up, and reports playback events to the base listener. When the
 * surface exists, a new player is built and given its data source, a license is fetched over the
 * network or loaded for offline use, and only then is the player prepared. Once prepared, a
 * handler repeats message 1 to publish the position and message 2 to warn of slow buffering, each
 * chain rescheduling itself. Buffering info events restart or stop the buffering watch. Destroying
 * the surface or detaching releases the player and cancels both chains.
 */
package com.cytetec.application.videoplayer

import android.graphics.PixelFormat
import android.media.AudioAttributes
import android.media.MediaPlayer
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.LayoutInflater
import android.view.SurfaceHolder
import android.view.View
import android.view.ViewGroup

import com.crashlytics.android.Crashlytics
import com.brabelio.fandangonow.android.data.model.enums.DefinitionType
import com.brabelio.fandangonow.android.data.model.enums.LicenseAcquisitionState
import com.brabelio.fandangonow.android.utils.Logout
import com.brabelio.fandangonow.android.utils.NetworkConnectedUtils
import com.cytetec.application.R
import com.cytetec.application.videoplayer.drm.WidevineClassicLicensor

import java.io.IOException
import java.lang.ref.WeakReference

class WidevineClassicMediaPlayerFragment : BaseMediaPlayerFragment(), MediaPlayer.OnPreparedListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnVideoSizeChangedListener, MediaPlayer.OnSeekCompleteListener, SurfaceHolder.Callback {

    /**
     * Null until surfaceCreated builds a player and again after releasePlayer, so every use checks
     * for null first.
     */
    private var mPlayer: MediaPlayer? = null
    /**
     * Set in surfaceCreated and cleared in onPause.
     */
    private var widevineClassicLicensor: WidevineClassicLicensor? = null
    private val mMessageHandler = MyInnerHandler(this)

    /**
     * Cancels both polling chains so no position update follows completion, then reports the final
     * position.
     */
    override fun onCompletion(mp: MediaPlayer) {
        removeTimerMessages()
        iPlaybackEventListener?.onPlaybackCompleted(mp.currentPosition.toLong())
    }

    override fun onVideoSizeChanged(mp: MediaPlayer, width: Int, height: Int) {
        scaleVideo(width, height, mPlayer!!.currentPosition.toLong())
    }

    /**
     * Any pending message 1 is removed before a new one is sent, because each one reschedules
     * itself and two chains would report twice as often. Preparing also ends the buffering watch.
     */
    override fun onPrepared(mp: MediaPlayer) {
        mMessageHandler.removeMessages(1)
        mMessageHandler.sendMessage(mMessageHandler.obtainMessage(1))
        mMessageHandler.removeMessages(2)
        mDuration = mp.duration.toLong()
        iPlaybackEventListener?.onPlaybackPrepared(mp.currentPosition.toLong())
    }

    /**
     * The buffering watch starts here, before there is any player; onPrepared or a buffering-end
     * event stops it.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val root = super.onCreateView(inflater, container, savedInstanceState)

        mMessageHandler.removeMessages(2)
        mMessageHandler.sendMessage(mMessageHandler.obtainMessage(2))

        val holder = mPlayerSurfaceView.holder
        holder.setFormat(PixelFormat.RGBA_8888)
        holder.addCallback(this)
        return root
    }

    override fun onDetach() {
        super.onDetach()
        releasePlayer()
    }

    /**
     * What 100 is reported with code 0 and a fixed message, what 1 passes extra as the code, and
     * any other value passes what. Reset returns the player to idle, so it cannot play again until
     * it gets a new data source. Returning false makes MediaPlayer call onCompletion as well.
     */
    override fun onError(mp: MediaPlayer, what: Int, extra: Int): Boolean {
        Logout.d("VideoPlayerModel", "PLAYBACK_ERROR: $what, ${Integer.toHexString(extra)}")
        if (what == 100) {
            activity?.let {
                iPlaybackEventListener?.onPlaybackError(mp.currentPosition.toLong(), 0, it.getString(R.string.error_video_url), null)
            }
        } else if (what == 1) {
            iPlaybackEventListener?.onPlaybackError(mp.currentPosition.toLong(), extra, null, null)
        } else {
            iPlaybackEventListener?.onPlaybackError(mp.currentPosition.toLong(), what, null, null)
        }
        try {
            mp.reset()
        } catch (exp: Exception) {
            exp.printStackTrace()
        }
        return false
    }

    /**
     * Only 701 and 702 change state: 701 records when buffering began and restarts the
     * slow-buffering watch, and 702 stops it. Other codes are only logged.
     */
    override fun onInfo(mp: MediaPlayer, what: Int, extra: Int): Boolean {
        Logout.d(MediaPlayer::class.java.name, "mediaPlayer info listener what:$what")
        when (what) {
            801 -> Logout.d(MediaPlayer::class.java.name, "Video Not Seekable hide fastforward and rewind buttons")
            702 -> {
                Logout.v("BUFFERING", "END")
                iPlaybackEventListener?.onPlaybackBufferingEnd(mp.currentPosition.toLong())
                mMessageHandler.removeMessages(2)
            }
            802 -> Logout.d(MediaPlayer::class.java.name, "Video Metadata Update")
            1 -> Logout.d(MediaPlayer::class.java.name, "Video media info unknown")
            700 -> Logout.d(MediaPlayer::class.java.name, "Video Lag detected")
            701 -> {
                Logout.v("BUFFERING", "START")
                iPlaybackEventListener?.onPlaybackBufferingStarted(mp.currentPosition.toLong())
                mBufferingStartTime = System.currentTimeMillis()
                mMessageHandler.removeMessages(2)
                mMessageHandler.sendMessage(mMessageHandler.obtainMessage(2))
            }
            else -> Logout.d(MediaPlayer::class.java.name, "Video media info unknown")
        }
        return false
    }

    override fun onPause() {
        super.onPause()
        widevineClassicLicensor?.let {
            widevineClassicLicensor = null
        }
    }

    /**
     * False when there is no player.
     */
    override fun isPlaying(): Boolean {
        var isPlaying = false
        if (mPlayer != null && mPlayer!!.isPlaying) {
            isPlaying = true
        }
        return isPlaying
    }

    /**
     * Timers are cleared even when nothing is playing, but the pause event is sent only if the
     * player was playing.
     */
    override fun pause() {
        removeTimerMessages()
        if (mPlayer != null && mPlayer!!.isPlaying) {
            mPlayer!!.pause()
            iPlaybackEventListener?.onPlaybackPaused(mPlayer!!.currentPosition.toLong())
        }
    }

    /**
     * Position polling is restarted here, because checkProgress stops rescheduling once the player
     * stops playing.
     */
    override fun play() {
        mMessageHandler.removeMessages(1)
        mMessageHandler.sendMessage(mMessageHandler.obtainMessage(1))
        if (mPlayer != null && !mPlayer!!.isPlaying) {
            mPlayer!!.start()
            iPlaybackEventListener?.onPlaybackResumed(mPlayer!!.currentPosition.toLong())
        }
    }

    override fun releasePlayer() {
        if (mPlayer != null) {
            mPlayer!!.release()
            mPlayer = null
        }
        removeTimerMessages()
    }

    /**
     * The Long position is cast to Int milliseconds. A position at or past the duration is ignored
     * with no event: with a duration of 120000, seekTo(120000) does nothing.
     */
    override fun seekTo(position: Long) {
        if (mPlayer != null) {
            if (position < mPlayer!!.duration) {
                mPlayer!!.seekTo(position.toInt())
                iPlaybackEventListener?.onPlaybackSeeked(position)
            }
        }
    }

    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
        iPlaybackEventListener?.onSurfaceChanged()
    }

    /**
     * Runs each time the surface is created and builds a new player every time; surfaceDestroyed
     * releases the old one.
     */
    override fun surfaceCreated(holder: SurfaceHolder) {
        mPlayer = MediaPlayer()
        this.mPlayer!!.setAudioAttributes(AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_MEDIA).setContentType(AudioAttributes.CONTENT_TYPE_MOVIE).build()
        )
        this.mPlayer!!.setOnPreparedListener(this)
        this.mPlayer!!.setOnErrorListener(this)
        this.mPlayer!!.setOnInfoListener(this)
        this.mPlayer!!.setOnCompletionListener(this)
        this.mPlayer!!.setOnVideoSizeChangedListener(this)
        this.mPlayer!!.setOnSeekCompleteListener(this)
        this.mPlayer!!.setScreenOnWhilePlaying(true)

        // If the source cannot be set, the error is reported and the method returns. The player
        // then stays unprepared and no license is requested.
        try {
            this.mPlayer!!.setDataSource(this.uri)
        } catch (ex: IOException) {
            activity?.let {
                iPlaybackEventListener?.onPlaybackError(mPlayer!!.currentPosition.toLong(), 0, it.getString(R.string.error_video_url), null)
            }
            Crashlytics.logException(ex)
            return
        }

        this.mPlayer!!.setDisplay(holder)

        activity?.let {
            widevineClassicLicensor = WidevineClassicLicensor.getInstance(it.applicationContext)
        }

        // Online, the player is prepared only after the license call succeeds. Offline, a stored
        // license is loaded with SD definition whatever definitionType holds, and the player is
        // prepared at once.
        if (NetworkConnectedUtils.isNetworkConnected()) {
            widevineClassicLicensor!!.let { widevineClassicLicensor ->
                widevineClassicLicensor.acquire(
                        uri,
                        contentId,
                        definitionType,
                        deliveryType,
                        object : WidevineClassicLicensor.OnCompleteListener {
                            // The callback may come after the activity has gone or the surface was
                            // destroyed. That is why it checks the activity first and uses
                            // mPlayer?.let, since releasePlayer sets it to null.
                            override fun onComplete(id: String) {
                                if (activity != null && !activity!!.isDestroyed && !activity!!.isFinishing) {
                                    activity!!.runOnUiThread {
                                        mPlayer?.let {
                                            try {
                                                it.prepareAsync()
                                            } catch (e: IllegalStateException) {
                                                iPlaybackEventListener.onPlaybackError(mCurrentPosition, 0, e.message, null)
                                                Crashlytics.logException(e)
                                            }
                                        }
                                    }
                                }
                            }
                        },
                        object : WidevineClassicLicensor.OnErrorListener {
                            // Reports only while the fragment is still attached.
                            // DEVICE_NOT_PROVISIONED gets its own message, and every other state
                            // uses the authorization message.
                            override fun onError(state: LicenseAcquisitionState) {
                                if (isAdded && !isRemoving && !isDetached) {
                                    var errorMessage = activity!!.getString(R.string.error_video_authorization)
                                    if (state == LicenseAcquisitionState.DEVICE_NOT_PROVISIONED) {
                                        errorMessage = activity!!.getString(R.string.error_widevine_missing)
                                    }
                                    iPlaybackEventListener?.onPlaybackError(mCurrentPosition, 0, errorMessage, null)
                                    Crashlytics.logException(Exception(errorMessage))

                                }
                            }
                        })
            }
        } else {
            widevineClassicLicensor!!.let { widevineClassicLicensor ->
                widevineClassicLicensor.loadLicense(uri, contentId, DefinitionType.SD, deliveryType)
                mPlayer?.prepareAsync()
            }
        }
    }

    override fun surfaceDestroyed(holder: SurfaceHolder) {
        releasePlayer()
    }
    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onSeekComplete(mp: MediaPlayer) {

    }

    /**
     * Example: if buffering began at t, checks run about once a second. The first check at or
     * after t+15000 notifies the listener once and stops the chain. With no listener the chain
     * keeps polling.
     */
    private fun checkBufferingTime() {
        // Keep polling every second until buffering has lasted 15 s and a listener can be told
        if (System.currentTimeMillis() - mBufferingStartTime >= 15000L && iPlaybackEventListener != null) {
            iPlaybackEventListener?.onPlaybackBufferingSlowly()
        } else {
            mMessageHandler.sendMessageDelayed(mMessageHandler.obtainMessage(2), 1000)
        }
    }

    /**
     * Cancels both chains. Called on completion, pause and release.
     */
    private fun removeTimerMessages() {
        mMessageHandler.removeMessages(1)
        mMessageHandler.removeMessages(2)
    }

    /**
     * The chain ends as soon as the player is not playing. mCurrentPosition is updated only when a
     * listener is set, so it can lag while none is attached.
     */
    private fun checkProgress() {
        mPlayer?.let { player ->
            if (player.isPlaying) {
                iPlaybackEventListener?.apply {
                    mCurrentPosition = player.currentPosition.toLong()
                    onPlaybackPositionChanged(mCurrentPosition)
                }
                mMessageHandler.sendMessageDelayed(mMessageHandler.obtainMessage(1), 500)
            }
        }
    }

    // Message 1 polls the playback position, message 2 watches for slow buffering
    class MyInnerHandler(fragment: WidevineClassicMediaPlayerFragment) : Handler() {

        /**
         * A weak reference, so delayed messages do not keep the fragment alive. Once the fragment
         * is collected, messages are ignored.
         */
        var f: WeakReference<WidevineClassicMediaPlayerFragment> = WeakReference(fragment)

        override fun handleMessage(msg: Message) {
            f.get()?.apply {
                when (msg.what) {
                    2 -> checkBufferingTime()
                    1 -> checkProgress()
                }
            }
        }
    }
}
