package com.brabelio.trailers

import com.brabelio.trailers.model.NavigationType
import com.brabelio.trailers.model.PlaylistVideo

/**
 * What the trailer cards ask of the tab: the orientation, presentation (expanded) mode and
 * navigation out of the tab.
 */
interface TrailersTabListener {
    /** True in landscape. */
    fun checkOrientation(): Boolean

    fun startPresentationMode()

    fun endPresentationMode()

    fun listenForNavigation(navigationType: NavigationType, video: PlaylistVideo)
}
