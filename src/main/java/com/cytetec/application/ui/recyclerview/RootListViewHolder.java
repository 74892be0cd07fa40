/*
 * Binds one row of a home list: a featured card built from the row's first item, plus a horizontal
 * sub-list of the items after it. A caller hands in the row with setHomeListItem, then
 * getHomeListItem fetches its media list from the cached list service. The result fills the card,
 * the header and the capped sub-list adapter. The card then asks the details service for full
 * details, and IconicResultReceiver fills the metadata and picks artwork by content type, checking
 * the image view's tag so that a late reply for a recycled holder is dropped. resetView returns
 * the holder to its placeholder state and clears the flags, so the next binding fetches again.
 */
package com.cytetec.application.ui.recyclerview;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.os.ResultReceiver;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brabelio.fandangonow.android.data.model.enums.ContentType;
import com.cytetec.mgodataaccess.model.lists.HomeListItem;
import com.brabelio.fandangonow.android.data.model.lists.ListItem;
import com.brabelio.fandangonow.android.data.model.lists.MediaList;
import com.brabelio.fandangonow.android.data.model.servicesfacade.DetailResponse;
import com.brabelio.fandangonow.android.data.model.servicesfacade.FullDetailResponse;
import com.brabelio.fandangonow.android.data.model.servicesfacade.MovieDetailResponse;
import com.brabelio.fandangonow.android.utils.BuildConfigUtils;
import com.brabelio.fandangonow.android.utils.DeviceUtils;
import com.brabelio.fandangonow.android.utils.ImageLoaderUtil;
import com.brabelio.fandangonow.android.utils.Logout;
import com.brabelio.fandangonow.android.utils.OmnitureUtils;
import com.brabelio.fandangonow.android.utils.UserUtils;
import com.cytetec.application.R;
import com.cytetec.application.di.AppComponent;
import com.cytetec.application.network.ImageProxy;
import com.cytetec.application.ui.Navigation;
import com.cytetec.application.ui.recyclerview.carousel.CarouselLayoutManager;
import com.cytetec.application.utils.ListRefreshValues;
import com.cytetec.application.views.SublistHeaderView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

public class RootListViewHolder extends RecyclerView.ViewHolder {

    /**
     * Cap on how many sub-list items are copied from a fetched list; a row that reaches it gets an
     * extra see-all entry in limitSublist.
     */
    public static final int MAX_POSTER_ROW_ITEMS = 30;

    private static final String TAG = "RootListViewHolder";
    /**
     * The orientation and type values below are compared case-insensitively against the images of
     * a detail response.
     */
    private static final String IMAGE_HORIZONTAL = "h";
    private static final String IMAGE_ICONIC = "iconic";
    private static final String IMAGE_SERIES_ICONIC = "series iconic";
    private static final String IMAGE_EPISODE_ICONIC = "episode iconic";
    private static final String IMAGE_SEASON_ICONIC = "season iconic";
    private static final int GRADIENT_ANIMATION_DURATION = 175;

    /**
     * Parsed once, when the class loads; a non-numeric build property makes Integer.parseInt throw
     * there, so the class fails to initialise. It is used as the size of the first page, requested
     * at offset 0.
     */
    private static final int NUM_PER_PAGE = Integer.parseInt(BuildConfigUtils.getBuildConfigProperty("BUILD_CONFIG_LISTS_PAGING_SIZE"));

    /**
     * Comes from the second argument of setHomeListItem and is passed to the adapter as the list
     * position; resetView sets it back to 0.
     */
    private int mCurrentPosition;
    protected Context mContext = null;
    protected LinearLayoutManager mSubListLayoutManager;
    protected RecyclerView mSubListRecyclerView = null;

