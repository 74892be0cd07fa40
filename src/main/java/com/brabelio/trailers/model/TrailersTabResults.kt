package com.brabelio.trailers.model

/**
 * The result of retrieving the trailers: the model, and the exception when retrieval or parsing
 * failed.
 */
class TrailersTabResults(val trailersTabModel: TrailersTabModel?) {
    var exception: Exception? = null
}
