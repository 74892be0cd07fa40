package com.cytetec.mgodataaccess.model;

/**
 * Response class for API calls that succeed without a response body.
 */
public class EmptyBodyResponse {

}
