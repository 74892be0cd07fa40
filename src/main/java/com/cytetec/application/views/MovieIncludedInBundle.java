/*
 * Lists the movies contained in a bundle. setMedia requests full details for each child id not
 * seen before, and each successful response delivered to networkCallback appends a header view and
 * a divider to the movies_in_bundle container, so entries appear in the order results are
 * delivered. The stored caller is handed to every header.
 */
package com.cytetec.application.views;

import android.content.Context;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;

import com.brabelio.fandangonow.android.data.model.servicesfacade.DetailResponse;
import com.brabelio.fandangonow.android.data.model.servicesfacade.FullDetailResponse;
import com.cytetec.application.R;
import com.cytetec.application.di.AppComponent;
import com.cytetec.application.ui.fragment.MovieDetailsFragment;

import java.util.ArrayList;

public class MovieIncludedInBundle extends LinearLayout {

    /**
     * Child ids already requested; checked so repeated setMedia calls do not request the same
     * movie again.
     */
    ArrayList<String> alreadyAdded = new ArrayList<>();

    MovieDetailsFragment caller;

    public MovieIncludedInBundle(Context context) {
        super(context);
        initViews(context);
    }

    public MovieIncludedInBundle(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    /**
     * Created with a null Handler, so onReceiveResult runs on whichever thread calls send.
     */
    ResultReceiver networkCallback = new ResultReceiver(null) {
        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            super.onReceiveResult(resultCode, resultData);
            // result code 1 marks a finished request
            if (resultCode == 1) {
                // Results without a RESPONSE object are ignored.
                FullDetailResponse data = (FullDetailResponse) resultData.getSerializable("RESPONSE");
                if (data != null) {
                    displayMovieInBundle(data);
                }
            }
        }
    };

    private void displayMovieInBundle(FullDetailResponse data) {
        LinearLayout mainLayout = findViewById(R.id.movies_in_bundle);
        MediaDetailHeaderView mediaDetailHeaderView = new MediaDetailHeaderView(getContext());

        mediaDetailHeaderView.displayHeader(data, null, caller, false, true);
        mediaDetailHeaderView.setTitleTextSize(16);
        mediaDetailHeaderView.setTitleTypeface(R.font.proxima_nova);

        mainLayout.addView(mediaDetailHeaderView);

        View dividerReference = findViewById(R.id.bottom_divider);
        View divider = new View(getContext());
        // The new divider copies the layout params of the bottom_divider view from the inflated
        // layout.
        divider.setLayoutParams(dividerReference.getLayoutParams());
        divider.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.media_details_divider_color, null));
        mainLayout.addView(divider);


    }

    private void initViews(Context context) {
        inflate(context, R.layout.movie_included_in_bundle, this);
    }

    public void setMedia(FullDetailResponse media, MovieDetailsFragment caller) {

        // Stored before the null checks, so the caller is updated even when there is nothing to
        // load.
        this.caller = caller;

        if (media == null || media.getChildren() == null) {
            return;
        }

        for (DetailResponse.Child child : media.getChildren()) {
            if (!alreadyAdded.contains(child.getId())) {
                AppComponent.Companion.getInstance().getDetailsService().getDetailsFromNetwork(child.getId(), networkCallback);
            }
            alreadyAdded.add(child.getId());
        }

    }
}
