/*
 * Builds one horizontal row of related titles for each related group, each row preceded by a
 * header, and can save and restore the scroll state of those rows. setRelatedInfo replaces all
 * child views and the row list; getAdaptersStates and setAdaptersStates pair states with rows by
 * position, so a restore only lines up when it follows a setRelatedInfo call with the same groups.
 */
package com.cytetec.application.views;

import android.content.Context;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brabelio.fandangonow.android.data.model.enums.ContentType;
import com.brabelio.fandangonow.android.data.model.lists.ListItem;
import com.brabelio.fandangonow.android.data.model.lists.MediaList;
import com.brabelio.fandangonow.android.data.model.servicesfacade.DetailResponse;
import com.cytetec.application.R;
import com.cytetec.application.ui.recyclerview.RootListMarginItemDecoration;
import com.cytetec.application.ui.recyclerview.SubListAdapter;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class MediaDetailsRelatedInfoView extends LinearLayout {

    /**
     * Cap on items per row: the check reads index before incrementing, so items 0 to 29 are added
     * and the 31st stops the loop.
     */
    public static final int MAX_ITEMS = 30;
    private final Context mContext;
    /**
     * Rows in the order they were added, which is the index order used for saved states.
     */
    private LinkedList<RecyclerView> recyclerViews = new LinkedList<>();

    public MediaDetailsRelatedInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    /**
     * Returns one layout-manager state per row, in row order; empty before any rows exist.
     */
    public LinkedList<Parcelable> getAdaptersStates() {
        LinkedList<Parcelable> states = new LinkedList<>();
        if (recyclerViews != null) {
            for (int i = 0; recyclerViews.size() > i; i++) {
                states.add(recyclerViews.get(i).getLayoutManager().onSaveInstanceState());
            }
        }
        return states;
    }

    /**
     * Restores states by index, stopping at the shorter of the two lists and skipping null
     * entries, so it does nothing if called before rows are built.
     */
    public void setAdaptersStates(LinkedList<Parcelable> states) {
        if (states != null && states.size() > 0) {
            if (recyclerViews != null && recyclerViews.size() > 0) {
                for (int i = 0; states.size() > i && recyclerViews.size() > i; i++) {
                    if (states.get(i) != null) {
                        recyclerViews.get(i).getLayoutManager().onRestoreInstanceState(states.get(i));
                    }
                }
            }
        }
    }

    /**
     * A null list leaves the current rows and views in place; otherwise all children are removed
     * and rebuilt.
     */
    public void setRelatedInfo(List<DetailResponse.RelatedItem> relatedItems) {
        if (relatedItems != null) {
            removeAllViews();
            final int rootMargin = getResources().getDimensionPixelSize(R.dimen.root_list_margin);
            final int dividerSize = getResources().getDimensionPixelSize(R.dimen.root_list_item_divider);
            // One LayoutParams instance is shared by every row, so all rows get the same width,
            // height and bottom margin.
            final LayoutParams recyclerViewLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT);
            recyclerViewLayoutParams.setMargins(0, 0, 0, getResources().getDimensionPixelSize(
                    R.dimen.movie_details_related_info_bottom_margin));
            if (recyclerViews.size() > 0) {
                recyclerViews.clear();
            }
            for (DetailResponse.RelatedItem relatedItem : relatedItems) {
                // Null groups are skipped, so row indexes count only non-null groups.
                if (relatedItem != null) {
                    List<ListItem> items = new ArrayList<>();
                    final String title = relatedItem.getTitle();
                    int index = 0;
                    for (DetailResponse.RelatedItemListItem it : relatedItem.getItems()) {
                        if (index++ >= MAX_ITEMS) {
                            break;
                        }
                        ListItem item = new ListItem();
                        item.setTitle(it.getTitle());
                        item.setId(it.getId());
                        // Every related item is marked as a movie using the default item template.
                        item.setContentType(ContentType.MOVIE.toString());
                        item.setTemplate("defaultItem");
                        items.add(item);
                    }
                    MediaList list = new MediaList();
                    list.setItems(items);
                    list.setTitle(title);
                    list.setQueryString(relatedItem.getQueryString());
                    final SubListAdapter adapter = new SubListAdapter(mContext, false);
                    adapter.setList(list);
                    adapter.setHasStableIds(true);
                    adapter.setQueryString(relatedItem.getQueryString());
                    RecyclerView recyclerView = new RecyclerView(mContext);
                    recyclerView.setFocusable(false);
                    recyclerView.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false));
                    recyclerView.addItemDecoration(new RootListMarginItemDecoration(dividerSize, rootMargin));
                    recyclerView.setAdapter(adapter);
                    recyclerView.setLayoutParams(recyclerViewLayoutParams);
                    recyclerViews.add(recyclerView);
                    SublistHeaderView sublistHeaderView = new SublistHeaderView(mContext);
                    sublistHeaderView.setData(list);
                    // The header goes in before its row, so children alternate header, row.
                    addView(sublistHeaderView);
                    addView(recyclerView);
                }
            }
        }
    }
}
