/*
 * Binds one MediaList into a row's horizontal sub-list and keeps that sub-list in step with
 * watchlist changes. setMediaList fills the inherited sub-list adapter, then subscribes to two
 * live data streams from the activity's WatchlistViewModel. Ids removed from the watchlist drop
 * matching items from the sub-list and park them in a map, and ids added back restore a parked
 * item to the front. The map belongs to this holder, so only the holder that removed an item can
 * restore it.
 */
package com.cytetec.application.ui.recyclerview;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.brabelio.fandangonow.android.data.model.lists.ListItem;
import com.brabelio.fandangonow.android.data.model.lists.MediaList;
import com.cytetec.application.viewmodel.WatchlistViewModel;

import java.util.HashMap;
import java.util.List;

public class MedialistListViewHolder extends RootListViewHolder {

	private WatchlistViewModel mWatchlistViewModel;
	private Observer<String> mRemovedObserver;
	private Observer<String> mAddedObserver;
	/**
	 * Keyed by content id; a second removal of the same id overwrites the item saved earlier.
	 */
	private HashMap<String, ListItem> mItemsRemoved = new HashMap<>();

	public MedialistListViewHolder(View itemView, Context context, boolean fromLibrary,
	                               boolean mFromWatchList)
	{
		super(itemView, context, fromLibrary, mFromWatchList);
	}

	/**
	 * Changes the given list in place and returns it; e.g. 30 items become 31 with the see-all
	 * entry last, while 29 or 31 items are left alone, so a second call on the same list adds
	 * nothing.
	 */
	private MediaList limitSublist(MediaList list) {
		if (list != null && list.getItems() != null) {
			List<ListItem> items = list.getItems();
			// When the list holds exactly 30 items, a see-all item is appended as the 31st.
			if (items.size() == 30) {
				ListItem item = new ListItem();
				item.setTemplate("seeAllItem");
				items.add(item);
			}
			list.setItems(items);
		}
		return list;
	}

	public void setMediaList(MediaList list, int position, boolean fromLibrary) {
		// A null list keeps whatever this holder showed before.
		if (list == null) {
			return;
		}

		LinearLayoutManager layoutManager = getLayoutManagerForListType("defaultList");
		this.subListAdapter.setList(limitSublist(list));
		this.subListAdapter.setQueryString(list.getQueryString());
		this.subListAdapter.setListPosition(position);
		mSubListRecyclerView.setLayoutManager(layoutManager);
		mSubListRecyclerView.setAdapter(subListAdapter);
		if (mSublistHeaderView != null) {
			mSublistHeaderView.setData(list);
		}

		// mContext must be both a FragmentActivity and a LifecycleOwner. The observers follow the
		// activity's lifecycle, not this holder's; each call replaces this holder's previous pair.
		if (mWatchlistViewModel != null) {
			// On the first bind there are no earlier observers, so this removal is skipped.
			mWatchlistViewModel.getLiveData().removeObserver(mRemovedObserver);
			mWatchlistViewModel.getLiveDataToAdd().removeObserver(mAddedObserver);
		}
		mWatchlistViewModel = ViewModelProviders.of((FragmentActivity) mContext)
				.get(WatchlistViewModel.class);
		mWatchlistViewModel.getLiveData()
				.observe((LifecycleOwner) mContext, mRemovedObserver = contentId -> {
					// Null or empty ids are ignored, and items without an id are never matched.
					if (!TextUtils.isEmpty(contentId)) {
						if(subListAdapter.data != null && subListAdapter.data.getItems()!=null) {
							for (int i = 0; subListAdapter.data.getItems().size() > i; i++) {
								if(subListAdapter.data.getItems().get(i)!=null) {
									if (!TextUtils.isEmpty(
											subListAdapter.data.getItems().get(i).getId())) {
										if (subListAdapter.data.getItems().get(i).getId().equals(contentId)) {
											ListItem itemRemoved = subListAdapter.data.getItems().remove(i);
											// save the removed item
											if(itemRemoved != null) {
												// Saved before notifying, so the add observer can
												// put the same item back later.
												mItemsRemoved.put(contentId, itemRemoved);
												subListAdapter.notifyItemRemoved(i);
											}
										}
									}
								}
							}
						}
					}
				});


		mWatchlistViewModel.getLiveDataToAdd()
				.observe((LifecycleOwner) mContext, mAddedObserver = contentId -> {
					// Add the item back to the list.
					if(!TextUtils.isEmpty(contentId) && subListAdapter != null && subListAdapter.data!=null && subListAdapter.data.getItems()!=null) {
						// Only ids this holder removed are restored; the item goes to index 0 and
						// the whole sub-list is redrawn, because its earlier position is not kept.
						if(mItemsRemoved.get(contentId) != null) {
							// add the item at the first index
							subListAdapter.data.getItems().add(
									0, mItemsRemoved.remove(contentId));
							subListAdapter.notifyDataSetChanged();
						}
					}
				});

	}
}
