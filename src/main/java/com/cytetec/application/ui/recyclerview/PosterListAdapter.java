/*
 * Shows the items of one MediaList as a poster grid, optionally with a description header in the
 * first row. setList installs the list and, when the header is on, inserts a placeholder item with
 * the dummy id at index 0, so position 0 maps to the header while other positions keep matching
 * list indexes. Each constructor subscribes to the activity's WatchlistViewModel: removed ids drop
 * matching posters and save them, and added ids put saved ones back. A poster click waits 250 ms,
 * then tracks the click and opens the details screen on the context, which must be an
 * AppCompatActivity, FragmentActivity and LifecycleOwner.
 */
package com.cytetec.application.ui.recyclerview;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import com.brabelio.fandangonow.android.data.model.enums.ContentType;
import com.brabelio.fandangonow.android.data.model.lists.ListItem;
import com.brabelio.fandangonow.android.data.model.lists.MediaList;
import com.brabelio.fandangonow.android.utils.DeviceUtils;
import com.brabelio.fandangonow.android.utils.OmnitureUtils;
import com.cytetec.application.R;
import com.cytetec.application.network.ImageProxy;
import com.cytetec.application.ui.Navigation;
import com.cytetec.application.viewmodel.WatchlistViewModel;

import java.util.HashMap;

