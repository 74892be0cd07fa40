package com.brabelio.trailers.network;

import com.brabelio.networking.core.CallResults;
import com.brabelio.networking.endpoint.CallResultsBuilder;

import okhttp3.Response;

/**
 * An implementation of {@link CallResultsBuilder} that parses the response body
 * of the trailers tab request into {@link CallResults}.
 */
public final class TrailersTabResultsBuilder implements CallResultsBuilder {
    @Override
    public CallResults build(Response response) {
        // A null response yields null rather than empty results; a null body passes null on to the
        // parser.
        return response != null ?
                new CallResults(
                        new TrailersTabModelParser().parse(response.body() != null ? response.body().byteStream() : null)
                )
                : null;
    }
}
