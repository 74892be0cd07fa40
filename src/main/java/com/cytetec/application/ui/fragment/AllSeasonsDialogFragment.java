/*
 * Shows a full-screen dialog that lists a series' seasons as a grid of posters, with the current
 * season flagged. newInstance packs the content id, title, current index, season list and a
 * library flag into the arguments. onCreateView unpacks them into fields, sets the title and wires
 * the close button; onResume then calls createGrid, which builds the layout manager and a new
 * adapter from those fields. A poster click listener set through setSeasonPosterClickListener is
 * handed to each new adapter, so it must be set before the dialog resumes.
 */
package com.cytetec.application.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brabelio.fandangonow.android.data.model.enums.ContentType;
import com.brabelio.fandangonow.android.data.model.lists.ListItem;
import com.brabelio.fandangonow.android.data.model.lists.MediaList;
import com.brabelio.fandangonow.android.data.model.lists.SeasonListItem;
import com.brabelio.fandangonow.android.data.model.servicesfacade.SeriesDetailResponse;
import com.brabelio.fandangonow.android.utils.DeviceUtils;
import com.cytetec.application.R;
import com.cytetec.application.ui.dialog.BaseDialogFragment;
import com.cytetec.application.ui.recyclerview.MarginItemDecoration;
import com.cytetec.application.ui.recyclerview.SeasonPosterListAdapter;

import java.util.ArrayList;

/**
 * Dialog that shows all seasons
 */
public class AllSeasonsDialogFragment extends BaseDialogFragment {

    /**
     * Key for the serializable season list; the other argument keys are string literals repeated
     * in newInstance and onCreateView, and the two places must stay in step.
     */
    private static final String SEASON_NUMBERS = "SEASON_NUMBERS";

    private String mContentId;
    private ArrayList<SeriesDetailResponse.SeasonNumber> mSeasonNumbers;
    /**
     * An index into mSeasonNumbers in its original order, not the position in the reversed grid.
     */
    private int mCurrentPosition;
    private boolean mFromLibrary;

    private SeasonPosterListAdapter subListAdapter;
    private RecyclerView mRecyclerView = null;
    private SeasonPosterListAdapter.SeasonPosterClickListener mSeasonPosterClickListener;

