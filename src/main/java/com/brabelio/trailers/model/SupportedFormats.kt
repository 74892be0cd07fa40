package com.brabelio.trailers.model

/**
 * Video formats the trailers player can play.
 */
enum class SupportedFormats {
    MP4
}
