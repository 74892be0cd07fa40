package com.brabelio.trailers.model

/**
 * A movie selected in the trailers tab.
 */
class Movie
