package com.brabelio.trailers

import androidx.fragment.app.Fragment
import com.brabelio.trailers.model.TrailersTabViewModel

/**
 * The trailers tab. Subclasses react when the player enters and leaves presentation (expanded)
 * mode.
 */
open class TrailersTabFragment : Fragment() {
    val viewModel = TrailersTabViewModel()

    /** Leaves presentation mode: the player is no longer expanded. */
    fun endPresentationMode() {
        viewModel.expanded = false
    }

    protected open fun onBeginPresentationMode() {
        viewModel.expanded = true
    }

    protected open fun onEndPresentationMode() {
        endPresentationMode()
    }
}
