package com.brabelio.trailers

import android.graphics.Color

/**
 * This class is used to customize the UI appearance of the trailers tab
 */
data class TrailersTabAppearance(
        var learnMoreButtonDrawable: Int? = null,
        var buyButtonDrawable: Int? = null,
        var loadingBarColor: Color? = null
)