    private TextView mCardTitle;
    private View mCardTitlePlaceHolder;
    private AppCompatImageView mCardMiniPoster;
    private AppCompatImageView mCardIconic;
    private View mCardIconicHolder;
    private View mCardHolder;
    private View mCardMetaData;
    private View mCardMetaDataPlaceHolder;
    private ImageView mRottenTomatoesLogo;
    private View mRottenTomatoesScoreInfo;
    private ImageView mPopcornFlixterIcon;
    private View mFlixterScoreInfo;
    private TextView mRating;
    private TextView mTVSeason;
    SublistHeaderView mSublistHeaderView;

    private ListItem mCardItem;
    private HomeListItem mHomeListItem;
    /**
     * Guards getHomeListItem so that each binding fetches its list once; resetView clears it and
     * setHomelistDataGot sets it directly.
     */
    private boolean mHomelistSet = false;
    private String mQueryString;
    SubListAdapter subListAdapter;
    private boolean mFromLibrary;
    private boolean mFromWatchList;
    /**
     * True once artwork for the current card has loaded, so a later empty reply cannot replace it
     * with the default artwork; setCardView clears it before each request.
     */
    private boolean mIconicLoaded;

    /**
     * Handles one details reply for the card. Only result code 1 is read as a response; any other
     * code leaves the URL null and goes to the default-artwork branch.
     */
    private class IconicResultReceiver extends ResultReceiver {

        /**
         * Field initialisers run when the receiver is constructed, so this records the card id
         * that setCardView has just put on the image view; it is compared later to see whether the
         * holder still shows that card.
         */
        private final Object mRequestTag = mCardIconic.getTag();