public class PosterListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	/**
	 * Holds the header placeholder when the header row is on, so getItemCount counts the header as
	 * one of the items.
	 */
	protected MediaList data = null;
	private int mMarginSize;
	private boolean mUseGridHeaderRow = false;
	/**
	 * Posters removed through the watchlist, keyed by content id, waiting for a matching add.
	 */
	private HashMap<String, ListItem> mItemsRemoved = new HashMap<>();
	public static final int HEADER_TEXT = 0;
	public static final int SUBLIST_ELEMENT = 1;
	/**
	 * Marks the placeholder that fills the header row; setList and the add observer compare ids
	 * against it.
	 */
	private static final String DUMMY_ID = "dummy";

	public void addToList(MediaList ml) {
		// Appends at the end; e.g. 12 items plus 6 notifies positions 12 to 17. A list with a
		// non-null item list must already be set.
		int start = this.data.getItems().size();
		this.data.getItems().addAll(ml.getItems());
		this.notifyItemRangeInserted(start, ml.getItems()
				.size());

	}

	@Override
	public int getItemCount() {
		return data != null && data.getItems() != null ? data.getItems().size() : 0;
	}

	@Override
	public int getItemViewType(int position) {
		if (mUseGridHeaderRow && position == 0) {
			return HEADER_TEXT;
		}
		return SUBLIST_ELEMENT;
	}

	public MediaList getList() {
		return this.data;
	}

	@Override
	public long getItemId(int position) {
		// Positions serve as ids, so every id after a removed poster shifts down by one.
		return position;
	}

	// ### ListAdapter Lifecycle

	protected Context mContext;

	@NonNull
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		LayoutInflater inflater = LayoutInflater.from(mContext);
		switch (viewType) {
			case HEADER_TEXT:
				View headerView = inflater.inflate(R.layout.see_all_gridview_header,
												   parent, false);

				return new GridHeaderViewHolder(headerView);
			case SUBLIST_ELEMENT:
				// Sized like the library grid; e.g. 720 px, 2 columns and margin 10 give 720/2 -
				// 20 = 340 wide and floor(1.5 × 340) = 510 tall, and both the poster and its
				// placeholder get that size.
				View postureView = inflater.inflate(R.layout.sub_list_element_with_placeholder,
												   parent, false);
				// set dimensions
				int width = Resources.getSystem().getDisplayMetrics().widthPixels /
						DeviceUtils.getNumberOfColumns(mContext) - (2 * mMarginSize);

				ViewGroup.LayoutParams params = postureView.getLayoutParams();
				params.width = width;
				params.height = (int) Math.floor(1.5 * width);
				postureView.setLayoutParams(params);

				PosterListViewHolder holder = new PosterListViewHolder(postureView);
				holder.setPosterDimensions(params.width, params.height);
				holder.setPlaceHolderDimensions(params.width, params.height);

				return holder;
			// getItemViewType returns only the two types above, so this bare holder over a
			// ViewStub serves any other value.
			default:
				return new PosterListViewHolder(new ViewStub(mContext));
		}
	}

	@Override
	public void onBindViewHolder(@NonNull RecyclerView.ViewHolder gHolder, int position) {
		// Any other holder is the header, which is bound to the list's description.
		if (gHolder instanceof PosterListViewHolder) {
			ListItem item = data.getItems().get(position);
			String contentId = item.getId();
			String contentType = item.getContentType();
			String title = item.getTitle();
			int maxSelectionImageHeight = mContext.getResources().getDimensionPixelSize(R.dimen.media_image_height);
			int maxSelectionImageWidth = mContext.getResources().getDimensionPixelSize(R.dimen.media_image_width);

			ImageProxy imageProxy = ImageProxy.getInstance();
			// Every poster gets a proxy URL from its id at the media image size, which is read
			// again on each bind.
			String thumbnailImage = imageProxy.getImageURL(contentId, maxSelectionImageWidth, maxSelectionImageHeight,
			                                               65)
					.toString();

			if (!TextUtils.isEmpty(thumbnailImage)) {

				((PosterListViewHolder)gHolder).setImageUri(thumbnailImage);
			}


			// Navigation runs 250 ms after the tap on the view's message queue, and the click is
			// tracked only when a details fragment was built, with the list title and this bind's
			// position.
			gHolder.itemView.setOnClickListener(view -> {
				view.postDelayed(() -> {
					Fragment fragment = Navigation.createMediaDetailsFragment(contentId, contentType,
					                                                          false);
					if (fragment != null) {
						OmnitureUtils.trackListClick(data.getTitle(), 1, position,
						                             title, contentId, contentType);
						Navigation.showFragment((AppCompatActivity) mContext, fragment, true, true);
					}
				}, 250);

			});

			// For watchlist episodes and seasons, the second piece of the lowercased title split
			// on "season" becomes the overlay; e.g. "Drama Season 3" splits into "drama " and "
			// 3", giving " 3", while titles without "season" get no overlay.
			if(mFromWatchList) {
				if(contentType != null && (contentType.equals(ContentType.EPISODE.toString()) || contentType.equals(
						ContentType.SEASON.toString()))) {
					// get only the season number
					String[] seasonNumber = item.getTitle().toLowerCase().split("season");
					String seasonText = null;
					if(seasonNumber.length>1) {
						seasonText = seasonNumber[1];
					}
					if (!TextUtils.isEmpty(seasonText)) {
						((PosterListViewHolder) gHolder).setOverlayText(String.format(gHolder.itemView.getContext()
								                              .getString(R.string.season_list_unpurchased),
						                              seasonText));
					}
				}
			}
		}
		else {
			((GridHeaderViewHolder) gHolder).setDescriptionText(data.getDescription());
		}

	}

	public PosterListAdapter(Context context, int marginSize) {
		mContext = context;
		mMarginSize = marginSize;
		// The observers follow the activity's lifecycle, so they stay registered until the
		// activity is destroyed, not until this adapter is dropped.
		setUpWatchListRemovalListener();
	}

	public PosterListAdapter(Context context, int marginSize, boolean showGridHeaderRow) {
		mContext = context;
		mMarginSize = marginSize;
		mUseGridHeaderRow = showGridHeaderRow;
		setUpWatchListRemovalListener();
	}

	/**
	 * The view model is scoped to the activity, so every adapter in the same activity observes the
	 * same live data.
	 */
	private void setUpWatchListRemovalListener() {
		WatchlistViewModel mWatchlistViewModel = ViewModelProviders.of((FragmentActivity) mContext)
				.get(WatchlistViewModel.class);
		mWatchlistViewModel.getLiveData()
				.observe((LifecycleOwner) mContext, contentId -> {
					if (!TextUtils.isEmpty(contentId)) {
						if(data != null && data.getItems()!=null) {
							for (int i = 0; data.getItems().size() > i; i++) {
								if(data.getItems().get(i)!=null && data.getItems().get(i).getId() != null) {
									if (data.getItems().get(i).getId().equals(contentId)) {
										ListItem itemRemoved = data.getItems().remove(i);
										// save the removed item
										if(itemRemoved != null) {
											// Saved before notifying, so the add observer can put
											// the same poster back.
											mItemsRemoved.put(contentId, itemRemoved);
											notifyItemRemoved(i);
										}
									}
								}
							}
						}
					}
				});


		mWatchlistViewModel.getLiveDataToAdd()
				.observe((LifecycleOwner) mContext, contentId -> {
					// A restored item is inserted at the first item index, after the header dummy
					// when present, and the whole grid is rebound.
					if(!TextUtils.isEmpty(contentId) && data!=null && data.getItems()!=null) {
						// With the header on and the dummy first, insertAt is 1, so the poster
						// becomes the first grid item after the header; otherwise it goes to index
						// 0.
						if(mItemsRemoved.get(contentId) != null) {
							// add the item at the first index after the header dummy
							int insertAt = mUseGridHeaderRow && !data.getItems().isEmpty()
									&& data.getItems().get(0) != null
									&& DUMMY_ID.equals(data.getItems().get(0).getId()) ? 1 : 0;
							data.getItems().add(
									insertAt, mItemsRemoved.remove(contentId));
							notifyDataSetChanged();
						}
					}
				});
	}

	public void setList(MediaList list) {
		data = list;
		// With the header on, the first item's id must be non-null; a list that already starts
		// with the dummy does not gain a second one, so setting the same list twice adds no extra
		// placeholder.
		if(mUseGridHeaderRow && data.getItems() != null && data.getItems().size() > 0 &&
				!data.getItems().get(0).getId().equals(DUMMY_ID)) {
			ListItem item = new ListItem();
			item.setId(DUMMY_ID);
			data.getItems().add(0, item);
		}
		notifyDataSetChanged();
	}

	public void setFromWatchList(boolean mFromWatchList) {
		this.mFromWatchList = mFromWatchList;
	}

	/**
	 * Defaults to false; set through setFromWatchList and read on each bind for the season
	 * overlay.
	 */
	private boolean mFromWatchList;
}
