/*
 * Tracks whether the app process is in the foreground by registering with the process-wide
 * lifecycle owner and remembering the last lifecycle event it saw. Each event-specific handler
 * logs the event and stores it in lastLifeCycleEvent, which isAppInForeground reads. The ON_ANY
 * handler only logs. Constructing an instance registers it, so no separate start call is needed.
 */
package com.cytetec.application.di

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ProcessLifecycleOwner
import com.brabelio.fandangonow.android.utils.Logout

class LifeCycleEventListener : LifecycleObserver {

    private var lastLifeCycleEvent: Lifecycle.Event? = null

    init {
        // ON_ANY serves only as a starting marker, set before addObserver so the events it replays
        // are kept. isAppInForeground stays false until ON_START or ON_RESUME is recorded.
        lastLifeCycleEvent = Lifecycle.Event.ON_ANY
        val owner: LifecycleOwner = ProcessLifecycleOwner.get()
        owner.lifecycle.addObserver(this)
    }

    fun isAppInForeground(): Boolean {
        // ON_PAUSE also makes this false, so a process that has paused but not yet stopped is
        // reported as not in the foreground.
        return lastLifeCycleEvent == Lifecycle.Event.ON_START || lastLifeCycleEvent == Lifecycle.Event.ON_RESUME
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_ANY)
    fun onLifeCycleAny() {
        // Leaves the field alone, so the value written by the event-specific handler stands
        // whichever of the two callbacks runs last.
        Logout.d("lifecycle", "-------------on any")
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun onLifeCycleCreate() {
        Logout.d("lifecycle", "-------------on create")
        lastLifeCycleEvent = Lifecycle.Event.ON_CREATE
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onLifeCycleDestroy() {
        Logout.d("lifecycle", "-------------on destroy")
        lastLifeCycleEvent = Lifecycle.Event.ON_DESTROY
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onLifeCyclePause() {
        Logout.d("lifecycle", "-------------on pause")
        lastLifeCycleEvent = Lifecycle.Event.ON_PAUSE
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onLifeCycleResume() {
        Logout.d("lifecycle", "-------------on resume")
        lastLifeCycleEvent = Lifecycle.Event.ON_RESUME
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onLifeCycleStop() {
        Logout.d("lifecycle", "-------------on stop")
        lastLifeCycleEvent = Lifecycle.Event.ON_STOP
    }
}
