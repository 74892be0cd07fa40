/*
 * Lays out a vertical list of MediaList rows, each bound to a MedialistListViewHolder that shows
 * the list's items in its own inner sub-list. An optional downloads header takes position 0 when
 * enabled. Lists can be added as loading placeholders and later swapped for loaded ones or
 * removed, matched by query string. Flags set through the setters are read when holders are
 * created or bound, so changes reach only rows built or bound afterwards.
 */
package com.cytetec.application.ui.recyclerview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brabelio.fandangonow.android.data.model.lists.MediaList;
import com.cytetec.application.R;
import com.cytetec.application.views.SublistHeaderView;

import java.util.ArrayList;

public class MedialistListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	private Context mContext = null;
	/**
	 * Null until setMediaLists, addPreLoadingList or setUseDownloadHeader creates it; the remove
	 * and replace methods need it non-null.
	 */
	private ArrayList<MediaList> data = null;
	private boolean mFromLibrary = false;
	private boolean mFromWatchList = false;
	private static final int HEADER = 1;
	private static final int DEFAULT_LIST_VIEW_TYPE = 0;
	private SublistHeaderView.SublistHeaderType mHeaderType;
	private boolean useDownloadHeader = false;

	public MedialistListAdapter (Context context) {
		mContext = context;
	}

	@Override
	public int getItemCount() {
		return data != null ? data.size() : 0;
	}

	public ArrayList<MediaList> getData() {
		return data;
	}

	@Override
	public long getItemId(int position) {
		// Ids are plain positions, so they shift whenever a row is removed.
		return position;
	}

	// ### ListAdapter Lifecycle

	@Override
	public int getItemViewType(int position) {
		// the download header occupies the first row when enabled
		if (useDownloadHeader && position == 0) {
			return HEADER;
		}
		return DEFAULT_LIST_VIEW_TYPE;
	}

	@NonNull
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		LayoutInflater inflater = LayoutInflater.from(mContext);
		RecyclerView.ViewHolder viewHolder;
		View inflatedView;
		// Every default-type row is a MedialistListViewHolder, which onBindViewHolder relies on
		// when it casts.
		if (viewType == DEFAULT_LIST_VIEW_TYPE) {
			inflatedView = inflater.inflate(R.layout.root_list_element, parent, false);
			RootListViewHolder holder = new MedialistListViewHolder(inflatedView, mContext,
			                                                        mFromLibrary, mFromWatchList);
			// The header type is applied once at creation, so a later setSublistHeaderType call
			// reaches only new holders.
			holder.setSublistHeaderType(mHeaderType);

			viewHolder = holder;
		}
		else {
			inflatedView = inflater.inflate(R.layout.library_download_header_view, parent, false);
			viewHolder = new LibraryDownloadHeaderViewHolder(inflatedView, mContext);
		}
		return viewHolder;
	}

	@Override
	public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
		if(useDownloadHeader && position == 0) {
			// the header row has no list data to bind
		} else {
			// A position past the end of the data leaves the holder as it was.
			if (data != null && data.size() > position) {
				((RootListViewHolder) holder).setFromWatchList(mFromWatchList);

				MediaList list = data.get(position);
				((MedialistListViewHolder) holder).setMediaList(list, position, mFromLibrary);
			}
		}
	}

	@Override
	public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
		// Gives the recycled row's inner list a new SubListAdapter, built with the row's context
		// and the library flag, in place of the adapter bound to its old list.
		if (holder instanceof RootListViewHolder) {
			((RootListViewHolder) holder).mSubListRecyclerView.setAdapter(new SubListAdapter(
					((RootListViewHolder) holder).mContext, mFromLibrary));

		}
	}

	public void setMediaLists(ArrayList<MediaList> data) {
		this.data = data;
		this.notifyDataSetChanged();
	}

	public void addPreLoadingList(MediaList item) {
		if (this.data == null) {
			this.data = new ArrayList<>();
		}
		this.data.add(item);
		notifyDataSetChanged();
	}

	/**
	 * Removes the list that contains matching query string
	 */
	public void removeLoadingListForQueryString(String queryString) {
		// Only the first list whose query string matches is removed; a null data list fails on the
		// lock.
		synchronized (data) {
			for (int i = 0; i < data.size(); i++) {
				if (data.get(i).getQueryString().equals(queryString)) {
					data.remove(i);
					try {
						this.notifyItemRemoved(i);
					}
					catch (IndexOutOfBoundsException exception) {
						exception.printStackTrace();
					}
					return;
				}
			}
		}
	}

	/**
	 * Replaces only the first match in place; with no match the data is unchanged.
	 */
	public void replaceLoadingList(MediaList item) {
		synchronized (data) {
			for (int i = 0; data.size() > i; i++) {
				if (item.getQueryString().equals(data.get(i).getQueryString())) {
					data.set(i, item);
					this.notifyItemChanged(i);
					return;
				}
			}
		}
	}

	/**
	 * Unlike replaceLoadingList, this takes no lock and replaces every list whose query string
	 * matches.
	 */
	public void replaceMediaList(MediaList item) {
		for (int i = 0; data.size() > i; i++) {
			if (data.get(i).getQueryString().equals(item.getQueryString())) {
				data.set(i, item);
				this.notifyItemChanged(i);
			}
		}
	}

	public void setFromLibrary(boolean fromLibrary) {
		this.mFromLibrary = fromLibrary;
	}

	public void setFromWatchList(boolean mFromWatchList) {
		this.mFromWatchList = mFromWatchList;
	}

	public void setSublistHeaderType(SublistHeaderView.SublistHeaderType mHeaderType) {
		this.mHeaderType = mHeaderType;
	}

	/**
	 * Each call appends one more placeholder list named with the downloads label, whatever the
	 * flag's value, so the header row is counted by getItemCount.
	 */
	public void setUseDownloadHeader(boolean useDownloadHeader) {
		this.useDownloadHeader = useDownloadHeader;
		if (this.data == null) {
			this.data = new ArrayList<>();
		}
		MediaList list = new MediaList();
		list.setDescription(mContext.getString(R.string.library_tab_downloads));
		list.setQueryString(mContext.getString(R.string.library_tab_downloads));
		this.data.add(list);
	}

}
