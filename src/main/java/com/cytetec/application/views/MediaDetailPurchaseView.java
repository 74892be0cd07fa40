/*
 * Builds the buy and rent buttons for one title from a pair of offers, and routes their clicks
 * either into the purchase dialog or to a sign-in redirect. The full constructor inflates the
 * layout, binds the views and calls setRentAndBuyButtons, which stores each offer as its button's
 * tag. The shared click listener reads that tag back, so each button acts on its own offer. The
 * context must be an AppCompatActivity, because the listener casts it to one to show a dialog.
 */
package com.cytetec.application.views;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.brabelio.fandangonow.android.data.model.PurchasablePlayableMedia;
import com.brabelio.fandangonow.android.data.model.servicesfacade.DetailResponse;
import com.brabelio.fandangonow.android.utils.MediaUtils;
import com.brabelio.fandangonow.android.utils.UserUtils;
import com.cytetec.application.R;
import com.cytetec.application.ui.Navigation;
import com.cytetec.application.ui.dialog.PurchaseDialogFragment;
import com.cytetec.application.utils.ActivityUtils;

import java.util.Locale;

public class MediaDetailPurchaseView extends LinearLayout {

    /**
     * Only stores the context: it inflates no layout and binds no views, so every view field stays
     * null.
     */
    public MediaDetailPurchaseView(Context context) {
        super(context);
        this.mContext = context;
    }

    public MediaDetailPurchaseView(Context context, boolean isSeason,
            final DetailResponse.Offer rentOffer, final DetailResponse.Offer buyOffer, PurchasablePlayableMedia mediaDetails, DetailsLoginRedirectListener loginRedirectListener) {
        super(context);
        this.mContext = context;
        this.mMediaDetails = mediaDetails;
        mLoginRedirectListener = loginRedirectListener;
        inflate(context, R.layout.movie_purchase_buttons, this);

        mBuyButtonText1 = (TextView) findViewById(R.id.button_buy_text1);
        mBuyButtonText2 = (TextView) findViewById(R.id.button_buy_text2);
        mRentButtonText1 = (TextView) findViewById(R.id.button_rent_text1);
        mRentButtonText2 = (TextView) findViewById(R.id.button_rent_text2);
        mBuyButton = findViewById(R.id.button_buy);
        mRentButton = findViewById(R.id.button_rent);
        mUnpurchasedPreorderHolder = findViewById(R.id.unpurchased_preorder_holder);
        mUnpurchasedPreorderText = (TextView) findViewById(R.id.unpurchased_preorder_text);

        setRentAndBuyButtons(isSeason, rentOffer, buyOffer);
    }

    private final Context mContext;
    private PurchasablePlayableMedia mMediaDetails;
    private DetailsLoginRedirectListener mLoginRedirectListener;
    private View mBuyButton;
    private View mRentButton;
    private TextView mBuyButtonText1;
    private TextView mBuyButtonText2;
    private TextView mRentButtonText1;
    private TextView mRentButtonText2;
    private View mUnpurchasedPreorderHolder;
    private TextView mUnpurchasedPreorderText;

    /**
     * Each call returns a new listener, and a view without a tag is ignored. When the user is
     * signed out and no redirect listener was given, a click does nothing.
     */
    private View.OnClickListener getButtonClickListener() {
        return v -> {
            if (v.getTag() != null) {
                final DetailResponse.Offer offer = (DetailResponse.Offer) v.getTag();

                if (UserUtils.isUserLoggedIn()) {
                    // Direct the user into the purchase flow.
                    final PurchaseDialogFragment newFragment = PurchaseDialogFragment.newInstance(mMediaDetails, offer);
                    Navigation.showDialogFragment((AppCompatActivity) mContext, newFragment);
                } else {
                    // Remember the title and offer, then redirect the user to sign in
                    if (mLoginRedirectListener != null) {
                        // The title and offer are recorded before the redirect is requested, so
                        // they are in place by the time sign-in starts.
                        ActivityUtils.setTitleToPurchaseBeforeSignIn(mContext, mMediaDetails, offer);
                        mLoginRedirectListener.doLoginRedirect();
                    }
                }
            }
        };
    }

    private void setRentAndBuyButtons(boolean isSeason, final DetailResponse.Offer rentOffer, final DetailResponse.Offer buyOffer) {
        // Set up the button to buy the movie.
        if (buyOffer != null) {

            // True if the offer is a preorder.
            final boolean isPreorder = buyOffer.getReleaseType() != null
                    && buyOffer.getReleaseType().toLowerCase().contains(MediaUtils.AVAILABILITY_PREORDER);
            final String preorderPrefix = getResources()
                    .getString(isPreorder ? R.string.preorder : R.string.buy);
            if (isSeason) {
                // For a season the label becomes the prefix and the season word joined by one
                // space.
                mBuyButtonText1.setText(String.format("%s %s", preorderPrefix, getResources().getString(R.string.season)));
            } else {
                mBuyButtonText1.setText(preorderPrefix);
            }
            mBuyButton.setClickable(true);
            // Prices use the US locale and two decimals, so 4.5 shows as "$4.50" whatever the
            // device locale.
            mBuyButtonText2.setText(String.format(Locale.US, "$%.2f", buyOffer.getPurchasePrice().getPrice()));
            mBuyButton.setVisibility(VISIBLE);
            mBuyButton.setTag(buyOffer);
            mBuyButton.setOnClickListener(getButtonClickListener());

            if (isPreorder) {
                mUnpurchasedPreorderHolder.setVisibility(VISIBLE);
                // Only a preorder shows the holder with the formatted availability date; otherwise
                // the holder is hidden.
                String availabilityDateText = MediaDetailsPurchasePager.getFormattedAvailabilityDate(buyOffer.getContentAvailabilityDate(), mContext.getResources());
                mUnpurchasedPreorderText.setText(availabilityDateText);
            } else {
                mUnpurchasedPreorderHolder.setVisibility(GONE);
            }
        } else {
            mBuyButton.setOnClickListener(null);
            mBuyButton.setClickable(false);
            mBuyButton.setVisibility(GONE);
        }

        // Set up the button to rent the movie.
        if (rentOffer != null) {
            if (isSeason) {
                // The rent label keeps the text it got from the layout, and the season word is
                // appended after it.
                mRentButtonText1.setText(String.format("%s %s", mRentButtonText1.getText(), getResources().getString(R.string.season)));
            }
            mRentButton.setClickable(true);
            mRentButtonText2.setText(String.format(Locale.US, "$%.2f", rentOffer.getPurchasePrice().getPrice()));
            mRentButton.setVisibility(VISIBLE);
            mRentButton.setTag(rentOffer);
            mRentButton.setOnClickListener(getButtonClickListener());

            // The spacer is shown only when both buttons are visible, which relies on the buy
            // block above having already set the buy button's visibility.
            if (mBuyButton.getVisibility() == View.VISIBLE) {
                findViewById(R.id.button_spacer).setVisibility(VISIBLE);
            }
        } else {
            // Without a rent offer the button is made unclickable, but its visibility is left as
            // the layout sets it, unlike the buy button.
            mRentButton.setOnClickListener(null);
            mRentButton.setClickable(false);
        }
    }

    /**
     * Implemented by the host to start sign-in when a signed-out user taps a purchase button.
     */
    public interface DetailsLoginRedirectListener {
        void doLoginRedirect();
    }
}
