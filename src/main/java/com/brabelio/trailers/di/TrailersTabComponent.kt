package com.brabelio.trailers.di

import com.brabelio.trailers.TrailersTabConfiguration

/**
 * Gives the trailers tab its configuration. The app stores its implementation in [instance] at
 * start-up, before the tab reads it.
 */
interface TrailersTabComponent {
    val trailersTabConfiguration: TrailersTabConfiguration

    companion object {
        /** Reading it before it is assigned throws UninitializedPropertyAccessException. */
        lateinit var instance: TrailersTabComponent

        /** The form in which Kotlin callers read [instance]. */
        @JvmName("callGetInstance")
        fun getInstance(): TrailersTabComponent = instance

        /** The form in which Kotlin callers set [instance]. */
        @JvmName("callSetInstance")
        fun setInstance(component: TrailersTabComponent) {
            instance = component
        }
    }
}
