/*
 * Builds a sign-in prompt page from its arguments. The AUTH_INTERCEPT_FRAGMENT argument holds a
 * class name that picks the fragment to return to, plus the title and the message format. A
 * FullDetailResponse, when given, fills the media header and is formatted into the message;
 * without one the header is hidden. Sign-in hands the chosen fragment to
 * MainActivity.redirectIfNotAuthenticated, and back either pops or closes authentication,
 * depending on that fragment.
 */
package com.cytetec.application.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.brabelio.fandangonow.android.data.model.servicesfacade.FullDetailResponse;
import com.cytetec.application.R;
import com.cytetec.application.ui.activity.MainActivity;
import com.cytetec.application.views.MediaDetailHeaderView;

public class SignInPromptInterceptFragment extends Fragment {

    /**
     * Argument key for a serialized FullDetailResponse that drives the header and message.
     */
    public static final String FULL_DETAIL_RESPONSE = "FULL_DETAIL_RESPONSE";
    /**
     * Argument key for a title that fills the trailers message.
     */
    public static final String TITLE = "TITLE";
    /**
     * Chosen in onCreateView; it stays null if no arguments are given or the class name matches
     * none of the four branches.
     */
    private Fragment mReturnFragment;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_signin_prompt_intercept, container, false);
        MediaDetailHeaderView mediaDetailHeaderView = view.findViewById(R.id.detail_header);
        View backButton = view.findViewById(R.id.back);
        View signInButton = view.findViewById(R.id.sign_in);

        final TextView descriptionTextView = view.findViewById(R.id.description);
        final TextView titleTextView = view.findViewById(R.id.page_title);

        // Without arguments, the title and description keep their layout text and the header stays
        // visible.
        Bundle bundle = getArguments();
        if (bundle != null) {
            String textMessage = "";
            // Compared against fully qualified class names, so the caller must pass
            // Class.getName() of a known fragment.
            String redirectFragmentName = bundle.getString(
                    "AUTH_INTERCEPT_FRAGMENT");
            if (redirectFragmentName != null) {
                if (redirectFragmentName.equals(WatchListPreviewFragment.class.getName())) {
                    mReturnFragment = new WatchListPreviewFragment();
                    textMessage = getResources().getString(R.string.watchlist_intercept_text);
                    titleTextView.setText(getResources().getString(R.string.watchlist_title));
                } else if (redirectFragmentName.equals(MovieDetailsFragment.class.getName()) ||
                        redirectFragmentName.equals(TVDetailsFragment.class.getName())) {
                    if (redirectFragmentName.equals(MovieDetailsFragment.class.getName()))
                        mReturnFragment = new MovieDetailsFragment();
                    else mReturnFragment = new TVDetailsFragment();
                    textMessage = getResources().getString(R.string.add_to_watchlist_intercept_text);
                    titleTextView.setText(getResources().getString(R.string.add_to_watchlist));
                } else if (redirectFragmentName.equals(LibraryPreviewFragment.class.getName())) {
                    mReturnFragment = new LibraryPreviewFragment();
                    textMessage = getResources().getString(R.string.library_intercept_text);
                    titleTextView.setText(getResources().getString(R.string.user_library));
                } else if (redirectFragmentName.equals(FNowTrailersFragment.class.getName())) {
                    mReturnFragment = new FNowTrailersFragment();
                    // For trailers the message is set only when TITLE is present, formatted with
                    // the lowercased title; otherwise it stays empty.
                    if (bundle.getSerializable(TITLE) != null) {
                        textMessage = String.format(getResources().getString(R.string.add_to_watchlist_intercept_text),
                                bundle.getSerializable(TITLE).toString().toLowerCase());
                    }
                    titleTextView.setText(getResources().getString(R.string.add_to_watchlist));
                }
            }
            if (bundle.getSerializable(FULL_DETAIL_RESPONSE) != null) {
                FullDetailResponse fullDetailResponse = (FullDetailResponse) bundle.getSerializable(FULL_DETAIL_RESPONSE);
                // The description is set only if both the title and the message exist, using the
                // message as a format string for the title.
                if (fullDetailResponse != null) {
                    mediaDetailHeaderView.displayHeader(fullDetailResponse, null, this, false, false);
                    if (fullDetailResponse.getTitle() != null && !TextUtils.isEmpty(textMessage)) {
                        descriptionTextView.setText(String.format(textMessage,
                                fullDetailResponse.getTitle()));
                    }
                }
            } else {
                // Without details, the header is hidden and the message is shown as it stands,
                // even when empty.
                mediaDetailHeaderView.setVisibility(View.GONE);
                descriptionTextView.setText(textMessage);
            }
        }
        // The activity is cast to MainActivity, so this page only works hosted there.
        signInButton.setOnClickListener(v -> {
            if (getActivity() != null) {
                ((MainActivity) getActivity()).redirectIfNotAuthenticated(mReturnFragment);
            }
        });
        backButton.setOnClickListener(v -> {
            if (getActivity() != null) {
                // Detail and trailer prompts return to the previous screen; watchlist, library or
                // a null target close authentication instead.
                if (mReturnFragment instanceof MovieDetailsFragment ||
                        mReturnFragment instanceof TVDetailsFragment ||
                        mReturnFragment instanceof FNowTrailersFragment)
                    getActivity().onBackPressed();
                else ((MainActivity) getActivity()).closeAuthentication(true);
            }
        });
        return view;
    }
}
