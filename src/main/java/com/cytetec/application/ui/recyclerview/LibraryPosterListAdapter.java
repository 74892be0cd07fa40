/*
 * Shows a grid of library posters, one per LibraryListItem, each sized from the screen width and
 * overlaid with a rental countdown while time remains. setList installs the list and addToList
 * grows it. Each bind picks a thumbnail URL, sets the rental text and attaches a click handler. A
 * click opens the media details screen through Navigation on the context, which must be an
 * AppCompatActivity. It then reports the position, the item and whether rental text was shown to
 * the tracker given to the constructor.
 */
package com.cytetec.application.ui.recyclerview;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.crashlytics.android.Crashlytics;
import com.brabelio.fandangonow.android.data.model.LibraryList;
import com.brabelio.fandangonow.android.data.model.enums.ContentType;
import com.brabelio.fandangonow.android.utils.DateUtils;
import com.brabelio.fandangonow.android.utils.DeviceUtils;
import com.cytetec.application.R;
import com.cytetec.application.network.ImageProxy;
import com.cytetec.application.ui.Navigation;

import java.util.List;

public class LibraryPosterListAdapter extends RecyclerView.Adapter<SubListViewHolder> {

	/**
	 * Stays null until setList and is shared by reference with setList callers and getList, so
	 * addToList needs setList first.
	 */
	protected List<LibraryList.LibraryListItem> data = null;
	private int mMarginSize;
	private int mImageHeight;
	private int mImageWidth;
	private LibraryPosterTrackerListener mPosterTracker = null;

	public interface LibraryPosterTrackerListener {
		/**
		 * Called after every poster click, whether or not a details screen could be built.
		 */
		void trackPosterClick(int position, LibraryList.LibraryListItem item, boolean hasRentalText);
	}

	public void addToList(List<LibraryList.LibraryListItem> items) {
		// New rows start at the old size; e.g. 10 rows plus 4 items notifies positions 10 to 13.
		int start = data.size();
		data.addAll(items);
		this.notifyItemRangeInserted(start, items.size());
	}

	@Override
	public int getItemCount() {
		return data != null ? data.size() : 0;
	}

	public List<LibraryList.LibraryListItem> getList() {
		return this.data;
	}

	@Override
	public long getItemId(int position) {
		// Derived from the item's hashCode rather than its position; 0 when no list is set.
		long result = 0;
		if (data != null) {
			result = data.get(position).hashCode();
		}
		return result;
	}

	// ### ListAdapter Lifecycle

	protected Context mContext;

	@NonNull
	@Override
	public SubListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(mContext).inflate(R.layout.sub_list_element_with_placeholder,
		                                                  parent, false);
		// set dimensions
		int width = Resources.getSystem().getDisplayMetrics().widthPixels /
				DeviceUtils.getNumberOfColumns(mContext) - (2 * mMarginSize);

		// Width is the screen width split into columns (integer division first), less the margin
		// on both sides, and height keeps a 2:3 ratio; e.g. 1080 px, 3 columns and margin 8 give
		// 1080/3 - 16 = 344 wide and floor(1.5 × 344) = 516 tall.
		ViewGroup.LayoutParams params = view.getLayoutParams();
		params.width = width;
		params.height = (int) Math.floor(1.5 * width);
		view.setLayoutParams(params);

