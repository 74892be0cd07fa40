/*
 * Shows the rental and purchase choices for a movie, series season or bundle, or, when the
 * signed-in user already holds rights, a line describing what they own. setOffers is the entry
 * point: it takes the offers (from the first season for a series), detects pre-orders, and either
 * fills the owned view or groups non-UHD offers into one DefinitionTab per definition.
 * DefinitionTabAdapter then turns each tab into a MediaDetailPurchaseView page of the ViewPager,
 * reading the media, season flag and login listener that setOffers stored in fields. The sliding
 * tab strip is bound to the pager at the end of the offers branch, after the adapter is set when
 * offers exist.
 */
package com.cytetec.application.views;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.crashlytics.android.Crashlytics;
import com.brabelio.fandangonow.android.data.model.PurchasablePlayableMedia;
import com.brabelio.fandangonow.android.data.model.enums.ContentType;
import com.brabelio.fandangonow.android.data.model.enums.DefinitionType;
import com.brabelio.fandangonow.android.data.model.servicesfacade.DetailResponse;
import com.brabelio.fandangonow.android.data.model.servicesfacade.FullDetailResponse;
import com.brabelio.fandangonow.android.data.model.servicesfacade.SeriesDetailResponse;
import com.brabelio.fandangonow.android.utils.DateUtils;
import com.brabelio.fandangonow.android.utils.FullDetailResponseUtils;
import com.brabelio.fandangonow.android.utils.MediaUtils;
import com.brabelio.fandangonow.android.utils.OmnitureUtils;
import com.brabelio.fandangonow.android.utils.UserUtils;
import com.cytetec.application.R;
import com.cytetec.application.ui.Navigation;
import com.cytetec.application.ui.fragment.DocumentFragment;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class MediaDetailsPurchasePager extends RelativeLayout {
    private final Context mContext;

    private ViewPager mViewPager;
    /**
     * Tabs in page order, one per distinct definition matched case-insensitively; filled by
     * findTabByDefinition and read by the adapter by position.
     */
    private ArrayList<DefinitionTab> mDefinitionTabs = new ArrayList<>();
    private View mOffersHolder;
    private View mPurchasedView;
    private TextView mPurchasedText;
    private TextView mPurchasedTextRentalTimeLeft;
    private PurchasablePlayableMedia mMediaDetails;
    private MediaDetailPurchaseView.DetailsLoginRedirectListener mLoginRedirectListener;
    private SlidingTabLayout mSlidingTabLayout;
    /**
     * Passed to each page and used to add the season word to the owned text; setOffers overwrites
     * it.
     */
    private boolean mIsSeason;
    private final View mUsageRights;

    /**
     * Inflates the slider layout into this view and wires the tabs and the usage-rights link; the
     * click handler casts the context to AppCompatActivity, so the view must be created from such
     * an activity's context.
     */
    public MediaDetailsPurchasePager(final Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        inflate(context, R.layout.view_purchase_slider, this);
        mViewPager = (ViewPager) findViewById(R.id.pager);

        mSlidingTabLayout = (SlidingTabLayout) findViewById(R.id.sliding_tabs);
        mSlidingTabLayout.setCustomTabView(R.layout.purchase_options_tab, R.id.tabtext);
        // Divider and indicator colours are the same for every tab, so the position argument is
        // ignored.
        mSlidingTabLayout.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {

            @Override
            public int getDividerColor(int paramInt) {
                return ContextCompat.getColor(context, R.color.gallery_tab_bg);
            }

            @Override
            public int getIndicatorColor(int paramInt) {
                return ContextCompat.getColor(context, R.color.brabelio_orange);
            }

        });
        mPurchasedView = findViewById(R.id.purchased_view);
        mPurchasedText = (TextView) findViewById(R.id.purchased_text);
        mPurchasedTextRentalTimeLeft = (TextView) findViewById(R.id.purchased_text_rental_time_left);
        mOffersHolder = findViewById(R.id.offers_holder);

        mUsageRights = findViewById(R.id.usage_rights);
        mUsageRights.setOnClickListener(v -> {
            OmnitureUtils.trackAccountLinkView(OmnitureUtils.SETTINGS_USAGE);
            Navigation.showDialogFragment((AppCompatActivity) mContext, Navigation.createUsageRightsFragment());
        });
    }

    /**
     * Returns the tab for the offer's definition, creating it if none matches. A new HD tab is put
     * at the front and any other new tab at the end, so if SD offers arrive before HD the list
     * becomes [HD, SD]; a later second HD offer reuses the existing tab rather than adding one.
     */
    private DefinitionTab findTabByDefinition(DetailResponse.Offer offer) {
        DefinitionTab returnTab = null;
        for (DefinitionTab tab : mDefinitionTabs) {
            if (tab.getDefinition2().equalsIgnoreCase(offer.getDefinition())) {
                returnTab = tab;
                break;
            }
        }
        if (returnTab == null) {
            returnTab = new DefinitionTab(offer.getDefinition());
            try {
                if (offer.getDefinition().equalsIgnoreCase(DefinitionType.HD.toString())) {
                    // On an empty list both branches append, so HD ends up at index 0 either way.
                    if (mDefinitionTabs.size() > 0) {
                        mDefinitionTabs.add(0, returnTab);
                    } else {
                        mDefinitionTabs.add(returnTab);
                    }
                } else {
                    mDefinitionTabs.add(returnTab);
                }
            } catch (IndexOutOfBoundsException e) {
                Crashlytics.logException(e);
            }
        }
        return returnTab;
    }

    /**
     * Builds the pre-order release line. Empty or null input yields the no-date string; otherwise
     * the timestamp is parsed and re-rendered as abbreviated month and day of month, giving the
     * available-to-watch text, a space, that month and day, and a period. A value that does not
     * match the parse pattern returns null.
     */
    static String getFormattedAvailabilityDate(String date, Resources resources) {
        String previewAvailableDate;
        if (TextUtils.isEmpty(date)) {
            previewAvailableDate = resources.getString(R.string.preorder_no_date);
        } else {
            // The 'Z' is quoted, so it is matched as a literal character and not read as a time
            // zone.
            SimpleDateFormat fromFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
            Date formattedAvailabilityStartDate;
            try {
                formattedAvailabilityStartDate = fromFormat.parse(date);
                SimpleDateFormat toFormat = new SimpleDateFormat("MMM d", Locale.US);
                previewAvailableDate = String.format("%s %s.", resources.getString(R.string.preorder_available_to_watch),
                        toFormat.format(formattedAvailabilityStartDate));
            } catch (ParseException e) {
                e.printStackTrace();
                previewAvailableDate = null;
            }
        }
        return previewAvailableDate;
    }

    /**
     * Pages are built from mDefinitionTabs when the pager asks for them, so the list must be
     * complete before setAdapter is called.
     */
    private class DefinitionTabAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return mDefinitionTabs.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mDefinitionTabs.get(position).getDefinition2();
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            DefinitionTab tab = mDefinitionTabs.get(position);
            // Either offer may be null when a definition has only rentals or only purchases.
            final MediaDetailPurchaseView purchaseTab = new MediaDetailPurchaseView(container.getContext(), mIsSeason,
                    tab.getRentalOffer(), tab.getPurchaseOffer(), mMediaDetails, mLoginRedirectListener);
            container.addView(purchaseTab);
            return purchaseTab;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object view) {
            //Nothing, as the views aren't removed when hidden
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return object == view;
        }
    }

    /**
     * setOffers overwrites this flag, so a value set here lasts only until the next setOffers
     * call.
     */
    public void setIsSeason(boolean isSeason) {
        mIsSeason = isSeason;
    }

    /**
     * Groups the rental and the purchase offer that share one definition; each setter keeps only
     * the last offer it is given.
     */
    private class DefinitionTab {

        DefinitionTab(String definition) {
            this.definition = definition;
        }

        private String definition;
        private DetailResponse.Offer rentalOffer;
        private DetailResponse.Offer purchaseOffer;

        String getDefinition2() {
            return definition;
        }

        void setRentalOffer(DetailResponse.Offer rentalOffer) {
            this.rentalOffer = rentalOffer;
        }

        DetailResponse.Offer getRentalOffer() {
            return rentalOffer;
        }

        void setPurchaseOffer(DetailResponse.Offer purchaseOffer) {
            this.purchaseOffer = purchaseOffer;
        }

        DetailResponse.Offer getPurchaseOffer() {
            return purchaseOffer;
        }
    }

    /**
     * Fills the whole view; it stores the media, listener and season flag that adapter pages read,
     * so it must run before pages are created.
     */
    public void setOffers(FullDetailResponse detailResponse,
                          MediaDetailPurchaseView.DetailsLoginRedirectListener loginRedirectListener,
                          boolean isSeason) {
        mMediaDetails = FullDetailResponseUtils.convertFullDetailResponseToPurchasablePlayableMedia(detailResponse);

        mLoginRedirectListener = loginRedirectListener;
        mIsSeason = isSeason;
        boolean displayRentalSelected = false;
        mUsageRights.setVisibility(VISIBLE);

        DetailResponse.OffersObject offers = detailResponse.getOffers();
        // For a series only the first season's offers are used, replacing the top-level ones; this
        // needs a non-empty season list.
        if (detailResponse.getContentType().equals(ContentType.SERIES.toString())) {
            List<SeriesDetailResponse.Season> seasons = detailResponse.getSeasons();
            SeriesDetailResponse.Season season = seasons.get(0);
            offers = season.getOffers();
        }

        // True when any purchase offer's release type, lowercased, contains the pre-order marker;
        // rental offers are not checked.
        boolean isPreOrderAvailable = false;
        if (offers != null && offers.getPURCHASE() != null) {
            for (DetailResponse.Offer offer : offers.getPURCHASE()) {
                if (offer.getReleaseType() != null && offer.getReleaseType()
                        .toLowerCase()
                        .contains(MediaUtils.AVAILABILITY_PREORDER)) {
                    isPreOrderAvailable = true;
                    break;
                }
            }
        }

        // Reveals the pre-order info link, which opens a document dialog of the PREORDER type.
        if (isPreOrderAvailable) {
            View morePreOrderSlash = findViewById(R.id.more_about_pre_orders_slash);
            final View morePreOrderTextView = findViewById(R.id.more_about_pre_orders_text);
            morePreOrderSlash.setVisibility(VISIBLE);
            morePreOrderTextView.setVisibility(VISIBLE);

            morePreOrderTextView.setOnClickListener(v -> {
                final DocumentFragment documentFragment = new DocumentFragment();
                final Bundle args = new Bundle();
                args.putSerializable("TYPE", DocumentFragment.Type.PREORDER);
                documentFragment.setArguments(args);
                Navigation.showDialogFragment((AppCompatActivity) mContext, documentFragment);
            });
        }

        // Owned view: shown only for a logged-in user with at least one right, and only the first
        // right decides the wording and definition.
        if (UserUtils.isUserLoggedIn() && detailResponse.getRights() != null && detailResponse.getRights()
                .size() > 0) { // OWNED VIEW
            mOffersHolder.setVisibility(GONE);
            mPurchasedText.setVisibility(VISIBLE);
            mPurchasedView.setVisibility(VISIBLE);
            String purchasedText = null;
            if (isPreOrderAvailable) {
                purchasedText = getResources().getString(R.string.preorder_preordered);
                // set the release date for pre-orders
                final TextView purchased_preorder_text = (TextView) findViewById(R.id.purchased_preorder_text);
                purchased_preorder_text.setVisibility(VISIBLE);
                // The release date is read from the first purchase offer in the list.
                final String availableDate = offers.getPURCHASE().get(0).getContentAvailabilityDate();
                final String formattedAvailabilityDate = getFormattedAvailabilityDate(availableDate,
                        mContext.getResources());
                purchased_preorder_text.setText(formattedAvailabilityDate);
            } else if (detailResponse.getRights().get(0).isRental()) {//RENTED
                purchasedText = getResources().getString(R.string.rented);
            } else { //PURCHASE
                purchasedText = getResources().getString(R.string.purchased);
            }
            // Example: a non-season HD purchase gives the definition followed by the purchased
            // string; a UHD right swaps in the UHD display label; a season puts the season string
            // between definition and status.
            String purchaseString;
            if (!mIsSeason) {
                String defition = detailResponse.getRights().get(0).getDefinition();
                if (DefinitionType.UHD.toString().equalsIgnoreCase(defition)) {
                    defition = getResources().getString(R.string.definition_display_uhd);
                }
                purchaseString = String.format("%s %s", defition, purchasedText);
            } else {
                String def = detailResponse.getRights().get(0).getDefinition();
                purchaseString = String.format("%s %s %s", def, getResources().getString(R.string.season), purchasedText);
            }
            // Bundle rentals hide the owned view entirely; other rentals get a trailing colon and
            // a second line with the remaining rental time, and displayRentalSelected keeps the
            // plain text from overwriting that.
            if (detailResponse.getRights().get(0).isRental()) {
                if (ContentType.BUNDLE.name()
                        .equalsIgnoreCase(detailResponse.getContentType())) {
                    mPurchasedView.setVisibility(GONE);
                } else {
                    mPurchasedText.setText(String.format(Locale.US, "%s:", purchaseString));
                    mPurchasedTextRentalTimeLeft.setVisibility(VISIBLE);
                    mPurchasedTextRentalTimeLeft.setText(DateUtils.getRentalTimeRemaining(detailResponse.getRights()
                            .get(0), mContext.getResources()));
                    displayRentalSelected = true;
                }
            }
            if (!displayRentalSelected) {
                mPurchasedText.setText(purchaseString);
            }
        } else { //DEFINITION OFFERS VIEW

            // Offers view: tabs are built from purchase offers first, then rentals, skipping every
            // UHD offer, so a definition offered only in UHD gets no tab.
            mOffersHolder.setVisibility(VISIBLE);
            mPurchasedText.setVisibility(GONE);
            mPurchasedView.setVisibility(GONE);
            if (offers != null) {

                if (offers.getPURCHASE() != null) {
                    for (DetailResponse.Offer offer : offers.getPURCHASE()) {
                        if (!offer.isUHD()) {
                            DefinitionTab tab = findTabByDefinition(offer);
                            tab.setPurchaseOffer(offer);
                        }
                    }
                }

                if (offers.getRENTAL() != null) {
                    for (DetailResponse.Offer offer : offers.getRENTAL()) {
                        if (!offer.isUHD()) {
                            DefinitionTab tab = findTabByDefinition(offer);
                            tab.setRentalOffer(offer);
                        }
                    }
                }

                // Repeats the rental pass; every tab already exists, so no tab is added and each
                // keeps the same last rental offer.
                if (offers.getRENTAL() != null) {
                    for (DetailResponse.Offer offer : offers.getRENTAL()) {
                        if (!offer.isUHD()) {
                            DefinitionTab tab = findTabByDefinition(offer);
                            tab.setRentalOffer(offer);
                        }
                    }
                }

                DefinitionTabAdapter definitionTabAdapter = new DefinitionTabAdapter();
                mViewPager.setAdapter(definitionTabAdapter);
                // Starts on the first tab, which is HD whenever an HD offer exists.
                mViewPager.setCurrentItem(0);

                // Set the height depending on if its a pre-order and whether we have rentals and purchases or not
                if (offers.getRENTAL() == null || offers.getPURCHASE() == null) {
                    // When either list is missing the pager gets a fixed height, the pre-order
                    // height taking precedence; with both lists it keeps its layout height.
                    LinearLayout.LayoutParams layoutParams;
                    if (isPreOrderAvailable) {
                        layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                                getResources().getDimensionPixelSize(R.dimen.movie_details_purchase_height_with_preorder));
                    } else {
                        layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                                getResources().getDimensionPixelSize(R.dimen.movie_details_purchase_height_with_one));
                    }
                    mViewPager.setLayoutParams(layoutParams);
                }
            }
            // Runs even when offers is null, in which case no adapter has been set on the pager
            // here.
            mSlidingTabLayout.setViewPager(mViewPager);
        }
    }
}
