/*
 * Fetches a content item's full detail record from a local cache, from the services facade over
 * the network, or from the cache first and then the network. Results reach ResultReceivers as a
 * result code plus a Bundle under RESPONSE. Successful network responses are handed to the local
 * media repository before the receiver is told. The short overloads fill in the default include
 * list and the SD/HD offer definitions.
 */
package com.cytetec.application.network.service;

import android.database.DatabaseUtils;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.brabelio.fandangonow.android.data.model.ConfigurationProperties;
import com.brabelio.fandangonow.android.data.model.servicesfacade.FullDetailResponse;
import com.brabelio.fandangonow.android.data.network.NetworkLayer;
import com.brabelio.fandangonow.android.data.network.listeners.NetworkResponseListener;
import com.brabelio.fandangonow.android.utils.JsonUtils;
import com.cytetec.application.di.AppComponent;

public class DetailsService {

    public static final String RESPONSE = "RESPONSE";
    public static final int REQUEST_FAIL = 0;
    public static final int REQUEST_SUCCESS = 1;

	private final static String DEFAULT_INCLUDE = "children,rights,offers,deviceMedia,isInWatchlist,relatedItems";

	private final static String SD_HD_OFFER_DEFINITIONS = "sd,hd";

	/**
	 * Stays "sd,hd" in this class, and every overload that takes no offerDefinitions argument
	 * passes this value.
	 */
	private String mOfferDefinitions = SD_HD_OFFER_DEFINITIONS;

	/**
	 * Filled with the id, the include list and the offer definitions, then appended to the facade
	 * base. Id 42 with the defaults gives
	 * /v3/content/detail/42?include=children,...&offerDefinitions=sd,hd.
	 */
	private final static String PATH = "/v3/content/detail/%s?include=%s&offerDefinitions=%s";

	public void getDetailsFromCache(final String id, final ResultReceiver resultReceiver) {

        // sqlEscapeString wraps the id in single quotes and doubles any quote inside it, so ab'c
        // reaches the DAO as 'ab''c'.
        String sqlEscapeMediaId = DatabaseUtils.sqlEscapeString(id);
        String detailMediaResponse = AppComponent.Companion.getInstance().getLocalMediaItemDAO().queryMediaDetail(sqlEscapeMediaId);
        FullDetailResponse fullDetailResponse = null;


        if (detailMediaResponse != null) {
            fullDetailResponse = JsonUtils.fromJson(detailMediaResponse, FullDetailResponse.class);
            if (resultReceiver != null) {
                Bundle bundle = new Bundle();
                bundle.putSerializable(RESPONSE, fullDetailResponse);
                resultReceiver.send(REQUEST_SUCCESS, bundle);

            }
        } else {
            // A cache miss still reports REQUEST_SUCCESS, with RESPONSE set to null. Receivers
            // tell a hit from a miss by the bundle value, not by the code.
            if (resultReceiver != null) {
                Bundle bundle = new Bundle();
                bundle.putSerializable(RESPONSE, null);
                resultReceiver.send(REQUEST_SUCCESS, bundle);
            }
        }

	}

	public void getDetailsFromCacheThenNetwork(final String id, final ResultReceiver cacheResultReceiver,
											   final ResultReceiver networkResultReceiver) {
		getDetailsFromCacheThenNetwork(id, DEFAULT_INCLUDE, mOfferDefinitions, cacheResultReceiver, networkResultReceiver, false);
	}

	public void getDetailsFromNetwork(final String id, final ResultReceiver resultReceiver) {
		getDetailsFromNetwork(id, DEFAULT_INCLUDE, mOfferDefinitions, resultReceiver, false);
	}

	/**
	 * Returns the execute call's result directly, with no repository insert and no receiver,
	 * unlike the enqueued network path.
	 */
	public FullDetailResponse getDetailsFromNetworkBlocking(final String id) {
		return new NetworkLayer().execute(String.format(ConfigurationProperties.getServicesFacade() + PATH, id, DEFAULT_INCLUDE, mOfferDefinitions), FullDetailResponse.class);
	}

	public void getDetailsFromCacheThenNetwork(final String id, final ResultReceiver cacheResultReceiver,
											   final ResultReceiver networkResultReceiver, boolean currentlyInWatchlist) {
		getDetailsFromCacheThenNetwork(id, DEFAULT_INCLUDE, mOfferDefinitions, cacheResultReceiver, networkResultReceiver, currentlyInWatchlist);
	}

	public void getDetailsFromNetwork(final String id, final ResultReceiver resultReceiver, boolean currentlyInWatchlist) {
		getDetailsFromNetwork(id, DEFAULT_INCLUDE, mOfferDefinitions, resultReceiver, currentlyInWatchlist);
	}

	public void getDetailsFromCacheThenNetwork(final String id, final String include, final String offerDefinitions,
											   final ResultReceiver cacheResultReceiver, final ResultReceiver networkResultReceiver,
											   final boolean currentlyInWatchlist) {

		// With a null Handler, the ResultReceiver runs onReceiveResult on the sending thread
		// during send, so the cache result is forwarded before the network request is enqueued.
		// cacheResultReceiver must not be null.
		getDetailsFromCache(id, new ResultReceiver(null) {
			@Override
			protected void onReceiveResult(int resultCode, Bundle resultData) {
				cacheResultReceiver.send(resultCode, resultData);

				getDetailsFromNetwork(id, include, offerDefinitions, networkResultReceiver, currentlyInWatchlist);
			}
		});
	}

	public void getDetailsFromNetwork(final String id, final String include, final String offerDefinitions,
                                      final ResultReceiver resultReceiver, final boolean currentlyInWatchlist) {

        NetworkResponseListener listener = new NetworkResponseListener<FullDetailResponse>() {
            @Override
            public void onNetworkResultResponse(final FullDetailResponse response) {
                //insert to local database
                AppComponent.Companion.getInstance().getMediaRepo().insert(response);

                if (resultReceiver != null) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable(RESPONSE, response);
                    resultReceiver.send(REQUEST_SUCCESS, bundle);
                }
            }

            @Override
            public void onNetworkErrorResponse(com.brabelio.fandangonow.android.data.model.Error error) {
                if (resultReceiver != null) {
                    // Failure sends REQUEST_FAIL with a null Bundle, so receivers must not read
                    // RESPONSE from it.
                    resultReceiver.send(REQUEST_FAIL, null);
                }
            }

        };
        // currentlyInWatchlist is passed through to NetworkLayer unchanged.
        new NetworkLayer().enqueue(String.format(ConfigurationProperties.getServicesFacade() + PATH, id, include, offerDefinitions), FullDetailResponse.class, listener, currentlyInWatchlist);
    }
}
