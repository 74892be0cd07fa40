package com.brabelio.fandangonow.android.data.model.servicesfacade;

/**
 * A class to indicate that the type of the response is supposed to be a MovieDetailResponse for
 * bundles
 */
public abstract class BundleDetailResponse extends MovieDetailResponse {
}
