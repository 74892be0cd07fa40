package com.brabelio.fandangonow.android.data.model;

/**
 * An empty body, for responses that carry no content.
 */
public class EmptyBodyResponse {
}
