package com.brabelio.trailers.model

/**
 * What the user selected to leave the trailers tab.
 */
enum class NavigationType {
    ACTION_LINK
}