    /**
     * Runs on every resume, so each call replaces the layout manager and adapter with new ones
     * built from the current fields.
     */
    private void createGrid() {
        // Nothing is built when the arguments held no season list or the fragment is detached,
        // because the activity context and resources are needed.
        if (mSeasonNumbers != null && getActivity() != null) {
            final int marginSize = (int) getResources().getDimension(R.dimen.grid_list_item_margin);
            // Used both as the grid's span count and by the margin decoration, which keeps the two
            // consistent.
            final int columns = DeviceUtils.getNumberOfColumns(getActivity());

            GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), columns);
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                // Reads subListAdapter when the grid lays out, not when the lookup is created, so
                // the adapter assigned just after this is the one consulted. With 3 columns, for
                // example, a view type 0 item takes all 3 spans and every other item takes 1.
                @Override
                public int getSpanSize(int position) {
                    // View type 0 spans the full row
                    return subListAdapter.getItemViewType(position) != 0 ? 1 : columns;
                }
            });
            mRecyclerView.setLayoutManager(gridLayoutManager);
            subListAdapter = new SeasonPosterListAdapter(getActivity(), marginSize, true);
            // Must be set before setAdapter, since RecyclerView refuses to change stable ids once
            // the adapter has observers.
            subListAdapter.setHasStableIds(true);
            subListAdapter.setFromWatchList(true);
            subListAdapter.setSeasonPosterClickListener(mSeasonPosterClickListener);

            // Build a media list of the seasons, newest first
            if (mSeasonNumbers.size() > 0) {
                MediaList mediaList = new MediaList();
                mediaList.setId(mContentId);
                ArrayList<ListItem> items = new ArrayList<>();
                // Walks the list backwards: with 4 seasons, i runs 3, 2, 1, 0, so the last entry
                // is shown first.
                for (int i = mSeasonNumbers.size() - 1; i >= 0; i--) {
                    SeriesDetailResponse.SeasonNumber seasonNumber = mSeasonNumbers.get(i);

                    SeasonListItem listItem = new SeasonListItem();
                    listItem.setContentType(ContentType.SEASON.toString());
                    listItem.setId(seasonNumber.getId());
                    listItem.setSeasonNumber(seasonNumber.getNumber());
                    // Compares against the original index, so a current position of 1 among 4
                    // seasons marks the third poster shown.
                    listItem.setIsSelectedSeason(i == mCurrentPosition);
                    listItem.setIsOwned(seasonNumber.isOwnsEpisode());

                    items.add(listItem);
                }

                mediaList.setItems(items);
                subListAdapter.setList(mediaList);
            }

            mRecyclerView.setAdapter(subListAdapter);
            mRecyclerView.setHasFixedSize(true);
            // The recycler view outlives each resume, so adding a decoration on every call would
            // stack extra margins.
            if (mRecyclerView.getItemDecorationCount() == 0) {
                mRecyclerView.addItemDecoration(new MarginItemDecoration(marginSize, columns, 0));
            }
        }
    }

    /**
     * Creates and returns a dialog with parameters from args bundle
     *
     * @param contentId      content id
     * @param title          dialog title
     * @param currentPosition current selected position
     * @param seasonNumbers list of seasonInfo numbers and whether or not user owns the episodes
     * @param fromLibrary    whether the dialog was opened from the library
     * @return fragment instance of the dialog, or null if contentId is empty
     */
    public static AllSeasonsDialogFragment newInstance(final String contentId, String title, int currentPosition,
                                    ArrayList<SeriesDetailResponse.SeasonNumber> seasonNumbers, boolean fromLibrary) {
        AllSeasonsDialogFragment fragment = null;

        if (!TextUtils.isEmpty(contentId)) {
            Bundle args = new Bundle();
            args.putString("CONTENT_ID", contentId);
            args.putString("TITLE", title);
            args.putBoolean("FROM_LIBRARY", fromLibrary);
            args.putInt("CURRENT_POSITION", currentPosition);
            // The ArrayList is stored as a Serializable, so its SeasonNumber elements must be
            // serializable for the bundle to be saved.
            args.putSerializable(SEASON_NUMBERS, seasonNumbers);

            fragment = new AllSeasonsDialogFragment();
            fragment.setArguments(args);
        }

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // setStyle runs before super.onCreate and before the dialog exists, so the full-screen
        // theme applies to it.
        setStyle(STYLE_NORMAL, R.style.FullScreenDialogStyle);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list_dialog, container, false);

        View closeButton = view.findViewById(R.id.close_button);
        TextView titleTextView = view.findViewById(R.id.details_title);

        closeButton.setOnClickListener(v -> dismiss());

        mRecyclerView = view.findViewById(R.id.recycler_view);

        //Process the bundle values
        String title = null;
        Bundle args = this.getArguments();
        // With no arguments the fields keep their defaults and mSeasonNumbers stays null, so
        // createGrid does nothing.
        if (args != null) {
            mContentId = args.getString("CONTENT_ID");
            mFromLibrary = args.getBoolean("FROM_LIBRARY");
            mCurrentPosition = args.getInt("CURRENT_POSITION");
            // Unchecked cast back to the list type that newInstance put in.
            mSeasonNumbers = (ArrayList<SeriesDetailResponse.SeasonNumber>) args.getSerializable(SEASON_NUMBERS);
            title = args.getString("TITLE");
        }
        // A missing title leaves whatever text the layout provides.
        if(title != null) {
            titleTextView.setText(title);
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        createGrid();
    }

    /**
     * Package-private; the listener reaches an adapter only when createGrid next runs, so setting
     * it after a resume has no effect until the following resume.
     */
    void setSeasonPosterClickListener(SeasonPosterListAdapter.SeasonPosterClickListener listener) {
        mSeasonPosterClickListener = listener;
    }
}