        /**
         * With a null handler, ResultReceiver calls onReceiveResult directly on the thread that
         * sends the result.
         */
        IconicResultReceiver() {
            super(null);
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            String iconicUrl = null;
            FullDetailResponse response = null;
            if (resultCode == 1) {
                response = (FullDetailResponse) resultData.getSerializable("RESPONSE");
                // Metadata and artwork are applied only while the app is in the foreground;
                // otherwise iconicUrl stays null.
                if (response != null && AppComponent.Companion.getInstance().getLifeCycleEventListener().isAppInForeground()) {
                    setMetaData(response);
                    // Episodes and seasons get a season label built from the season string
                    // resource and the season number, for example the string followed by 2.
                    if(response.getContentType().equals(ContentType.EPISODE.toString()) || response.getContentType().equals(ContentType.SEASON.toString())) {
                        mTVSeason.setText(String.format("%s %s", mContext.getResources().getString(R.string.season), Integer.toString(response.getSeasonNumber())));
                        mTVSeason.setVisibility(View.VISIBLE);
                    }
                    if (response.getImages() != null) {
                        // The artwork type is chosen by content type, and the first non-empty URL
                        // wins. Series use series artwork only.
                        if (response.getContentType().equals(ContentType.SERIES.toString())) {
                            iconicUrl = getIconicUrlByImageType(IMAGE_SERIES_ICONIC, response.getImages());
                        } else if (response.getContentType().equals(ContentType.SEASON.toString())) {
                            iconicUrl = getIconicUrlByImageType(IMAGE_SEASON_ICONIC, response.getImages());
                            if (TextUtils.isEmpty(iconicUrl)) {
                                iconicUrl = getIconicUrlByImageType(IMAGE_SERIES_ICONIC, response.getImages());
                            }
                        } else if (response.getContentType().equals(ContentType.EPISODE.toString())) {
                            // An episode tries season artwork, then series artwork, then episode
                            // artwork, in that order.
                            iconicUrl = getIconicUrlByImageType(IMAGE_SEASON_ICONIC, response.getImages());
                            if (TextUtils.isEmpty(iconicUrl)) {
                                iconicUrl = getIconicUrlByImageType(IMAGE_SERIES_ICONIC, response.getImages());
                            }
                            if (TextUtils.isEmpty(iconicUrl)) {
                                iconicUrl = getIconicUrlByImageType(IMAGE_EPISODE_ICONIC, response.getImages());
                            }
                        } else {
                            // Other types use the generic iconic artwork. A bundle with none
                            // borrows the first horizontal image found among its children, taken
                            // in order.
                            iconicUrl = getIconicUrlByImageType(IMAGE_ICONIC, response.getImages());
                            if (TextUtils.isEmpty(iconicUrl) && response.getChildren() != null && response.getContentType().equals(ContentType.BUNDLE.toString())) {
                                // The labelled break leaves both loops at the first match, so
                                // earlier children take priority over later ones.
                                outerloop:
                                for (int k = 0; k < response.getChildren().size(); k++) {
                                    List<DetailResponse.Image> images = response.getChildren().get(k).getImages();
                                    if (images != null) {
                                        for (int i = 0; i < images.size(); i++) {
                                            if (images.get(i) != null && IMAGE_HORIZONTAL.equalsIgnoreCase(images.get(i).getOrientation())) {
                                                iconicUrl = images.get(i).getUrl();
                                                break outerloop;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // A non-empty URL is only set inside the non-null response branch, so response can be
            // dereferenced here.
            if (!TextUtils.isEmpty(iconicUrl)) {
                // Artwork loads only if the tag still equals this response's id. A recycled holder
                // now showing another card carries a different tag and ignores the reply.
                if (mCardIconic.getTag() != null && response.getId() != null &&
                        String.valueOf(mCardIconic.getTag()).equals(response.getId())) {
                    if (AppComponent.Companion.getInstance().getLifeCycleEventListener().isAppInForeground()) {
                        if (mCardIconicHolder.getRootView().getContext() != null) {
                            ImageLoaderUtil.loadIconic(iconicUrl, mCardIconic);
                            mCardIconicHolder.setVisibility(View.VISIBLE);
                            mIconicLoaded = true;
                        }
                    }
                }
            } else if (Objects.equals(mRequestTag, mCardIconic.getTag()) && !mIconicLoaded) {
                // For the card still bound, and while no artwork has loaded for it, every path
                // that yields no URL falls back to the default artwork: a failure code,
                // a null response, the app in the background, or no matching image.
                mCardIconic.setImageDrawable(mContext.getDrawable(R.drawable.default_iconic));
                mCardIconicHolder.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Returns the URL of the first image whose orientation is horizontal and whose type matches,
     * both compared case-insensitively, or "" when none match; callers test the result with
     * TextUtils.isEmpty. Each image, and its orientation, are dereferenced without a null check,
     * so they must be non-null.
     */
    private String getIconicUrlByImageType(String imageType, List<DetailResponse.Image> images) {
        String iconicUrl = "";
        for (DetailResponse.Image image : images) {
            if (image.getOrientation().equalsIgnoreCase(IMAGE_HORIZONTAL) && image.getType().equalsIgnoreCase(imageType)) {
                iconicUrl = image.getUrl();
                return iconicUrl;
            }
        }
        return iconicUrl;
    }

    /**
     * Bare holder with no card or sub-list views; resetView returns early for it because
     * mCardHolder stays null.
     */
    public RootListViewHolder(View view) {
        super(view);
    }

    /**
     * Looks up the card views and builds the horizontal sub-list. mFromWatchList is assigned
     * before setUpSubListRecyclerView because that method passes it to the new adapter.
     */
    RootListViewHolder(final View rootView, final Context context, boolean fromLibrary, boolean fromWatchList) {
        super(rootView);
        mFromLibrary = fromLibrary;
        mContext = context;
        mSubListRecyclerView = rootView.findViewById(R.id.sub_list_recycler_view);
        mSubListRecyclerView.setFocusable(false);
        mCardHolder = rootView.findViewById(R.id.card_holder);
        mCardTitle = rootView.findViewById(R.id.card_title);
        mCardTitlePlaceHolder = rootView.findViewById(R.id.card_title_place_holder);
        mCardMiniPoster = rootView.findViewById(R.id.card_poster);
        mCardIconic = rootView.findViewById(R.id.card_iconic);
        mCardIconicHolder = rootView.findViewById(R.id.card_iconic_holder);
        mCardMetaData = rootView.findViewById(R.id.card_meta_data);
        mCardMetaDataPlaceHolder = rootView.findViewById(R.id.card_meta_data_place_holder);
        mRottenTomatoesLogo = rootView.findViewById(R.id.rotten_tomatoes_logo);
        mRottenTomatoesScoreInfo = rootView.findViewById(R.id.rotten_tomatoes_score_info);
        mPopcornFlixterIcon = rootView.findViewById(R.id.popcorn_flixter_icon);
        mFlixterScoreInfo = rootView.findViewById(R.id.flixter_score_info);
        mRating = rootView.findViewById(R.id.rating);
        mTVSeason = rootView.findViewById(R.id.tv_season_text);
        mSublistHeaderView = rootView.findViewById(R.id.header_holder);
        mFromWatchList = fromWatchList;
        setUpSubListRecyclerView();
    }

    /**
     * Copies up to MAX_POSTER_ROW_ITEMS items, starting at index 1 when extra is true. With 40
     * items and extra set, indices 1 to 30 give 30 items; 12 items give 11; an empty list, or a
     * single item with extra set, gives an empty list.
     */
    private List<ListItem> filterList(List<ListItem> sublist, boolean extra) {
        int startingIndex = extra ? 1 : 0;
        List<ListItem> displayedItems = new ArrayList<>();
        int displayCount = 0;
        for(int i = startingIndex; i < sublist.size(); i++) {
            if(displayCount < MAX_POSTER_ROW_ITEMS) {
                displayedItems.add(sublist.get(i));
                displayCount++;
            } else {
                break;
            }
        }
        return displayedItems;
    }

    /**
     * Replaces the items of the passed list itself, since filteredListItems is the same object,
     * and returns it. With offset true the card item is skipped. When the copy reaches 30 items, a
     * ListItem with template "seeAllItem" is appended, giving 31 entries.
     */
    private MediaList limitSublist(MediaList list, boolean offset) {
        MediaList filteredListItems = list;

        List<ListItem> rList = filterList(filteredListItems.getItems(), offset);
        if(rList.size() == MAX_POSTER_ROW_ITEMS) {
            ListItem seeAll = new ListItem();
            seeAll.setTemplate("seeAllItem");
            rList.add(seeAll);
        }
        filteredListItems.setItems(rList);
        return filteredListItems;
    }

    /**
     * Sets up a horizontal linear layout, an adapter with stable ids and a margin decoration from
     * the dimens. It does nothing for the bare holder, which has no sub-list view.
     */
    protected void setUpSubListRecyclerView() {
        if(mSubListRecyclerView ==  null) {
            return;
        }
        mSubListLayoutManager = new LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false);
        mSubListRecyclerView.setLayoutManager(mSubListLayoutManager);
        subListAdapter = new SubListAdapter(mContext, mFromLibrary);
        subListAdapter.setHasStableIds(true);
        subListAdapter.setFromWatchList(mFromWatchList);
        mSubListRecyclerView.setAdapter(subListAdapter);
        int endMargin = mContext.getResources().getDimensionPixelSize(R.dimen.root_list_margin);
        int mediaItemMargin = mContext.getResources().getDimensionPixelSize(R.dimen.root_list_item_divider);
        mSubListRecyclerView.addItemDecoration(new RootListMarginItemDecoration(mediaItemMargin, endMargin));
    }

    /**
     * Saves the sub-list's scroll state so a caller can restore it with setListLayoutManagerState
     * after rebinding; returns null when there is no layout manager.
     */
    public Parcelable getListLayoutManagerState() {
        if(mSubListLayoutManager != null) {
            return mSubListLayoutManager.onSaveInstanceState();
        }
        return null;
    }

    public void setListLayoutManagerState(Parcelable stateVar) {
        if(mSubListLayoutManager != null) {
            mSubListLayoutManager.onRestoreInstanceState(stateVar);
        }
    }

    /**
     * Loads the row's list despite the void return. It runs at most once until mHomelistSet is
     * cleared, and does nothing before setHomeListItem. The layout manager chosen here replaces
     * the one from setUpSubListRecyclerView.
     */
    public void getHomeListItem() {
        if(mHomelistSet) return;
        if(mHomeListItem != null) {
            mHomelistSet = true;
            mQueryString = mHomeListItem.getQueryString();
            mSubListLayoutManager = getLayoutManagerForListType(mHomeListItem.getTemplate());
            if (mSubListLayoutManager == null) {
                mSubListLayoutManager = new LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false);
            }
            // Lets the nested horizontal list prefetch 8 items when it first comes into view.
            mSubListLayoutManager.setInitialPrefetchItemCount(8);
            ResultReceiver receiver = new ResultReceiver(null) {
                @Override
                public void onReceiveResult(int resultCode, Bundle resultData) {
                    // Only result code 0 is read as a list.
                    if (resultCode == 0) {
                        MediaList list = (MediaList) resultData.getSerializable("RESULT_LIST_ITEMS");
                        // A null mHomeListItem means resetView ran after the request was made, so
                        // a late reply is dropped.
                        if (list != null && mHomeListItem != null) {
                            list.setQueryString(mQueryString);
                            // The order matters here: setCardView reads item 0 as the card before
                            // limitSublist replaces the list's items with those from index 1
                            // onwards.
                            setCardView(list);
                            if (mSublistHeaderView != null) {
                                mSublistHeaderView.setData(list);
                            }
                            subListAdapter.setList(limitSublist(list, true));
                            subListAdapter.setQueryString(mHomeListItem.getQueryString());
                            subListAdapter.setListPosition(mCurrentPosition);
                        }
                    }
                }

            };
            // Without a query string nothing is fetched, but the layout manager and adapter below
            // are still attached.
            if (!TextUtils.isEmpty(mHomeListItem.getQueryString())) {
                // Cached list items stay valid for three hours
                Long tsLong = System.currentTimeMillis();
                // Last cached time for this list id, or 0 when none is stored. With 0, the limit
                // is 10,800,000 ms after the epoch, which has long passed, so the second branch
                // runs. A list stored at time T and read at T plus 2 h uses the first call; read
                // at T plus 4 h, it uses the call with the extra true flag.
                Long lastCachedTime = UserUtils.get(mHomeListItem.getId(),0L);
                lastCachedTime = lastCachedTime + 10800000L;
                // The second branch is also taken whenever the manual cache-bust flag in
                // ListRefreshValues is set.
                if ((tsLong < lastCachedTime) && !ListRefreshValues.INSTANCE.getCacheManuallyBusted()) {
                    AppComponent.Companion.getInstance().getCachedListService().getListItems(mHomeListItem.getQueryString(), 0, NUM_PER_PAGE, receiver);
                } else {
                    AppComponent.Companion.getInstance().getCachedListService().getListItems(mHomeListItem.getQueryString(), 0, NUM_PER_PAGE, true, receiver);
                }
            }
            // The adapter is attached again after the layout manager is swapped.
            mSubListRecyclerView.setLayoutManager(mSubListLayoutManager);
            mSubListRecyclerView.setAdapter(subListAdapter);
        }
    }

    /**
     * Lets a caller mark the list as loaded or not loaded, overriding the guard in
     * getHomeListItem.
     */
    public void setHomelistDataGot(boolean status) {
        mHomelistSet = status;
    }

    /**
     * The value reaches an adapter only when setUpSubListRecyclerView runs again, since that is
     * where it is read.
     */
    public void setFromWatchList(boolean fromWatchList) {
        mFromWatchList = fromWatchList;
    }

    /**
     * Maps a template name to a layout manager. An unknown or null template logs an error and
     * returns null, which getHomeListItem replaces with a plain horizontal layout.
     */
    LinearLayoutManager getLayoutManagerForListType(String template) {
        LinearLayoutManager layoutManager = null;
        if ("carouselList".equals(template)) {
            layoutManager = new CarouselLayoutManager(mContext, RecyclerView.HORIZONTAL, false);
        } else if ("defaultList".equals(template)) {
            layoutManager = new LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false);
        } else {
            Logout.e(TAG, "Populating SubListLayoutManager for unknown template type: " + template);
        }
        return layoutManager;
    }

    /**
     * The first item becomes the featured card, and an empty list leaves the card in its
     * placeholder state. The tag is set and mIconicLoaded cleared before the receivers are built,
     * because each receiver captures the tag when it is constructed.
     */
    private void setCardView(MediaList navBarListResponse) {
        if(navBarListResponse == null) return;
        if (navBarListResponse.getItems().size() > 0) {
            ListItem card_item = navBarListResponse.getItems().get(0);
            mCardItem = card_item;

            mCardTitle.setText(card_item.getTitle());
            mCardTitle.setVisibility(View.VISIBLE);
            mCardTitlePlaceHolder.setVisibility(View.GONE);
            int width = mContext.getResources().getDimensionPixelSize(R.dimen.media_mini_poster_image_width);
            int height = mContext.getResources().getDimensionPixelSize(R.dimen.media_mini_poster_image_height);

            // The mini-poster URL is built by ImageProxy from the item id and the mini-poster
            // dimensions.
            String miniPosterImageUrl = ImageProxy.getInstance().getImageURL(mCardItem.getId(), width, height, 65).toString();

            if(mCardMiniPoster != null && !TextUtils.isEmpty(miniPosterImageUrl)) {
                ImageLoaderUtil.loadPoster(miniPosterImageUrl, mCardMiniPoster);
            }

            // The card is resized before any artwork arrives, so the image drops into its final
            // height.
            setCardHeight();

            mCardIconic.setTag(mCardItem.getId());
            mIconicLoaded = false;
            // Two separate receivers are passed, and each handles whichever reply it gets with the
            // same logic.
            AppComponent.Companion.getInstance().getDetailsService().getDetailsFromCacheThenNetwork(mCardItem.getId(), new IconicResultReceiver(), new IconicResultReceiver());

            // The click runs after a 250 ms delay and reads mCardItem at that moment, so it opens
            // the card bound at that time. The cast requires the context to be an
            // AppCompatActivity.
            mCardHolder.setOnClickListener((view) -> view.postDelayed(() -> {
                Fragment frag = Navigation.createMediaDetailsFragment(mCardItem.getId(), mCardItem.getContentType(), mFromLibrary);

                if (frag != null) {
                    OmnitureUtils.trackListClick(mCardItem.getTitle(), 1, 0, mCardItem.getTitle(), mCardItem.getId(), mCardItem.getContentType());
                    Navigation.showFragment((AppCompatActivity) mContext, frag, true, true);
                }

            }, 250L));

        }
    }

    /**
     * Stores the row to load; a null row is ignored and the previous row stays. stableColor is
     * stored as mCurrentPosition. Call this before getHomeListItem.
     */
    public void setHomeListItem(HomeListItem homeListItem, int stableColor) {
        if(homeListItem == null) return;
        this.mHomeListItem = homeListItem;
        this.mCurrentPosition = stableColor;
    }

    /**
     * Sizes the card to the full physical display width at the aspect ratio of the two dimens.
     * Both values go through the same applyDimension factor, so the ratio equals height over
     * width. For example, 180 over 320 is 0.5625; on a 1080 px display that gives 607.5, truncated
     * to 607 px for both the iconic view and the holder.
     */
    private void setCardHeight() {
        DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();
        float dpWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, mContext.getResources().getDimension(R.dimen.card_iconic_width), metrics);
        if(dpWidth > 0) {
            float dpHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, mContext.getResources().getDimension(R.dimen.card_iconic_height), metrics);
            float rawRatio = dpHeight / dpWidth;
            int calculatedHeight = (int)(DeviceUtils.getPhysicalDisplaySize(mContext).x * rawRatio);
            if(calculatedHeight > 0) {
                ViewGroup.LayoutParams cardImageParams = mCardIconic.getLayoutParams();
                cardImageParams.height = calculatedHeight;
                mCardIconic.setLayoutParams(cardImageParams);

                ViewGroup.LayoutParams cardHolderParams = mCardHolder.getLayoutParams();
                cardHolderParams.height = calculatedHeight;
                mCardHolder.setLayoutParams(cardHolderParams);
            }
        }

    }

    /**
     * Puts the card back in its placeholder state and swaps the click listener for a no-op, so a
     * click on a recycled card opens nothing. Clearing mHomelistSet and mHomeListItem makes the
     * next binding fetch again and makes late list replies drop.
     */
    public void resetView() {
        // Carousel and tout holders come from the one-argument constructor and have no card.
        if (mCardHolder == null) {
            return;
        }
        mCardTitle.setVisibility(View.GONE);
        mCardTitlePlaceHolder.setVisibility(View.VISIBLE);
        mCardHolder.setOnClickListener((View v) -> {
        });
        ImageLoaderUtil.clearImage(mCardMiniPoster);
        mTVSeason.setVisibility(View.GONE);
        ImageLoaderUtil.fillDefaultColor(mCardIconic);
        mCardIconicHolder.setVisibility(View.GONE);
        mRating.setVisibility(View.GONE);
        mCardMetaData.setVisibility(View.GONE);
        mCardMetaDataPlaceHolder.setVisibility(View.VISIBLE);
        mRottenTomatoesLogo.setVisibility(View.GONE);
        mRottenTomatoesScoreInfo.setVisibility(View.GONE);
        mPopcornFlixterIcon.setVisibility(View.GONE);
        mFlixterScoreInfo.setVisibility(View.GONE);
        mSublistHeaderView.resetView();
        mHomelistSet = false;
        mHomeListItem = null;
        mCurrentPosition = 0;

        // Each visible child is cast to SubListViewHolder, so the adapter must produce only that
        // holder type.
        for(int i = 0; mSubListRecyclerView.getChildCount() > i; i++) {
            SubListViewHolder holder = (SubListViewHolder) mSubListRecyclerView.getChildViewHolder(mSubListRecyclerView.getChildAt(i));
            holder.setImageUri("p");
        }
    }

    /**
     * The metadata placeholder is hidden even when nothing else ends up shown. The rating is
     * uppercased with the default locale.
     */
    private void setMetaData(FullDetailResponse detailResponse) {
        if(detailResponse == null) return;
        DetailResponse.Rating rating = detailResponse.getRating();
        mCardMetaDataPlaceHolder.setVisibility(View.GONE);
        if((rating != null) && !TextUtils.isEmpty(rating.getValue())) {
            mRating.setText(rating.getValue().toUpperCase(Locale.getDefault()));
            mRating.setVisibility(View.VISIBLE);
            mCardMetaData.setVisibility(View.VISIBLE);
        }
        MovieDetailResponse.RottenTomatoes rottenTomatoes = detailResponse.getRotten_tomatoes();
        // The score block is shown only when at least one side has a score above -1 together with
        // an icon; a score of -1 or lower counts as no score.
        if( (rottenTomatoes != null) &&
                (((rottenTomatoes.getAudience_score() > -1) && (rottenTomatoes.getAudience_icon() != null)) ||
                        ((rottenTomatoes.getCritics_score() > -1) && (rottenTomatoes.getCritics_icon() != null)) )) {
            mCardMetaData.setVisibility(View.VISIBLE);
            // The critics icon loads from its URL with a fallback drawable, or shows the default
            // drawable when there is no icon.
            if(rottenTomatoes.getCritics_icon() != null) {
                ImageLoaderUtil.load(rottenTomatoes.getCritics_icon(), mRottenTomatoesLogo, R.drawable.rt_fresh);
                mRottenTomatoesLogo.setVisibility(View.VISIBLE);
            } else {
                mRottenTomatoesLogo.setImageResource(R.drawable.rt_fresh);
                mRottenTomatoesLogo.setVisibility(View.VISIBLE);
            }
            // Locale.US keeps the digits ASCII, so 87 becomes "87%". Without a critics score, the
            // logo is hidden even if its icon was loaded.
            if(rottenTomatoes.getCritics_score() > -1) {
                ((TextView)mRottenTomatoesScoreInfo).setText(String.format(Locale.US, "%d%%", rottenTomatoes.getCritics_score()));
                mRottenTomatoesScoreInfo.setVisibility(View.VISIBLE);
            } else {
                mRottenTomatoesLogo.setVisibility(View.GONE);
                mRottenTomatoesScoreInfo.setVisibility(View.GONE);
            }
            // The audience side follows the same pattern as the critics side, with its own
            // fallback drawable.
            if(rottenTomatoes.getAudience_icon() != null) {
                ImageLoaderUtil.load(rottenTomatoes.getAudience_icon(), mPopcornFlixterIcon, R.drawable.rt_audiance_fresh);
                mPopcornFlixterIcon.setVisibility(View.VISIBLE);
            } else {
                mPopcornFlixterIcon.setVisibility(View.VISIBLE);
            }
            // Without an audience score, the icon and its text are both hidden.
            if(rottenTomatoes.getAudience_score() > -1) {
                ((TextView)mFlixterScoreInfo).setText(String.format(Locale.US, "%d%%", rottenTomatoes.getAudience_score()));
                mFlixterScoreInfo.setVisibility(View.VISIBLE);
            } else {
                mPopcornFlixterIcon.setVisibility(View.GONE);
                mFlixterScoreInfo.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Any running animation is cancelled first, so an opposite fade does not finish afterwards.
     * Visibility changes at once, while alpha fades over 175 ms.
     */
    private void showGradient(View gradient) {
        gradient.setVisibility(View.VISIBLE);
        gradient.animate().cancel();
        gradient.animate().alpha(1f).setDuration(GRADIENT_ANIMATION_DURATION);
    }

    private void hideGradient(View gradient) {
        gradient.setVisibility(View.INVISIBLE);
        gradient.animate().cancel();
        gradient.animate().alpha(0f).setDuration(GRADIENT_ANIMATION_DURATION);
    }

    /**
     * Shows the start gradient when the first visible position is past 0, and the end gradient
     * when items remain after the last visible one. With lastItem at 10, a lastPos of 8 gives 9 <
     * 10, so it shows; a lastPos of 9 hides it. When lastItem is 0 or less, both stay unchanged,
     * and null views are skipped.
     */
    private void toggleGradients(View start, View end, int firstPos, int lastPos, int lastItem) {
        if (lastItem <= 0) {
            return;
        }
        if (start != null) {
            if (firstPos > 0) {
                showGradient(start);
            } else {
                hideGradient(start);
            }
        }
        if (end != null) {
            if (lastPos + 1 < lastItem) {
                showGradient(end);
            } else {
                hideGradient(end);
            }
        }
    }

    /**
     * Forwards the header type to the header view, and does nothing when the layout has no header.
     */
    public void setSublistHeaderType(SublistHeaderView.SublistHeaderType sublistType)
    {
        if(mSublistHeaderView != null) {
            mSublistHeaderView.setHeaderType(sublistType);
        }
    }
}