		SubListViewHolder holder = new SubListViewHolder(view);
		// The holder is given the same size so its image is loaded to fit the cell.
		holder.setPosterDimensions(params.width, params.height);
		return holder;
	}

	@Override
	public void onBindViewHolder(@NonNull SubListViewHolder holder, int position) {

		LibraryList.LibraryListItem item = data.get(position);
		String contentId = item.getId();
		String contentType = item.getContentType();
		String thumbnailImage = "";
		// Items without an id fall back to the URL of their first thumbnail, or keep the empty
		// string when there is none; items with an id get a proxy URL at the media image size read
		// in the constructor.
		if (TextUtils.isEmpty(contentId)) {
			// thumbnail case: zero-index
			if (!item.getThumbnails().isEmpty() && item.getThumbnails().get(0) != null) {
				thumbnailImage = item.getThumbnails().get(0).getUrl();
			}
		}
		else {
			thumbnailImage = ImageProxy.getInstance()
					.getImageURL(contentId, mImageWidth, mImageHeight, 65)
					.toString();
		}

		holder.setImageUri(thumbnailImage);

		// The larger window wins; e.g. 86,400,000 ms left to activate and 0 left to view shows the
		// time-to-start text, while equal values fall to the time-remaining branch.
		long rentalTimeRemaining = 0;
		String rentalTimeStatus = "";
		// set the rental text. Don't show rental time for bundles, even if they offer it.
		if (item.getTimeLeftToActivateInMS() > item.getTimeLeftToViewInMS()) {
			// show time left to activate.
			rentalTimeRemaining = item.getTimeLeftToActivateInMS();
			rentalTimeStatus = mContext.getResources().getString(R.string.rental_time_to_start);
		}
		else {
			rentalTimeRemaining = item.getTimeLeftToViewInMS();
			rentalTimeStatus = mContext.getResources().getString(R.string.rent_time_remaining);
		}
		boolean hasRentalText = false;
		// Bundles never get rental text. Otherwise the holder's rental text is reset.
		if (rentalTimeRemaining > 0 && !ContentType.BUNDLE.name().equalsIgnoreCase(item.getContentType())) {
			// DateUtils turns the remaining milliseconds into text using a number-and-unit
			// pattern.
			String rentalTimeText = DateUtils.getRentalTimeRemaining(rentalTimeRemaining,
			                                                         mContext.getResources(),
			                                                         "%d %s");
			holder.setRentalText(rentalTimeText, rentalTimeStatus);
			hasRentalText = true;
		}
		else {
			// Needed because holders are reused and may still show a previous item's countdown.
			holder.resetRentalText();
		}

		// Copies captured by the click lambda along with position and item, so the tracker gets
		// the values from this bind.
		String finalContentId = contentId;
		String finalContentType = contentType;
		boolean finalHasRentalText = hasRentalText;
		// The listener is replaced on every bind, so a click always acts on the item last bound to
		// this holder.
		holder.itemView.setOnClickListener(view -> {
			Fragment fragment = null;
			// empty contentId case
			if (TextUtils.isEmpty(finalContentId)) {
				// attach title to the crash report
				Crashlytics.setString("title", item.getTitle());
				// An id-less poster is logged as a non-fatal report and then shows an empty
				// Fragment, so the toast branch is reached only when Navigation returns null.
				Crashlytics.logException(new Exception("Library poster with no contentid"));
				// prevent NPE
				fragment = new Fragment();
			}
			else {
				fragment = Navigation.createMediaDetailsFragment(finalContentId, finalContentType, true);
			}

			if (fragment != null) {
				Navigation.showFragment((AppCompatActivity) mContext, fragment, true, true);
			}
			else {
				Toast.makeText(mContext, mContext.getResources().getText(R.string.unable_to_get_media_details_message),
				               Toast.LENGTH_LONG)
						.show();
			}

			// tracking
			mPosterTracker.trackPosterClick(position, item, finalHasRentalText);

		});
	}


	/**
	 * Image dimensions are read once here and reused by every bind to build proxy URLs.
	 */
	public LibraryPosterListAdapter(Context context, int marginSize,
	                                LibraryPosterTrackerListener posterTracker)
	{
		mContext = context;
		mMarginSize = marginSize;
		mImageHeight = mContext.getResources().getDimensionPixelSize(R.dimen.media_image_height);
		mImageWidth = mContext.getResources().getDimensionPixelSize(R.dimen.media_image_width);
		mPosterTracker = posterTracker;
	}

	public void setList(List<LibraryList.LibraryListItem> list)
	{
		// Replaces the list reference and redraws all rows; a null list shows no rows.
		data = list;
		notifyDataSetChanged();
	}
}
