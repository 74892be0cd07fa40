/*
 * Connects the trailers tab's watch-list requests to WatchListService, gated by offline mode and
 * sign-in state. retrieveWatchListStatus answers false when offline or signed out and asks the
 * service otherwise. It short-circuits for a movie stored as picked before sign-in by adding that
 * movie and clearing the stored id. When a signed-out user tries to change the list,
 * setWatchListStatus opens a sign-in prompt and stores that id. Together the two methods finish
 * the add when the status is requested again after sign-in.
 */
package com.cytetec.application.trailers

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.ResultReceiver
import android.text.TextUtils
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.brabelio.fandangonow.android.data.network.service.WatchListService
import com.brabelio.fandangonow.android.utils.ContextUtil
import com.brabelio.fandangonow.android.utils.NetworkConnectedUtils
import com.brabelio.fandangonow.android.utils.UserUtils
import com.brabelio.trailers.TrailersTabWatchListHandler
import com.cytetec.application.R
import com.cytetec.application.ui.Navigation
import com.cytetec.application.ui.fragment.FNowTrailersFragment
import com.cytetec.application.ui.fragment.SignInPromptInterceptFragment
import com.cytetec.application.utils.ActivityUtils

class TrailersWatchList : TrailersTabWatchListHandler {
    override fun retrieveWatchListStatus(movieId: String, context: Context?, results: (Boolean) -> Unit) {
        val isInWatchList: Boolean

        // Offline mode wins even for a signed-in user, so no service call is made.
        if( NetworkConnectedUtils.getIsOfflineMode() || !UserUtils.isUserLoggedIn() ) {
            isInWatchList = false
            results(isInWatchList)
        } else {
            // A movie picked for the watch list before sign-in is added now instead of asking the service.
            if (!TextUtils.isEmpty(ActivityUtils.getFavoriteSelectedPreSignIn(ContextUtil.getApplicationContext()))
                && ActivityUtils.getFavoriteSelectedPreSignIn(ContextUtil.getApplicationContext()) == movieId) {
                // While the pre-sign-in id is set, only that movie reports true here; every other movie
                // asks the service.
                // Now set the favorite status and clear the flag
                setWatchListStatus(movieId, context, true)
                ActivityUtils.setFavoriteSelectedBeforeSignIn(ContextUtil.getApplicationContext(), "");

                results(true)
            } else {
                // With a null handler the callback runs on whichever thread sends the result.
                // results is called only for result code 1, so any other code leaves the caller
                // with no answer.
                val resultReceiver: ResultReceiver = object : ResultReceiver(null) {
                    override fun onReceiveResult(resultCode: Int, resultData: Bundle) {
                        if (resultCode == 1) {
                            val isInWatchList = resultData.getBoolean("RESULT_CONTAINS")
                            results(isInWatchList)
                        }
                    }
                }
                WatchListService.getInstance()!!.watchListContains(movieId, resultReceiver)
            }
        }
    }

    override fun setWatchListStatus(movieId: String, context: Context?, watchStatus: Boolean) {
        if(NetworkConnectedUtils.getIsOfflineMode()) {
            // Offline, the request is dropped with no toast and no stored id.
            return;
        }

        // The context must be non-null; the !! throws otherwise, even for signed-out users.
        val movieTitle = context!!.resources.getString(R.string.this_title)
        if (!UserUtils.isUserLoggedIn())  {
            (context as? AppCompatActivity)?.let {
                val signInFragment = SignInPromptInterceptFragment()
                signInFragment.arguments = Bundle().apply {
                    putString("AUTH_INTERCEPT_FRAGMENT", FNowTrailersFragment::class.java.name)
                    putSerializable("TITLE", movieTitle)
                }
                Navigation.showFragment(it, signInFragment, true, true)
                // retrieveWatchListStatus later matches this stored id to complete the add after
                // sign-in.
                ActivityUtils.setFavoriteSelectedBeforeSignIn(context, movieId)
            }
            return;
        }


        var message: String

        // The message text follows the requested status: added when true, removed when false.
        if( watchStatus ) {
            message = context.resources.getString(R.string.added_to_watchlist)
            val formattedString = java.lang.String.format(message, movieTitle)
            message = formattedString
        } else {
            message = context.resources.getString(R.string.removed_from_watchlist)
            val formattedString = java.lang.String.format(message, movieTitle)
            message = formattedString
        }

        // Handler() binds to the calling thread's looper, so this method must run on a looper
        // thread such as the main thread, where the toast then appears.
        val receiver: ResultReceiver = object : ResultReceiver(Handler()) {
            override fun onReceiveResult(resultCode: Int, bundle: Bundle?) {
                // The toast shows only when the service reports result code 1; other codes give no
                // feedback.
                if (resultCode == 1) {
                    val successMessageRemovedFromWatchlist = String.format(message, movieTitle)
                    Toast.makeText(context, successMessageRemovedFromWatchlist, Toast.LENGTH_LONG).show()
                }
            }
        }

        // true adds the movie and false removes it, both reporting to the same receiver.
        if (watchStatus) {
            WatchListService.getInstance()!!.addToWatchList(movieId, receiver);
        } else {
            WatchListService.getInstance()!!.removeFromWatchList(movieId, receiver);
        }
    }
}
