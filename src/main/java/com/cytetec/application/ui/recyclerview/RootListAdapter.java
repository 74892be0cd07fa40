/*
 * Adapts a home list of sublists into rows of three kinds (carousel, tout and default), chosen
 * from each item's template string; setHomeList drops items with any other template before a full
 * refresh. A scroll listener records the latest absolute vertical delta and posts it to a
 * LiveData, whose observer calls getHomeListItem on every attached row. onBindViewHolder reads the
 * same delta to decide whether default rows make that call while binding. getCarouselStates and
 * setCarouselStates save and restore each attached row's layout manager state by child index, so a
 * restore lines up only when the same rows are attached in the same order.
 */
package com.cytetec.application.ui.recyclerview;

import android.content.Context;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.RecyclerView;

import com.brabelio.fandangonow.android.data.model.lists.HomeList;
import com.cytetec.mgodataaccess.model.lists.HomeListItem;
import com.cytetec.application.R;
import com.cytetec.application.ui.recyclerview.carousel.RootListCarouselViewHolder;
import com.cytetec.application.ui.recyclerview.tout.RootListToutsHolder;
import com.cytetec.application.views.SublistHeaderView;

import java.util.LinkedList;
import java.util.List;

public class RootListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int CAROUSEL_LIST_VIEW_TYPE = 1;

    private static final int DEFAULT_LIST_VIEW_TYPE = 0;

    private static final int TOUT_LIST_VIEW_TYPE = 2;

    private Context mContext;

    private HomeList data = null;

    private SublistHeaderView.SublistHeaderType mHeaderType;

    /**
     * Absolute dy of the most recent onScrolled callback. onBindViewHolder checks it against the
     * same 125 threshold, so during a fast fling default rows skip the call.
     */
    private int mCurrentDy = 0;

    private MutableLiveData<Integer> mScrollDyThresholdUpdate;

    public RootListAdapter(Context context, RecyclerView recyclerView) {
        mContext = context;

        mScrollDyThresholdUpdate = new MutableLiveData<>();
        // The context is cast to LifecycleOwner, so it must be one, such as an activity, and the
        // observer stops with that lifecycle. postValue hands values to the main thread, where
        // this loop runs over the rows attached at that moment.
        mScrollDyThresholdUpdate.observe((LifecycleOwner) context, dy -> {
            for (int index = 0; recyclerView.getChildCount() > index; index++) {
                RootListViewHolder viewHolder = (RootListViewHolder) recyclerView
                        .getChildViewHolder(recyclerView.getChildAt(index));
                viewHolder.getHomeListItem();
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Idle and settling states post regardless of speed, so rows skipped during a fast
                // drag still get the call once the drag ends.
                if (newState == RecyclerView.SCROLL_STATE_IDLE || newState == RecyclerView.SCROLL_STATE_SETTLING) {
                    mScrollDyThresholdUpdate.postValue(mCurrentDy);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                mCurrentDy = Math.abs(dy);
                // Only refresh the visible lists while scrolling slowly
                if (mCurrentDy < 125) {
                    mScrollDyThresholdUpdate.postValue(mCurrentDy);
                }
            }
        });
    }

    private HomeList pruneUnsupportedListTypes(HomeList homeList) {
        List<HomeListItem> roots = homeList.getLists();


        // Walking from the end keeps each removal from shifting the indexes still to visit. For
        // templates carouselList, gridList and toutList, index 2 stays, index 1 goes and index 0
        // stays, leaving two items; null items are kept.
        for (int index = homeList.getLists().size() - 1; index >= 0; index--) {
            HomeListItem homeListItem = roots.get(index);

            if (homeListItem !=
                    null && !"carouselList".equals(homeListItem.getTemplate())
                    && !"defaultList".equals(homeListItem.getTemplate())
                    && !"toutList".equals(homeListItem.getTemplate())) {
                roots.remove(index);
            }
        }

        return homeList;
    }

    /**
     * States are collected from attached rows in on-screen order. Rows with no state hold a null,
     * so each index matches its child.
     */
    public LinkedList<Parcelable> getCarouselStates(RecyclerView recyclerView) {
        LinkedList<Parcelable> layoutManagerStates = new LinkedList<>();
        for (int index = 0; recyclerView.getChildCount() > index; index++) {
            RootListViewHolder viewHolder = (RootListViewHolder) recyclerView
                    .getChildViewHolder(recyclerView.getChildAt(index));
            Parcelable layoutManagerState = viewHolder.getListLayoutManagerState();
            layoutManagerStates.add(layoutManagerState);
        }

        return layoutManagerStates;
    }

    public HomeList getData() {
        return data;
    }

    @Override
    public int getItemCount() {
        return data != null && data.getLists() != null ? data.getLists().size() : 0;
    }

    @Override
    public long getItemId(int position) {
        // Every null item gets the same id, -1.
        return data != null && data.getLists() != null && data.getLists().get(position) != null ?
                data.getLists().get(position).hashCode() : -1;
    }

    @Override
    public int getItemViewType(int position) {
        String template;

        if (data != null && data.getLists() != null && data.getLists().size() > position
                && data.getLists().get(position) != null) {
            template = data.getLists().get(position).getTemplate();
        } else {
            template = null;
        }

        // Null, empty or unrecognised templates all map to the default type; for example
        // defaultList gives 0, carouselList gives 1 and toutList gives 2.
        int listViewType = DEFAULT_LIST_VIEW_TYPE;

        if (!TextUtils.isEmpty(template)) {
            if ("carouselList".equals(template)) {
                listViewType = CAROUSEL_LIST_VIEW_TYPE;

            } else if ("toutList".equals(template)) {
                listViewType = TOUT_LIST_VIEW_TYPE;
            }
        }

        return listViewType;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        HomeListItem item = data.getLists().get(position);

        if (holder instanceof RootListViewHolder) {
            RootListViewHolder listViewHolder = (RootListViewHolder) holder;
            listViewHolder.setHomeListItem(item, position);

            // Carousel and tout rows always call getHomeListItem on bind. Default rows call it
            // only when the last scroll delta was below 125, and otherwise wait for the scroll
            // observer.
            if (holder instanceof RootListCarouselViewHolder || holder instanceof RootListToutsHolder) {
                listViewHolder.getHomeListItem();
            } else if (mCurrentDy < 125) {
                listViewHolder.getHomeListItem();
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        RootListViewHolder viewHolder = null;

        switch (viewType) {
            case CAROUSEL_LIST_VIEW_TYPE:
                View carouselView = inflater.inflate(R.layout.root_list_carousel_element, parent, false);
                viewHolder = new RootListCarouselViewHolder(carouselView, mContext);
                break;

            case TOUT_LIST_VIEW_TYPE:
                carouselView = inflater.inflate(R.layout.root_list_touts, parent, false);
                viewHolder = new RootListToutsHolder(carouselView, mContext);
                break;

            case DEFAULT_LIST_VIEW_TYPE:
                carouselView = inflater.inflate(R.layout.root_list_with_card_element, parent, false);
                viewHolder = new RootListViewHolder(carouselView, mContext, false, false);
                break;

            default:
        }

        // getItemViewType returns only the three handled types, so this stub holder is a fallback
        // that never receives a header type.
        if (viewHolder == null) {
            viewHolder = new RootListViewHolder(new ViewStub(mContext));
        } else {
            viewHolder.setSublistHeaderType(mHeaderType);
        }

        return viewHolder;
    }

    /**
     * The cast holds because every holder this adapter creates is a RootListViewHolder or a
     * subclass of it.
     */
    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        ((RootListViewHolder)holder).resetView();
    }

    public void setCarouselStates(LinkedList<Parcelable> layoutManagerStates, RecyclerView recyclerView) {

        if (recyclerView != null) {
            // Posting defers the restore until the queued layout work has run, so the children
            // exist. States pair with children by index: with states a, null and c and four
            // attached children, child 0 gets a, child 2 gets c, and children 1 and 3 are left
            // alone.
            recyclerView.post(() -> {

                for (int index = 0; recyclerView.getChildCount() > index; index++) {
                    if (layoutManagerStates.size() > index && layoutManagerStates.get(index) != null) {
                        RootListViewHolder viewHolder = (RootListViewHolder) recyclerView
                                .getChildViewHolder(recyclerView.getChildAt(index));
                        viewHolder.setListLayoutManagerState(layoutManagerStates.get(index));
                    }
                }
            });
        }
    }

    /**
     * Only holders created after this call pick up the type, since it is applied in
     * onCreateViewHolder.
     */
    public void setHeaderType(SublistHeaderView.SublistHeaderType headerType) {
        mHeaderType = headerType;
    }

    /**
     * Pruning runs before the full refresh, so item counts and view types are computed only over
     * supported templates.
     */
    public void setHomeList(HomeList homeList) {
        data = pruneUnsupportedListTypes(homeList);

        notifyDataSetChanged();
    }
}
