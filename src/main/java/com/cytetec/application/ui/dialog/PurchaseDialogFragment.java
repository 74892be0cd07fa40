/*
 * Runs a full-screen purchase dialog for one offer on a media item. It shows the title, price and
 * type, asks the payment service for a purchase preview, and lets the user add a promo code, a
 * gift card or a new credit card, re-verifying the price after each added code before the order is
 * sent. Adjustments live in mAdjustments, keyed by promo code or gift card number, and
 * processAdjustments rebuilds them from each server reply while summing mTotalCredits and
 * mStoredCreditApplied. mPurchasePreviewReturned gates the panel toggles and the purchase button
 * until the preview started in onResume answers. mHasPurchased and mIsPurchaseComplete are saved
 * across recreation, so a second order is refused and onResume can finish a purchase that
 * completed while the fragment was paused.
 */
package com.cytetec.application.ui.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.DialogFragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.brabelio.fandangonow.android.data.model.Adjustment;
import com.brabelio.fandangonow.android.data.model.Billing;
import com.brabelio.fandangonow.android.data.model.PaymentMethod;
import com.brabelio.fandangonow.android.data.model.PurchasablePlayableMedia;
import com.brabelio.fandangonow.android.data.model.PurchaseItem;
import com.brabelio.fandangonow.android.data.model.VerifyBilling;
import com.brabelio.fandangonow.android.data.model.enums.ContentType;
import com.brabelio.fandangonow.android.data.model.servicesfacade.DetailResponse;
import com.brabelio.fandangonow.android.data.model.servicesfacade.PurchasePreviewResponse;
import com.brabelio.fandangonow.android.data.model.servicesfacade.PurchaseRequest;
import com.brabelio.fandangonow.android.data.model.servicesfacade.PurchaseResponse;
import com.brabelio.fandangonow.android.data.model.servicesfacade.SeriesDetailResponse;
import com.brabelio.fandangonow.android.utils.DeviceUtils;
import com.brabelio.fandangonow.android.utils.Logout;
import com.brabelio.fandangonow.android.utils.MediaUtils;
import com.brabelio.fandangonow.android.utils.OmnitureUtils;
import com.brabelio.fandangonow.android.utils.StringUtils;
import com.brabelio.fandangonow.android.utils.UserUtils;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.cytetec.application.R;
import com.cytetec.application.di.AppComponent;
import com.cytetec.application.ui.Navigation;
import com.cytetec.application.ui.interfaces.CreditCardUpdateUIListener;
import com.cytetec.application.views.PurchaseAdjustmentView;
import com.cytetec.application.views.UpdateCreditCardView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PurchaseDialogFragment extends DialogFragment implements CreditCardUpdateUIListener {

    /**
     * Log tag passed to Logout.d when the verify reply carries a grand total.
     */
    private static final String TAG = "PurchaseDialogFragment";
    /**
     * Bundle keys for the saved adjustment map, stored credit and completion flag, plus the two
     * argument keys used by newInstance; PURCHASE_MADE further down saves mHasPurchased.
     */
    private static String VERIFIED_ADJUSTMENTS = "verifiedAdjustments";
    private static String STORED_CREDIT = "storedCredit";
    private static String PURCHASE_COMPLETE = "purchaseComplete";
    private static String MEDIA_DETAILS = "mediaDetails";
    private static String OFFER = "offer";
    /**
     * Extra key under which setWatchNow puts the completion text in the PURCHASE_COMPLETE
     * broadcast; it is public so receivers of that broadcast can read it.
     */
    public static final String PURCHASE_COMPLETE_MESSAGE = "PURCHASE_COMPLETE_MESSAGE";
    private static final String PURCHASE_MADE = "PURCHASE_MADE";
    /**
     * Type strings compared against Adjustment.getTypeAdj(). They are switch case labels, so they
     * must stay compile-time constants. The removal loops look up a stored-value entry under this
     * type string, while promo and gift card entries are keyed by their own code.
     */
    private static final String ADJUSTMENT_TYPE_CREDIT = "store-value";
    private static final String ADJUSTMENT_TYPE_GIFTCARD = "brabelio-gift-card";
    private static final String ADJUSTMENT_TYPE_PROMO = "mgo-promotion";
    /**
     * Matched case-insensitively as a substring of the offer's release type, which switches the
     * button to pre-order text.
     */
    private static final String PREORDER = "preorder";

    private AppCompatTextView purchaseTitle;
    private AppCompatTextView purchaseEpisodeTitle;
    private AppCompatTextView purchasePrice;
    private AppCompatTextView purchaseType;
    private AppCompatTextView purchaseTotal;
    private View mPurchaseAddPaymentPrompt;
    private TextView mCreditCardDetails;
    private TextView mChargedToDetail;
    private View mCreditCardToggleIndicator;
    private View mGiftCardToggleIndicator;
    private View mPromoCodeToggleIndicator;
    private TextInputEditText mPromoCodeInput;
    private View mGiftCardHelpPrompt;
    private TextInputLayout mPromoCodeLayout;
    private AppCompatTextView purchasePurchase;
    private AppCompatTextView purchaseWatchNow;
    private AppCompatTextView applyPromoCode;
    private View mShowCreditCardCodeInput;
    private View showGiftCardInput;
    private AppCompatTextView giftCardApplyCode;
    private TextInputEditText mGiftCardNumber;
    private TextInputEditText mGiftCardPin;
    private TextInputLayout mGiftCardNumberLayout;
    private TextInputLayout mGiftCardPinLayout;
    private View showPromoCodeInput;
    private TextView mSalesTaxAmount;
    private View mSalesTaxHolder;
    /**
     * Both come from the arguments set by newInstance, and onCreate and onViewCreated read them
     * directly.
     */
    private PurchasablePlayableMedia mMediaDetails;
    private DetailResponse.Offer mOffer;
    private UpdateCreditCardView mCreditCardInputHolder;
    private LinearLayout mAdjustmentHolder;
    /**
     * Adjustments sent with verify and purchase requests. They are keyed by promo redeem code or
     * gift card number, so the same code can't be added twice. Each preview or verify reply that
     * carries an adjustment list clears and rebuilds the map, and onSaveInstanceState saves it.
     */
    private Map<String, Adjustment> mAdjustments;

    /**
     * total of all applied credits
     */
    private Double mTotalCredits;

    /**
     * amount of store credit applied
     */
    private Double mStoredCreditApplied;

    private View mBackArrow;
    /**
     * Set only from a preview reply whose card type is non-empty. While it is null and the total
     * is positive, the add-payment prompt shows.
     */
    private PurchasePreviewResponse.PaymentMethod mPaymentMethod;
    /**
     * Grand total from the latest preview or verify reply. updateView hides the gift card entry
     * when it is zero or less.
     */
    private Double mGrandTotal;
    /**
     * mHasPurchased is set once purchase() sends the order, and mIsPurchaseComplete once the
     * service reports success. Together they decide whether onResume shows loading again or
     * finishes the dialog.
     */
    private boolean mIsPurchaseComplete;
    private boolean mHasPurchased;

    /**
     * Set by showAdjustmentError when a rejected adjustment matches what is still typed, so
     * verifyPrice leaves that input panel open to show its error.
     */
    private boolean mHasGiftCardErrors;
    private boolean mHasUserPromoErrors;
    /**
     * Becomes true when the preview callback runs, whether the preview succeeded or not. Panel
     * toggles and purchase clicks do nothing before then.
     */
    private boolean mPurchasePreviewReturned;

    /**
     * Overlay shown while a preview, verify or purchase call is in flight.
     */
    private View loadingArea;

    /**
     * Zeroes the boxed totals so that the += in processAdjustment and the > 0 check in createOrder
     * never unbox null.
     */
    public PurchaseDialogFragment() {
        // Required empty public constructor
        mTotalCredits = 0.0D;
        mStoredCreditApplied = 0.0D;
        mGrandTotal = 0.0D;
        mIsPurchaseComplete = false;
        mHasPurchased = false;
        mPurchasePreviewReturned = false;
    }

    /**
     * Puts the media and offer in the arguments bundle as Serializable values, so they survive the
     * fragment being recreated.
     */
    public static PurchaseDialogFragment newInstance(PurchasablePlayableMedia media, DetailResponse.Offer offer) {
        PurchaseDialogFragment fragment = new PurchaseDialogFragment();
        Bundle args = new Bundle();
        args.putSerializable(MEDIA_DETAILS, media);
        args.putSerializable(OFFER, offer);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //setup dialog
        setStyle(DialogFragment.STYLE_NO_FRAME, android.R.style.Theme_Black_NoTitleBar_Fullscreen);

        //load bundle
        if (getArguments() != null) {
            mMediaDetails = (PurchasablePlayableMedia) getArguments().getSerializable(MEDIA_DETAILS);
            mOffer = (DetailResponse.Offer) getArguments().getSerializable(OFFER);
        }
        if (mOffer == null) {
            dismiss();
        }
        setCancelable(true);
        // A fresh map on each creation; onViewCreated replaces it with the saved map when
        // restoring.
        mAdjustments = new HashMap<>();
        ArrayList<DetailResponse.Offer> availableOffers;

        // A series uses its first season's current offers, and any other content type uses the
        // media's own current offers. Either list feeds the availability window sent with the view
        // tracking event below.
        if (mMediaDetails.getContentType().equals(ContentType.SERIES.toString())) {
            availableOffers = ((SeriesDetailResponse.Season) mMediaDetails.getSeasons().get(0)).getOffers().getCurrentOffers();
        } else {
            availableOffers = mMediaDetails.getOffers().getCurrentOffers();
        }
        OmnitureUtils.trackMediaPurchaseConfirmationDialogView(mMediaDetails.getTitle(),
                                                               mMediaDetails.getId(),
                                                               StringUtils.listToDelimitedString(mMediaDetails.getGenres()),
                                                               mMediaDetails.getContentType(),
                                                               MediaUtils.getPurchaseStatus(mMediaDetails.getRights()),
                                                               MediaUtils.getAvailabilityWindow(availableOffers));
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);

        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.purchase_dialog, container, false);

        // Each view is looked up once here. Later callbacks, including service replies, use these
        // fields, so they rely on onCreateView having run.
        purchaseTitle = (AppCompatTextView) v.findViewById(R.id.purchase_title);
        purchaseEpisodeTitle = (AppCompatTextView) v.findViewById(R.id.purchase_episode_title);
        purchasePrice = (AppCompatTextView) v.findViewById(R.id.purchase_price);
        purchaseType = (AppCompatTextView) v.findViewById(R.id.purchase_type);
        purchaseTotal = (AppCompatTextView) v.findViewById(R.id.purchase_total);

        showPromoCodeInput = v.findViewById(R.id.show_promo_input);
        mPromoCodeLayout = (TextInputLayout) v.findViewById(R.id.promo_code_input_layout);
        mPromoCodeInput = (TextInputEditText) v.findViewById(R.id.promo_code_input);

        showGiftCardInput = v.findViewById(R.id.show_giftcard_input);
        mGiftCardNumber = (TextInputEditText) v.findViewById(R.id.giftcard_code_input);
        mGiftCardPin = (TextInputEditText) v.findViewById(R.id.giftcard_pin_input);
        giftCardApplyCode = (AppCompatTextView) v.findViewById(R.id.giftcard_apply_code);
        mGiftCardNumberLayout = (TextInputLayout) v.findViewById(R.id.giftcard_code_input_layout);
        mGiftCardPinLayout = (TextInputLayout) v.findViewById(R.id.giftcard_pin_input_layout);

        loadingArea = v.findViewById(R.id.loading_area);

        applyPromoCode = (AppCompatTextView) v.findViewById(R.id.promo_apply_code);
        purchasePurchase = (AppCompatTextView) v.findViewById(R.id.purchase_purchase);
        purchaseWatchNow = (AppCompatTextView) v.findViewById(R.id.purchase_watch_now);
        mPurchaseAddPaymentPrompt = v.findViewById(R.id.purchase_add_payment_prompt);

        mCreditCardDetails = (TextView) v.findViewById(R.id.credit_card_details);
        mCreditCardToggleIndicator = v.findViewById(R.id.credit_card_toggle_indicator);
        mGiftCardToggleIndicator = v.findViewById(R.id.giftcard_toggle_indicator);
        mPromoCodeToggleIndicator = v.findViewById(R.id.promo_toggle_indicator);

        mShowCreditCardCodeInput = v.findViewById(R.id.show_credit_card_input);
        mGiftCardHelpPrompt = v.findViewById(R.id.giftcard_help_prompt);

        mCreditCardInputHolder = (UpdateCreditCardView) v.findViewById(R.id.credit_card_input_holder);
        // Registers this fragment as the card view's listener, so card success, card failure,
        // loading and the panel toggle come back through the CreditCardUpdateUIListener methods
        // below.
        mCreditCardInputHolder.setCreditCardUpdateUIListener(this);

        mSalesTaxAmount = (TextView) v.findViewById(R.id.sales_tax_amount);
        mSalesTaxHolder = v.findViewById(R.id.sales_tax_holder);
        mChargedToDetail = (TextView) v.findViewById(R.id.charged_to_detail);
        mAdjustmentHolder = (LinearLayout) v.findViewById(R.id.adjustments_holder);
        mBackArrow = v.findViewById(R.id.back_arrow);

        // Window features must be requested before the dialog's content is set, which
        // DialogFragment does after onCreateView returns; a touch outside the dialog cancels it.
        if (getDialog() != null && getDialog().getWindow() != null) {
            getDialog().setCanceledOnTouchOutside(true);
            getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        }

        return v;
    }

    /**
     * One watcher is shared by the promo, gift card number and gift card pin fields. Purchase is
     * enabled only while the promo field is empty and the gift card pair isn't fully typed. For
     * example, an empty promo field with a number typed and no pin enables purchase, while a
     * filled number and pin disable it until the code is applied or cleared.
     */
    private TextWatcher buttonToggle = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (TextUtils.isEmpty(mPromoCodeInput.getText())) {
                if (TextUtils.isEmpty(mGiftCardNumber.getText()) || TextUtils.isEmpty(mGiftCardPin.getText())) {
                    setPurchaseEnabled(true);
                } else {
                    setPurchaseEnabled(false);
                }
            } else {
                setPurchaseEnabled(false);
            }
        }

    };

    /**
     * Collapsing clears both gift card fields and hides the keyboard. Expanding records the start
     * event and focuses the number field.
     */
    private void toggleGiftCardInputArea() {
        if (mGiftCardNumberLayout.getVisibility() == View.VISIBLE) {
            updateGiftCardInputAreaVisibility(View.GONE);
            if (getActivity() != null) {
                InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
                if (inputMethodManager != null) {
                    inputMethodManager.hideSoftInputFromWindow(mGiftCardNumber.getWindowToken(), 0);
                }
            }

        } else {
            OmnitureUtils.trackAddGiftCardStart();
            updateGiftCardInputAreaVisibility(View.VISIBLE);
            mGiftCardNumber.requestFocus();
        }
    }

    /**
     * The apply button's visibility marks the panel as open. The keyboard is hidden on collapse
     * only when showKeyboard is true, and callers pass false when they have just closed another
     * panel.
     */
    private void togglePromoInputArea(boolean showKeyboard) {
        if (applyPromoCode.getVisibility() == View.VISIBLE) {
            updatePromoInputAreaVisibility(View.GONE);
            InputMethodManager inputMethodManager = null;
            if (getActivity() != null) {
                inputMethodManager = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
            }
            if (inputMethodManager != null && showKeyboard) {
                inputMethodManager.hideSoftInputFromWindow(mPromoCodeInput.getWindowToken(), 0);
            }
        } else {
            OmnitureUtils.trackAddPromoCodeStart();
            updatePromoInputAreaVisibility(View.VISIBLE);
            mPromoCodeInput.requestFocus();
        }

    }

    /**
     * Called by the panel click listener and, through CreditCardUpdateUIListener, by the card
     * view. Passing false, as callers do when another panel was just closed, skips both hiding the
     * keyboard on collapse and forcing it up on expand.
     */
    @Override
    public void toggleCreditCardInputArea(boolean showKeyboard) {
        //show the new credit input
        InputMethodManager inputMethodManager = null;
        if (getActivity() != null) {
            inputMethodManager = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
        }
        if (mCreditCardInputHolder.getVisibility() == View.VISIBLE) {
            updateCreditCardInputAreaVisibility(View.GONE);
            if (inputMethodManager != null && showKeyboard) {
                inputMethodManager.hideSoftInputFromWindow(mCreditCardInputHolder.getCreditCardNumberEditText().getWindowToken(), 0);
            }
        } else {

            OmnitureUtils.trackAddCreditCardStart();
            updateCreditCardInputAreaVisibility(View.VISIBLE);
            mCreditCardInputHolder.getCreditCardNumberEditText().requestFocus();
            if (inputMethodManager != null && showKeyboard) {
                inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
            }
        }
    }

    /**
     * Hiding the panel wipes the typed card data, so it reopens empty. The arrow rotation follows
     * the same visibility.
     */
    private void updateCreditCardInputAreaVisibility(int visibility) {
        mCreditCardInputHolder.setVisibility(visibility);
        if (visibility != View.VISIBLE) {
            mCreditCardInputHolder.clearAllCreditCardInput();
        }
        flipIndicatorArrow(visibility, mCreditCardToggleIndicator);
    }

    /**
     * Only GONE clears the promo text and error; INVISIBLE would keep them.
     */
    private void updatePromoInputAreaVisibility(int visibility) {

        mPromoCodeLayout.setVisibility(visibility);
        applyPromoCode.setVisibility(visibility);
        if (visibility == View.GONE) {
            clearAllPromoCodeInput();
        }
        flipIndicatorArrow(visibility, mPromoCodeToggleIndicator);
    }

    /**
     * The help link, both fields and the apply button share one visibility, and GONE also clears
     * their text and errors.
     */
    private void updateGiftCardInputAreaVisibility(int visibility) {
        mGiftCardHelpPrompt.setVisibility(visibility);
        mGiftCardNumberLayout.setVisibility(visibility);
        mGiftCardPinLayout.setVisibility(visibility);
        giftCardApplyCode.setVisibility(visibility);
        if (visibility == View.GONE) {
            clearAllGiftCardInput();
        }
        flipIndicatorArrow(visibility, mGiftCardToggleIndicator);
    }

    /**
     * The arrow turns 180 degrees while its panel is open and returns to 0 when the panel is
     * closed.
     */
    private void flipIndicatorArrow(int visibility, View brotate) {
        if (visibility == View.VISIBLE) {
            brotate.setRotation(180.0f);
        } else {
            brotate.setRotation(0.0f);
        }
    }

    /**
     * Clearing the text fires buttonToggle, which can re-enable purchase.
     */
    private void clearAllPromoCodeInput() {
        mPromoCodeInput.setText("");
        mPromoCodeLayout.setErrorEnabled(false);
    }

    private void clearAllGiftCardInput() {
        mGiftCardNumber.setText("");
        mGiftCardPin.setText("");
        clearAllGiftCardErrorMessages();
    }

    /**
     * Drops the error lines without touching the text. addGiftCard calls this before validating,
     * so stale errors disappear.
     */
    private void clearAllGiftCardErrorMessages() {
        mGiftCardNumberLayout.setErrorEnabled(false);
        mGiftCardPinLayout.setErrorEnabled(false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This reset is undone by the restore at the end of the method, so a recreated dialog
        // keeps its completion flag.
        mIsPurchaseComplete = false;
        showPromoCodeInput.setVisibility(View.VISIBLE);

        if (ContentType.EPISODE.toString().equals(mMediaDetails.getContentType())) {
            String title = "";
            String temp = "";
            //pull out title and episode information
            Pattern p = Pattern.compile("^(.*):\\s+(Season\\s+(\\d+)\\s+Episode\\s+(\\d+))\\s+-\\s+(.*)");
            // Example: "Show Name: Season 2 Episode 5 - Pilot" gives group 1 "Show Name" and group
            // 2 "Season 2 Episode 5", and the episode name after the dash is dropped. A title that
            // doesn't fit the pattern leaves both texts empty.
            Matcher m = p.matcher(mMediaDetails.getTitle());

            //check if the title matches
            if (m.find()) {
                title = m.group(1);
                temp = m.group(2);
            }
            purchaseTitle.setText(title);
            purchaseEpisodeTitle.setText(temp);
        } else if (ContentType.SEASON.toString().equals(mMediaDetails.getContentType())) {
            purchaseTitle.setText(mMediaDetails.getTitle());
            // The season label uses the first season's number. With no seasons, the episode line
            // keeps its layout text.
            if (mMediaDetails.getSeasons() != null && mMediaDetails.getSeasons().size() > 0) {
                String season = String.format("%s %s", getResources().getString(R.string.season),
                        ((SeriesDetailResponse.Season) mMediaDetails.getSeasons().get(0)).getNumber());
                purchaseEpisodeTitle.setText(season);
            }
        } else {
            purchaseTitle.setText(mMediaDetails.getTitle());
            purchaseEpisodeTitle.setVisibility(View.GONE);
        }

        //check preorder status
        if (mOffer.getReleaseType() != null && mOffer.getReleaseType().toLowerCase().contains(PREORDER)) {
            // Pre-orders hide the watch-now button. Otherwise rental is checked before purchase,
            // and an offer that is neither keeps the layout's button text.
            purchasePurchase.setText(getResources().getString(R.string.preorder_now));
            purchaseWatchNow.setVisibility(View.GONE);
        } else {
            if (mOffer.isRental()) {
                purchasePurchase.setText(getResources().getString(R.string.purchase_rent_button));
            } else if (mOffer.isPurchase()) {
                purchasePurchase.setText(getResources().getString(R.string.purchase_purchase_button));
            }
        }

        // The label is the offer's definition followed by the rental or purchase string. An offer
        // that is neither gets the definition and a trailing space.
        String type = "";
        if (mOffer.isRental()) {
            type = getResources().getString(R.string.rental);
        } else if (mOffer.isPurchase()) {
            type = getResources().getString(R.string.purchase);
        }
        purchaseType.setText(String.format("%s %s", mOffer.getDefinition(), type));

        // Locale.US keeps a dot as the decimal mark whatever the device locale, so a price of 4.5
        // shows as "$4.50".
        purchasePrice.setText(String.format(Locale.US, "$%.2f", mOffer.getOriginalPrice().getPrice()));

        // Opening the card panel first closes an open gift card or promo panel. In that case
        // showKeyboard is false, so the keyboard already up is neither hidden nor forced again.
        mShowCreditCardCodeInput.setOnClickListener(v -> {
            if (mPurchasePreviewReturned) {
                boolean showKeyboard = true;

                boolean giftCardShowing = mGiftCardNumberLayout.getVisibility() == View.VISIBLE;
                if (giftCardShowing)
                    updateGiftCardInputAreaVisibility(View.GONE);

                boolean promoCodeShowing = mPromoCodeLayout.getVisibility() == View.VISIBLE;
                if (promoCodeShowing)
                    updatePromoInputAreaVisibility(View.GONE);
                if (giftCardShowing || promoCodeShowing)
                    showKeyboard = false;
                toggleCreditCardInputArea(showKeyboard);
            }
        });

        // Mirrors the card listener for the promo panel, closing the gift card and card panels
        // first.
        showPromoCodeInput.setOnClickListener(v -> {
            if (mPurchasePreviewReturned) {
                boolean showKeyboard = true;

                boolean giftCardShowing = mGiftCardNumberLayout.getVisibility() == View.VISIBLE;
                if (giftCardShowing)
                    updateGiftCardInputAreaVisibility(View.GONE);

                boolean creditShowing = mCreditCardInputHolder.getVisibility() == View.VISIBLE;
                if (creditShowing)
                    updateCreditCardInputAreaVisibility(View.GONE);
                if (giftCardShowing || creditShowing)
                    showKeyboard = false;
                togglePromoInputArea(showKeyboard);
            }
        });

        mPromoCodeInput.addTextChangedListener(buttonToggle);

        // Send or Done with text hides the keyboard and applies the code, then returns false so
        // the IME still handles the action. Unspecified, which is the IME_NULL value sent for an
        // Enter key, applies non-empty text and consumes the event when the field is empty.
        mPromoCodeInput.setOnEditorActionListener((textView, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_ACTION_DONE) {
                if (mPromoCodeInput.getText() != null && !TextUtils.isEmpty(mPromoCodeInput.getText().toString())) {
                    if (getActivity() != null) {
                        InputMethodManager inputMethodManager = (InputMethodManager) getActivity()
                                .getSystemService(Activity.INPUT_METHOD_SERVICE);
                        if (inputMethodManager != null) {
                            inputMethodManager.hideSoftInputFromWindow(textView.getWindowToken(), 0);
                        }
                    }
                    addPromoCode();
                }
            } else if (actionId == EditorInfo.IME_ACTION_UNSPECIFIED) {
                if (!isTextViewTextEmpty(mPromoCodeInput)) {
                    addPromoCode();
                } else {
                    return true;
                }
            }
            return false;
        });

        // Closes the promo and card panels before toggling the gift card panel. Unlike the other
        // two listeners, it passes no keyboard flag.
        showGiftCardInput.setOnClickListener(v -> {
            if (mPurchasePreviewReturned) {
                boolean hasInputOpen = mPromoCodeLayout.getVisibility() == View.VISIBLE;
                if (hasInputOpen)
                    updatePromoInputAreaVisibility(View.GONE);
                hasInputOpen = mCreditCardInputHolder.getVisibility() == View.VISIBLE;
                if (hasInputOpen)
                    updateCreditCardInputAreaVisibility(View.GONE);

                toggleGiftCardInputArea();
            }
        });

        // Both gift card fields share buttonToggle, so purchase stays disabled while an unapplied
        // number and pin are typed.
        mGiftCardNumber.addTextChangedListener(buttonToggle);
        mGiftCardPin.addTextChangedListener(buttonToggle);

        // addGiftCard runs for every editor action from the pin field, not just Send. The keyboard
        // is hidden only for Send with both fields filled, and an Unspecified action is consumed
        // only when a field is empty.
        mGiftCardPin.setOnEditorActionListener((textView, actionId, event) -> {
            boolean keyProcessed = false;
            if (actionId == EditorInfo.IME_ACTION_SEND) {
                if (!isTextViewTextEmpty(mGiftCardNumber) && !isTextViewTextEmpty(mGiftCardPin)) {
                    if (getActivity() != null) {
                        InputMethodManager inputMethodManager = (InputMethodManager) getActivity()
                                .getSystemService(Activity.INPUT_METHOD_SERVICE);
                        if (inputMethodManager != null) {
                            inputMethodManager.hideSoftInputFromWindow(textView.getWindowToken(), 0);
                        }
                    }
                }
            } else if (actionId == EditorInfo.IME_ACTION_UNSPECIFIED) {
                if (isTextViewTextEmpty(mGiftCardNumber) || isTextViewTextEmpty(mGiftCardPin)) {
                    keyProcessed = true;
                }
            }
            addGiftCard();
            return keyProcessed;
        });

        // Shows the gift card help as a separate dialog on top of this one, after hiding the
        // keyboard.
        mGiftCardHelpPrompt.setOnClickListener(v -> {
            if (getActivity() != null) { // Hide keyboard first
                InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
                if (inputMethodManager != null) {
                    inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            //setup dialog
            DialogFragment dialogFragment = GiftCardHelpDialogFragment.newInstance();
            Navigation.showDialogFragment((AppCompatActivity) getActivity(), dialogFragment);
        });

        // Hides the keyboard before applying, since the apply request puts the loading overlay
        // over the form.
        applyPromoCode.setOnClickListener(v -> {
            if(getActivity() != null){ // Hide keyboard if visbile
                InputMethodManager inputMethodManager = (InputMethodManager) getActivity()
                        .getSystemService(Activity.INPUT_METHOD_SERVICE);
                if (inputMethodManager != null) {
                    inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            addPromoCode();
        });

        giftCardApplyCode.setOnClickListener(v -> addGiftCard());

        // The back arrow works even before the preview has returned.
        mBackArrow.setOnClickListener(v -> dismiss());

        // Restores the map, flags and stored credit saved in onSaveInstanceState. This runs before
        // onResume, which then rebuilds a non-empty restored map locally instead of starting a new
        // preview.
        if (savedInstanceState != null) {
            mAdjustments = (HashMap<String, Adjustment>) savedInstanceState.getSerializable(VERIFIED_ADJUSTMENTS);
            mIsPurchaseComplete = savedInstanceState.getBoolean(PURCHASE_COMPLETE);
            mStoredCreditApplied = savedInstanceState.getDouble(STORED_CREDIT);
            mHasPurchased = savedInstanceState.getBoolean(PURCHASE_MADE);
        }

    }

    /**
     * Errors from the last attempt are cleared first, and an empty number or pin sets a field
     * error and stops. A number already in mAdjustments shows a toast and isn't sent again. A new
     * card is added without its verified flag being set, and applyAdjustments sends the whole map
     * for verification.
     */
    private void addGiftCard() {
        if (mGiftCardNumber.getText() != null && mGiftCardPin.getText() != null) {
            String giftCardCode = mGiftCardNumber.getText().toString();
            String giftCardPin = mGiftCardPin.getText().toString();
            clearAllGiftCardErrorMessages();
            if (validateGiftCardInput()) {
                if (!mAdjustments.containsKey(giftCardCode)) {
                    OmnitureUtils.trackAddGiftCardComplete();
                    Adjustment adjustment = new Adjustment();
                    adjustment.setTypeAdj(ADJUSTMENT_TYPE_GIFTCARD);
                    adjustment.setGiftCardNumber(giftCardCode);
                    adjustment.setGiftCardPin(giftCardPin);
                    mAdjustments.put(giftCardCode, adjustment);
                    applyAdjustments();
                } else {
                    if (getActivity() != null) {
                        Toast.makeText(getActivity(), getActivity().getString(R.string.giftcard_already_used),
                                       Toast.LENGTH_LONG).show();
                    }
                }
            }

        }
    }

    /**
     * A code already in the map is ignored silently and no request is made. The error branch runs
     * only when the field's Editable is null.
     */
    private void addPromoCode() {
        if (mPromoCodeInput.getText() != null) {
            String promoCode = mPromoCodeInput.getText().toString();
            if (!mAdjustments.containsKey(promoCode)) {
                OmnitureUtils.trackAddPromoCodeComplete();
                Adjustment adjustment = new Adjustment();
                adjustment.setTypeAdj(ADJUSTMENT_TYPE_PROMO);
                adjustment.setRedeemCode(promoCode);
                mAdjustments.put(promoCode, adjustment);
                applyAdjustments();
            }
        } else {
            mPromoCodeLayout.setError(getString(R.string.promo_code_invalid));
        }
    }

    /**
     * The number is checked first, so with both fields empty only the number field shows the
     * error. Returns true when both fields hold text.
     */
    private boolean validateGiftCardInput() {
        if (isTextViewTextEmpty(mGiftCardNumber)) {
            String errorMessage = getString(R.string.giftcard_invalid);
            mGiftCardNumberLayout.setError(errorMessage);
            return false;
        }

        if (isTextViewTextEmpty(mGiftCardPin)) {
            String errorMessage = getString(R.string.giftcard_invalid);
            mGiftCardPinLayout.setError(errorMessage);
            return false;
        }

        return true;
    }

    /**
     * The button state follows the numeric visibility. View.VISIBLE is 0, so showing the prompt
     * disables purchase, while GONE (8) or INVISIBLE (4) enables it.
     */
    private void setAddCreditCardPromptVisibility(int visibility) {
        mPurchaseAddPaymentPrompt.setVisibility(visibility);
        purchasePurchase.setEnabled(visibility > 0);
    }

    private void setCreditCardDetailsVisibility(int visibility) {
        mCreditCardDetails.setVisibility(visibility);
    }

    /**
     * A null Editable counts as empty.
     */
    private boolean isTextViewTextEmpty(TextView text) {
        if (text.getText() != null) {
            return TextUtils.isEmpty(text.getText().toString());
        }
        return true;
    }

    /**
     * Enabling installs the click handler every time but makes the button clickable only after the
     * preview has returned, and the handler checks the same flag again. Disabling removes the
     * handler, so a click can't reach purchase().
     */
    private void setPurchaseEnabled(Boolean enabled) {
        if (enabled) {
            purchasePurchase.setOnClickListener(view -> {
                if (mPurchasePreviewReturned) {
                    showLoading();
                    purchase();
                }
            });
            if (mPurchasePreviewReturned) {
                purchasePurchase.setClickable(true);
                purchasePurchase.setEnabled(true);
            }
        } else {
            purchasePurchase.setOnClickListener(null);
            purchasePurchase.setClickable(false);
            purchasePurchase.setEnabled(false);
        }
    }

    /**
     * salesTaxMethod is the server's selected option. Options 1 and 2 hide the tax row. Option 3
     * shows it only for a positive amount, so 0.35 shows as "$0.35". Any other value leaves the
     * row as it was.
     */
    private void showSalesTax(int salesTaxMethod, float salesTaxAmount) {
        switch (salesTaxMethod) {
            case 1:
            case 2:
                mSalesTaxHolder.setVisibility(View.GONE);
                break;
            case 3:
                if (salesTaxAmount > 0) {
                    mSalesTaxHolder.setVisibility(View.VISIBLE);
                    mSalesTaxAmount.setVisibility(View.VISIBLE);
                    mSalesTaxAmount.setText(
                            String.format(Locale.US, "$%.2f", salesTaxAmount));

                } else {
                    mSalesTaxHolder.setVisibility(View.GONE);
                }

                break;
        }
    }

    /**
     * Starts the preview with the loading overlay up. With a null Handler, the ResultReceiver
     * callback runs on whichever thread sends the result.
     */
    private void purchasePreview() {
        showLoading();

        AppComponent.Companion.getInstance().getPaymentService().purchasePreview(mOffer, new ResultReceiver(null) {

            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                // Set first, on success and failure alike, so the panels and purchase button
                // become usable even after a failed preview.
                mPurchasePreviewReturned = true;
                // Result code 0 is the success path, and the UI is touched only while the fragment
                // is attached and visible.
                if (resultCode == 0 && getActivity() != null && isVisible()) {
                    PurchasePreviewResponse purchasePreviewResponse = (PurchasePreviewResponse) resultData
                            .getSerializable("PURCHASE_PREVIEW_RESPONSE");

                    if (purchasePreviewResponse != null) {
                        //set total price
                        mGrandTotal = purchasePreviewResponse.getGrandTotal();
                        // Here a null total leaves mGrandTotal null, so the total text stays
                        // unchanged and both updateView and the prompt check below skip it.
                        if (mGrandTotal != null) {
                            purchaseTotal.setText(String.format(Locale.US, "$%.2f", mGrandTotal));
                        }

                        if (purchasePreviewResponse.getSalesTax() != null && purchasePreviewResponse.getSalesTaxSettings() != null) {
                            showSalesTax(purchasePreviewResponse.getSalesTaxSettings().getSelectedOption(),
                                         purchasePreviewResponse.getSalesTax().getSalesTaxAmount());
                        }

                        //check adjustments
                        if (purchasePreviewResponse.getAdjustments() != null) {
                            // Totals, the map and the error flags are reset before
                            // processAdjustments rebuilds them, so only adjustments the server
                            // returned survive.
                            mTotalCredits = 0.0d;
                            mStoredCreditApplied = 0.0d;
                            mAdjustments.clear();
                            mHasGiftCardErrors = false;
                            mHasUserPromoErrors = false;
                            processAdjustments(purchasePreviewResponse.getAdjustments());
                        }

                        //check payment method
                        PurchasePreviewResponse.PaymentMethod p = purchasePreviewResponse.getPaymentMethod();
                        // Only a payment method with a card type counts. It hides the add-card
                        // prompt, which also enables purchase, shows the card name and fills the
                        // charged-to line.
                        if (p != null && !TextUtils.isEmpty(p.getCardType())) {
                            mPaymentMethod = p;
                            setAddCreditCardPromptVisibility(View.GONE);
                            setCreditCardDetailsVisibility(View.VISIBLE);
                            mCreditCardDetails.setText(mPaymentMethod.getDisplayName());
                            mChargedToDetail.setText(String.format(getResources().getString(R.string.charged_to_detail),
                                                                   mPaymentMethod
                                                                           .getDisplayName()));
                            purchasePurchase.setEnabled(true);
                        }
                    }

                    if (isVisible())
                        updateView();

                } else { //an error occurred with the preview

                    // On a failed preview, unverified entries are dropped from the map. Their keys
                    // are collected first, because removing them while iterating values() would
                    // throw ConcurrentModificationException.
                    if (isVisible()) {
                        //remove any adjustments that failed verification
                        List<String> removeKeys = new ArrayList<>();
                        for (Adjustment adjustment : mAdjustments
                                .values()) {
                            if (!adjustment.isVerified()) {
                                // Each type is removed under its own map key: the type string for
                                // stored credit, the redeem code for promos and the number for
                                // gift cards. Entries of unknown type stay in the map.
                                switch (adjustment.getTypeAdj()) {
                                    case ADJUSTMENT_TYPE_CREDIT:
                                        removeKeys.add(ADJUSTMENT_TYPE_CREDIT);
                                        break;
                                    case ADJUSTMENT_TYPE_PROMO:
                                        removeKeys.add(adjustment.getRedeemCode());
                                        break;
                                    case ADJUSTMENT_TYPE_GIFTCARD:
                                        removeKeys.add(adjustment.getGiftCardNumber());
                                        break;
                                    default:
                                        break;
                                }
                            }
                        }
                        for (String key : removeKeys) {
                            mAdjustments.remove(key);
                        }
                        hideLoading();
                    }
                }

                // Runs after both branches, even when the view is hidden. With no saved card and a
                // total of 4.99, the prompt shows, the details hide and purchase is disabled. With
                // a total of 0.00 or a null total, the prompt hides and purchase is enabled.
                if (mPaymentMethod == null && mGrandTotal != null && mGrandTotal > 0) {
                    setAddCreditCardPromptVisibility(View.VISIBLE);
                    setCreditCardDetailsVisibility(View.GONE);
                } else {
                    // Note: Could be a valid payment method result from above or a gift card was used if visible
                    setAddCreditCardPromptVisibility(View.GONE);
                    setCreditCardDetailsVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Hides loading and re-arms purchase only once the preview has returned. A total of zero or
     * less collapses and hides the gift card entry, while a null total shows it.
     */
    private void updateView() {
        if (mPurchasePreviewReturned) {
            hideLoading();
            setPurchaseEnabled(mPurchasePreviewReturned);
        }
        if (mGrandTotal != null && mGrandTotal <= 0) {
            updateGiftCardInputAreaVisibility(View.GONE);
            showGiftCardInput.setVisibility(View.GONE);

        } else {
            showGiftCardInput.setVisibility(View.VISIBLE);
        }
    }

    /**
     * mHasPurchased is set before any other work and saved with the instance state, so repeated
     * clicks or a recreated fragment can't send a second order.
     */
    private void purchase() {
        if (!mHasPurchased) {
            mHasPurchased = true;
            if (getActivity() != null) {
                getActivity().setRequestedOrientation(getResources().getConfiguration().orientation); // Lock orientation
            }
            if (getDialog() != null) { // Disable back button
                // While the order is in flight, the back key is consumed with a toast, so the
                // dialog can't be cancelled mid-purchase. The result callback puts back a listener
                // that consumes nothing.
                getDialog().setOnKeyListener((dialog, keyCode, event) -> {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        Toast.makeText(getActivity(), "processing purchase", Toast.LENGTH_SHORT).show();
                        return true;
                    }
                    return false;
                });
            }

            // Built from the adjustment map, plus a stored-value entry when credit was applied.
            PurchaseRequest order = createOrder(mOffer, mAdjustments);

            ResultReceiver receiver = new ResultReceiver(null) {

                @Override
                protected void onReceiveResult(int resultCode, Bundle resultData) {

                    if (getActivity() != null) {
                        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR); // Let screen rotate if able

                        if(getDialog() != null) {  // Restore default back button funtion
                            getDialog().setOnKeyListener((dialog, keyCode, event) -> false);
                        }
                    }

                    // Completion is marked first, so if the view is gone, onResume's check of
                    // mIsPurchaseComplete finishes the dialog through setWatchNow.
                    if (resultCode == 0) {

                        String transactionId = "";
                        PurchaseResponse mPurchaseResponse = (PurchaseResponse) resultData
                                .getSerializable("PURCHASE_RESPONSE");
                        if (mPurchaseResponse != null)
                            transactionId = mPurchaseResponse.getTransactionId();

                        mIsPurchaseComplete = true;

                        // The refresh broadcast goes out before the view check, so it is sent even
                        // when this dialog's view no longer exists.
                        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent("REFRESH_DETAILS"));

                        if (getView() != null) {
                            hideLoading();
                            //only show alert if still visible
                            OmnitureUtils.trackMediaPurchaseCompleteDialogView(mMediaDetails.getTitle(),
                                                                               mMediaDetails.getId(),
                                                                               StringUtils
                                                                                       .listToDelimitedString(mMediaDetails
                                                                                                                      .getGenres()),
                                                                               mMediaDetails.getContentType(),
                                                                               mOffer.isRental() ? MediaUtils.OFFER_TYPE_RENTAL : MediaUtils.OFFER_TYPE_PURCHASE,
                                                                               mOffer.getDefinition(), Double.toString(mOffer.getOriginalPrice().getPrice().doubleValue()),
                                                                               String.format(Locale.US, "%.2f", mTotalCredits),
                                                                               getPromoCode(), mStoredCreditApplied,
                                                                               String.format(Locale.US, "%.2f",mGrandTotal),
                                                                               transactionId);

                            // Each rate-app outcome (decline, cancel or rating) leads to
                            // setWatchNow, as does skipping the rating dialog when it was already
                            // seen.
                            if (!UserUtils.getRateAppDialogSeen()) {
                                RateAppDialog.RateAppDialogListener listener = new RateAppDialog.RateAppDialogListener() {
                                    @Override
                                    public void onRatingDecline() {
                                        setWatchNow();
                                    }

                                    @Override
                                    public void onCancel() {
                                        setWatchNow();
                                    }

                                    @Override
                                    public void onAppRated() {
                                        setWatchNow();
                                    }
                                };
                                new RateAppDialog(getActivity(), listener).show();
                            } else {
                                setWatchNow();
                            }
                        }

                    } else {
                        // On failure, the dialog is dismissed and an error dialog shows the
                        // service's ERROR_MSG, or the generic long purchase error when that is
                        // empty. Nothing is shown unless the fragment is resumed, not being
                        // removed, and its view is still attached.
                        String errorMessage = resultData.getString("ERROR_MSG");
                        if (getView() != null) {
                            hideLoading();

                            //only show alert if still visible
                            if (isResumed() && !isRemoving() && getView().getParent() != null) {
                                dismiss();
                                if (TextUtils.isEmpty(errorMessage)) {
                                    DialogFragment newFragment = Navigation.createErrorDialogFragment(getResources()
                                                                                                              .getString(R.string.long_purchase_error), false,
                                                                                                      null, null);
                                    Navigation.showDialogFragment((AppCompatActivity) getActivity(), newFragment);
                                } else {
                                    DialogFragment newFragment = Navigation.createErrorDialogFragment(errorMessage, false, null, null);
                                    Navigation.showDialogFragment((AppCompatActivity) getActivity(), newFragment);
                                }
                            }
                        }
                    }
                }
            };

            AppComponent.Companion.getInstance().getPaymentService().purchase(order, receiver);
        }
    }

    /**
     * Returns the redeem code of a verified promo in the map, or an empty result when there is
     * none. With several verified promos, the last one in HashMap iteration order wins, and that
     * order is unspecified.
     */
    private String getPromoCode() {
        String promoCode = "";
        for (Adjustment adjustment : mAdjustments.values()) {
            if (ADJUSTMENT_TYPE_PROMO.equalsIgnoreCase(adjustment.getTypeAdj())
                    && adjustment.isVerified()) {
                promoCode = adjustment.getRedeemCode();
            }
        }
        return promoCode;
    }

    /**
     * Broadcasts completion with the rental or purchase message. Dismissal waits for a resumed
     * state, and onResume calls this again while mIsPurchaseComplete is set, which covers a
     * completion that arrived while paused.
     */
    private void setWatchNow() {
        if (getActivity() != null) {
            //set default watch now string
            String watchNowString = getResources().getString(R.string.purchase_complete);
            if (mOffer.isRental()) {
                watchNowString = getResources().getString(R.string.rental_complete);
            }
            Intent intentBroadcast = new Intent("PURCHASE_COMPLETE");
            intentBroadcast.putExtra(PURCHASE_COMPLETE_MESSAGE, watchNowString);
            if (getActivity() != null) {
                LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intentBroadcast);
            }
            if (isResumed()) {
                dismiss();
            }
        }
    }

    /**
     * Called after a new code is put in the map. Purchase is re-armed here but stays unclickable
     * until the preview has returned.
     */
    private void applyAdjustments() {
        showLoading();
        setPurchaseEnabled(true);
        verifyPrice();
    }

    /**
     * Sends one item at the offer's original price and SKU, with every entry in the map as it
     * stands, including a just-added code. The payment method id is left empty.
     */
    private VerifyBilling makeVerifyBilling() {
        VerifyBilling verifyBilling = new VerifyBilling();
        verifyBilling.setPaymentMethodId("");
        verifyBilling.getItems().add(new PurchaseItem(mOffer.getOriginalPrice().getPrice().doubleValue(), mOffer.getSku()));
        verifyBilling.getAdjustments().addAll(mAdjustments.values());
        return verifyBilling;
    }

    /**
     * Asks the service to price the offer with the current adjustments, then applies the returned
     * billing to the tax row, the adjustment list and the total.
     */
    private void verifyPrice() {

        VerifyBilling billing = makeVerifyBilling();

        AppComponent.Companion.getInstance().getPaymentService().verifyPurchase(billing, new ResultReceiver(null) {

            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                if (resultCode == 0 && getActivity() != null && isVisible()) {
                    Billing mBilling = (Billing) resultData.getSerializable("BILLING");

                    if (mBilling != null) {
                        if (mBilling.getSalesTax() != null && mBilling.getSalesTaxSettings() != null) {
                            showSalesTax(mBilling.getSalesTaxSettings().getSelectedOption(),
                                         mBilling.getSalesTax().getSalesTaxAmount());
                        }

                        //check adjustments
                        if (mBilling.getAdjustments() != null) {
                            // Same rebuild as the preview: totals, the map and the error flags are
                            // reset, and only the server's accepted adjustments are put back.
                            // showAdjustmentError may set the two error flags during processing.
                            mTotalCredits = 0.0d;
                            mStoredCreditApplied = 0.0d;
                            mAdjustments.clear();
                            mHasGiftCardErrors = false;
                            mHasUserPromoErrors = false;
                            processAdjustments(mBilling.getAdjustments());
                            //hide any containers that could have adjustments applied if there no errors printed
                            // corresponding to that container
                            if (!mHasUserPromoErrors)
                                updatePromoInputAreaVisibility(View.GONE);

                            if (!mHasGiftCardErrors)
                                updateGiftCardInputAreaVisibility(View.GONE);

                            // A null grand total keeps the previous value, which is still written
                            // to the total text.
                            if (mBilling.getGrandTotal() != null) {
                                Logout.d(TAG, "grandTotal from verify=" + mBilling.getGrandTotal());
                                mGrandTotal = mBilling.getGrandTotal();
                            }
                            purchaseTotal.setText(String.format(Locale.US, "$%.2f", mGrandTotal));
                        }
                    }


                    if (isVisible())
                        updateView();
                } else {

                    // On an error reply, the header message is searched for two specific codes.
                    // Either one switches the toast to the coupon text and puts a matching message
                    // on the promo field. Any other error falls back to the generic verify error.
                    if (isVisible()) {
                        String errorText = null;
                        com.brabelio.fandangonow.android.data.model.Error error = (com.brabelio.fandangonow.android.data.model.Error) resultData
                                .getSerializable("ERROR");
                        if (error != null && !TextUtils.isEmpty(error.getHeaderErrorMessage())) {
                            if (error.getHeaderErrorMessage().contains("190240")) {
                                // display error message related to promo code only
                                errorText = getString(R.string.invalid_coupon);
                                showPromoCodeError(getString(R.string.promo_code_already_redeemed));
                            } else if (error.getHeaderErrorMessage().contains("190230")) {
                                // display error message related to promo code only
                                errorText = getString(R.string.invalid_coupon);
                                showPromoCodeError(getString(R.string.promo_code_expired));
                            }
                        }

                        //remove any adjustments that failed verification
                        List<String> removeKeys = new ArrayList<>();
                        // Same cleanup as a failed preview. Removing rejected keys lets the user
                        // retype and add the code again, since addGiftCard and addPromoCode skip
                        // keys already present.
                        for (Adjustment adjustment : mAdjustments
                                .values()) {
                            if (!adjustment.isVerified()) {
                                switch (adjustment.getTypeAdj()) {
                                    case ADJUSTMENT_TYPE_CREDIT:
                                        removeKeys.add(ADJUSTMENT_TYPE_CREDIT);
                                        break;
                                    case ADJUSTMENT_TYPE_PROMO:
                                        removeKeys.add(adjustment.getRedeemCode());
                                        break;
                                    case ADJUSTMENT_TYPE_GIFTCARD:
                                        removeKeys.add(adjustment.getGiftCardNumber());
                                        break;
                                    default:
                                        break;
                                }
                            }
                        }
                        for (String key : removeKeys) {
                            mAdjustments.remove(key);
                        }
                        hideLoading();
                        if (errorText == null) {
                            errorText = getString(R.string.purchase_verify_error);
                        }
                        Toast.makeText(getActivity(), errorText, Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
    }

    /**
     * The row list is cleared only when the server sent at least one adjustment, so an empty or
     * null list keeps the old rows. Each adjustment that processAdjustment accepts gets a row.
     */
    private void processAdjustments(Collection<Adjustment> collection) {
        if (collection != null && collection.size() > 0) {
            mAdjustmentHolder.removeAllViews();
            for (Adjustment adjustment : collection) {
                // processAdjustment runs first, so totals and the map update even when no context
                // is available to build the row.
                if (processAdjustment(adjustment) && getContext() != null) {
                    PurchaseAdjustmentView adjustmentView = new PurchaseAdjustmentView(getContext(), adjustment);
                    mAdjustmentHolder.addView(adjustmentView);
                }
            }
        }
    }

    private void showPromoCodeError(String stError) {
        mPromoCodeLayout.setError(stError);
    }

    /**
     * Returns true when the adjustment should be shown as a row. For example, credit of 2.00, a
     * verified promo of 1.50 and a verified gift card of 5.00 give mStoredCreditApplied 2.00 and
     * mTotalCredits 8.50. Non-positive credit, an unknown type, or neither type nor redeem code
     * return false silently. Unverified promos and unverified or empty gift cards return false
     * after showAdjustmentError.
     */
    private boolean processAdjustment(Adjustment adjustment) {

        boolean verified = true;

        if (!TextUtils.isEmpty(adjustment.getTypeAdj())) {
            switch (adjustment.getTypeAdj()) {
                case ADJUSTMENT_TYPE_CREDIT: //brabelio credit
                    if (adjustment.getAmount() > 0) {
                        //add credit to list of applied credits
                        mStoredCreditApplied = adjustment.getAmount();
                        mTotalCredits += mStoredCreditApplied;
                    } else {
                        return false;
                    }
                    break;
                case ADJUSTMENT_TYPE_PROMO: // promo code
                    if (adjustment.isVerified()) {
                        //applied promo code, check for amoutn off to apply to credits
                        //check amount off for credit
                        mTotalCredits += adjustment.getAmount();
                        mAdjustments.put(adjustment.getRedeemCode(), adjustment);
                    } else {
                        verified = false;
                    }

                    break;
                case ADJUSTMENT_TYPE_GIFTCARD: //gift card
                    if (adjustment.isVerified()) {
                        // A verified card with no balance is treated as failed and reported.
                        if (adjustment.getAmount() > 0) { //check if credit available
                            updateGiftCardInputAreaVisibility(View.GONE);
                            mTotalCredits += adjustment.getAmount(); //add gift card
                            mAdjustments.put(adjustment.getGiftCardNumber(), adjustment);
                        } else {
                            verified = false;
                        }
                    } else {
                        verified = false;
                    }
                    break;
                default:
                    return false;
            }

        } else if (!TextUtils.isEmpty(adjustment.getRedeemCode())) {
            // An adjustment with no type but with a redeem code is handled like a promo.
            if (adjustment.isVerified()) {
                //applied promo code, check for amoutn off to apply to credits
                //check amount off for credit
                mTotalCredits += adjustment.getAmount();
                mAdjustments.put(adjustment.getRedeemCode(), adjustment);
            } else {
                verified = false;
            }
        } else {
            return false;
        }

        if (!verified) {
            showAdjustmentError(adjustment);
        }

        return verified;
    }

    /**
     * Picks the toast text: gift cards get the invalid or zero-balance message, and everything
     * else gets the coupon message. Field errors and the keep-open flags are set only when the
     * rejected code still matches what is typed, so an older code's error doesn't land on new
     * input.
     */
    private void showAdjustmentError(Adjustment adjustment) {
        if (getActivity() != null) {
            String errorMessage = getActivity().getString(R.string.invalid_coupon);
            if (ADJUSTMENT_TYPE_GIFTCARD.equalsIgnoreCase(adjustment.getTypeAdj())) {
                if (!adjustment.isVerified()) {
                    errorMessage = getActivity().getString(R.string.giftcard_invalid);
                    if ((adjustment.getGiftCardPin() != null
                            && mGiftCardPin.getText() != null
                            && mGiftCardPin.getText().toString().equals(adjustment.getGiftCardPin()))
                            ||
                            (adjustment.getGiftCardNumber() != null
                                    && mGiftCardNumber.getText() != null
                                    && mGiftCardNumber.getText().toString().equals(adjustment.getGiftCardNumber()))) {
                        mHasGiftCardErrors = true;
                        // validateGiftCardInput only marks empty fields, so with both fields
                        // filled the toast is the only message.
                        validateGiftCardInput();
                    }
                } else if (adjustment.getAmount() == 0.0d) {
                    errorMessage = getString(R.string.giftcard_zero_balance);
                }
            } else if (ADJUSTMENT_TYPE_PROMO.equalsIgnoreCase(adjustment.getTypeAdj())) {
                if (!adjustment.isVerified()) {
                    errorMessage = getActivity().getString(R.string.invalid_coupon);
                    if (adjustment.getRedeemCode() != null
                            && mPromoCodeInput.getText() != null
                            && adjustment.getRedeemCode().equals(mPromoCodeInput.getText().toString())) {
                        mHasUserPromoErrors = true;
                        showPromoCodeError(getString(R.string.promo_code_invalid));
                    }
                }

            }

            // The toast is shown for every rejected adjustment while an activity is attached.
            Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * With a non-empty map, from restored state or an earlier verify, the rows and totals are
     * rebuilt locally without a request. mTotalCredits starts from the stored credit because that
     * entry isn't in the map. With an empty map, a fresh preview is requested.
     */
    @Override
    public void onResume() {
        super.onResume();


        //if adjustments exist, process them
        if (mAdjustments != null && mAdjustments.size() != 0) {
            mTotalCredits = mStoredCreditApplied;
            processAdjustments(mAdjustments.values());
        } else {
            purchasePreview();
        }

        updateView();

        // Finishes a purchase that completed while paused. An order that was sent but hasn't
        // completed shows the overlay again.
        if (mIsPurchaseComplete) {
            setWatchNow();
        }
        if (mHasPurchased && !mIsPurchaseComplete) {
            Logout.d("show", "showLoading");
            showLoading();
        }
    }

    /**
     * mAdjustments is always a HashMap here, created in onCreate or restored from this bundle, so
     * the cast holds.
     */
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        outState.putBoolean(PURCHASE_COMPLETE, mIsPurchaseComplete);
        outState.putBoolean(PURCHASE_MADE, mHasPurchased);
        outState.putDouble(STORED_CREDIT, mStoredCreditApplied);
        if (mAdjustments != null) {
            outState.putSerializable(VERIFIED_ADJUSTMENTS, (HashMap<String, Adjustment>) mAdjustments);
        }
        super.onSaveInstanceState(outState);
    }

    /**
     * Asks for sensor-based rotation again, matching what the purchase callback does, before the
     * normal dismiss handling.
     */
    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        if (getActivity() != null) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR); // Let screen rotate if able
        }
        super.onDismiss(dialog);
    }

    /**
     * Detaches the shared watcher from all three fields.
     */
    @Override
    public void onDestroy() {
        if (mPromoCodeInput != null)
            mPromoCodeInput.removeTextChangedListener(buttonToggle);
        if (mGiftCardPin != null)
            mGiftCardPin.removeTextChangedListener(buttonToggle);
        if (mGiftCardNumber != null)
            mGiftCardNumber.removeTextChangedListener(buttonToggle);
        super.onDestroy();
    }

    /**
     * Card view callback: shows the new card's name and hides the add prompt, which enables
     * purchase.
     */
    @Override
    public void onCreditCardUpdateSuccessful(PaymentMethod method) {
        setCreditCardDetailsVisibility(View.VISIBLE);
        setAddCreditCardPromptVisibility(View.GONE);
        mCreditCardDetails.setText(method.getDisplayName());
        mChargedToDetail.setText(String.format(getResources().getString(R.string.charged_to_detail),
                                               method
                                                       .getDisplayName()));
    }

    /**
     * Errors from the card view are shown only while the dialog is visible.
     */
    @Override
    public void onCreditCardUpdateFail(String errorMessage) {
        if (isVisible()) {
            Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Also called by the card view through CreditCardUpdateUIListener.
     */
    @Override
    public void showLoading() {
        loadingArea.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {
        loadingArea.setVisibility(View.GONE);
    }

    /**
     * Builds the order from the SKU, content id, device id and type, zero reward points, and the
     * map's adjustments, plus a stored-value entry when credit is above zero. For example, a map
     * holding one gift card with 2.00 of credit gives two adjustments.
     */
    private PurchaseRequest createOrder(DetailResponse.Offer offer, Map<String, Adjustment> adjustments) {
        PurchaseRequest order = new PurchaseRequest();
        order.setSku(offer.getSku());
        ArrayList<Adjustment> listadjustments = new ArrayList<>(adjustments.values());
        if (mStoredCreditApplied > 0)
            listadjustments.add(createStoredValueAdjustment(mStoredCreditApplied));
        order.setAdjustments(listadjustments);
        order.setDeviceId(DeviceUtils.getDeviceId());
        order.setContentId(offer.getTechnicolorId());
        order.setRewardPoints(0);
        order.setDeviceType(DeviceUtils.getDeviceType(mMediaDetails.getId()));
        return order;
    }

    /**
     * Recreates the stored-value entry that processAdjustment keeps only as a number, marked
     * verified with the description "Credit".
     */
    private Adjustment createStoredValueAdjustment(Double storedValueApplied) {
        Adjustment adjustment = new Adjustment();
        adjustment.setTypeAdj(ADJUSTMENT_TYPE_CREDIT);
        adjustment.setVerified(true);
        adjustment.setDescription("Credit");
        adjustment.setAmount(storedValueApplied);
        return adjustment;
    }

}
