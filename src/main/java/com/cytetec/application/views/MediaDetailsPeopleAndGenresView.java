/*
 * Fills a detail section with the title's directors, genres and cast from one detail response,
 * each in its own holder that is hidden when there is nothing to show. setFullDetailResponse
 * stores the response and then runs setDirectors, setGenres and setCast, which all read it from
 * the shared field, so they can't run before a response is set. Directors and genres become
 * tappable text views that open list screens. The cast goes into a RecyclerView whose scroll state
 * the host can save and restore.
 */
package com.cytetec.application.views;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brabelio.fandangonow.android.data.model.servicesfacade.DetailResponse;
import com.brabelio.fandangonow.android.data.model.servicesfacade.FullDetailResponse;
import com.brabelio.fandangonow.android.data.network.service.ListService;
import com.brabelio.fandangonow.android.data.network.service.SearchService;
import com.google.android.flexbox.FlexboxLayout;
import com.cytetec.application.R;
import com.cytetec.application.ui.Navigation;
import com.cytetec.application.ui.fragment.ListFragment;
import com.cytetec.application.ui.recyclerview.CastListAdapter;
import com.cytetec.application.ui.recyclerview.RootListMarginItemDecoration;

import java.util.ArrayList;

public class MediaDetailsPeopleAndGenresView extends LinearLayout {

    private Context mContext;
    private View mCastHolder;
    private RecyclerView mCastRecycler;
    private LinearLayout mGenres;
    private View mGenreHolder;
    private LinearLayout mDirectorHolder;
    private FlexboxLayout mDirectors;
    private FullDetailResponse mFullDetailResponse;

    public MediaDetailsPeopleAndGenresView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        this.mContext = context;

        inflate(context, R.layout.media_details_people_genres, this);
        mCastHolder = findViewById(R.id.cast_holder);
        mCastRecycler = findViewById(R.id.cast_recycler);
        mCastRecycler.setFocusable(false);


        mGenres = findViewById(R.id.genres);
        mGenreHolder = findViewById(R.id.genre_holder);

        mDirectorHolder = findViewById(R.id.director_holder);
        mDirectors = findViewById(R.id.directors);
        mDirectors.setFocusable(false);
    }

    /**
     * Builds the shared style for director and genre entries: bold 14sp capitalised text with 20dp
     * of right padding and half that above and below. At a density of 2 that is 40 pixels on the
     * right and 20 at top and bottom.
     */
    private AppCompatTextView createPersonListTextView() {
        AppCompatTextView text = new AppCompatTextView(mContext);

        text.setTypeface(ResourcesCompat.getFont(getContext(), R.font.proxima_nova_bold));

        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        text.setTextColor(ResourcesCompat.getColor(getResources(), R.color.brabelio_blue, null));
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics());
        int margin = padding / 2;
        text.setPadding(0, margin, padding, margin);
        text.setAllCaps(true);
        return text;
    }

    private void setCast() {
        if (mFullDetailResponse.getCast() != null && mFullDetailResponse.getCast().size() > 0) {
            final CastListAdapter adapter = new CastListAdapter(mContext);
            // Stable ids must be switched on before the adapter is attached, which is why this
            // comes before setAdapter below.
            adapter.setHasStableIds(true);
            adapter.setList(mFullDetailResponse.getCast());

            final LinearLayoutManager layoutManager;
            // The variable is typed as LinearLayoutManager because GridLayoutManager extends it;
            // tablets in landscape get a five-column grid, other devices a horizontal row.
            if (getResources().getBoolean(R.bool.isTabletInLandscape)) {
                layoutManager = new GridLayoutManager(mContext, 5);
            } else {
                layoutManager = new LinearLayoutManager(mContext, HORIZONTAL, false);
            }

            mCastRecycler.setLayoutManager(layoutManager);
            // The spacing decoration is added only on the first call, so calling setCast again
            // doesn't stack the margins.
            if (mCastRecycler.getItemDecorationCount() == 0) {
                mCastRecycler.addItemDecoration(new RootListMarginItemDecoration(getResources().getDimensionPixelSize(R.dimen.movie_details_cast_photo_spacing), 0));
            }
            // A new adapter is attached on each call, replacing any earlier cast list.
            mCastRecycler.setAdapter(adapter);
            mCastHolder.setVisibility(VISIBLE);
        } else {
            mCastHolder.setVisibility(GONE);
        }
    }

    private void setDirectors() {
        if (mFullDetailResponse.getCrew() != null && mFullDetailResponse.getCrew().size() > 0) {
            // Old entries are cleared first so a second response doesn't append to the first.
            mDirectors.removeAllViews();
            ArrayList<DetailResponse.CastItem> names = new ArrayList<>();
            for (final DetailResponse.CrewItem crew : mFullDetailResponse.getCrew()) {
                // Only crew members whose role is "Director", ignoring case, are kept, and each is
                // copied into a CastItem that holds just the id and name.
                if (crew.getRole().equalsIgnoreCase("Director")) {
                    DetailResponse.CastItem castItem = new DetailResponse.CastItem();
                    castItem.setId(crew.getId());
                    castItem.setName(crew.getName());
                    names.add(castItem);
                }
            }

            if (names.size() > 0) {
                for (final DetailResponse.CastItem crew : names) {
                    TextView text = createPersonListTextView();
                    // An entry without an id has nothing to link to, so it gets no click listener.
                    if (TextUtils.isEmpty(crew.getId())) {
                        // No id to link to: show the name as plain white text
                        text.setTypeface(ResourcesCompat.getFont(getContext(), R.font.proxima_nova_bold));
                        text.setTextColor(ResourcesCompat.getColor(getResources(), R.color.white, null));
                    } else {
                        text.setOnClickListener(view -> {
                            // The filmography path is a format string filled with the director's
                            // id, and the result is loaded into a new list screen.
                            final ListFragment fragment = ListFragment.newInstance(String.format(SearchService.FILMOGRAPHY_PATH, crew.getId()));
                            Navigation.showFragment((AppCompatActivity) mContext, fragment, true, true);
                        });
                    }

                    text.setText(crew.getName());
                    mDirectors.addView(text);
                }
                mDirectorHolder.setVisibility(VISIBLE);
            } else {
                // When the crew has no director the section is hidden, after the old entries have
                // already been removed.
                mDirectorHolder.setVisibility(GONE);
            }
        } else {
            // A null or empty crew list hides the holder but leaves any earlier entries inside it.
            mDirectorHolder.setVisibility(GONE);
        }
    }

    private void setGenres() {
        if (mFullDetailResponse.getGenres() != null && mFullDetailResponse.getGenres().size() > 0) {
            mGenres.removeAllViews();
            for (final String genre : mFullDetailResponse.getGenres()) {
                TextView text = createPersonListTextView();
                text.setText(genre);
                text.setOnClickListener(v -> {
                    // The genre list URL is always built for the "movie" type, whatever kind of
                    // title this is, and is passed to the list screen under the "QUERY_STRING"
                    // argument.
                    final String url = ListService.Companion.makeGenreListUrl("movie", genre);
                    final Bundle args = new Bundle();
                    args.putSerializable("QUERY_STRING", url);
                    final Fragment fragment = new ListFragment();
                    fragment.setArguments(args);
                    Navigation.showFragment((AppCompatActivity) mContext, fragment, true);
                });
                mGenres.addView(text);
            }
            mGenreHolder.setVisibility(VISIBLE);
        } else {
            mGenreHolder.setVisibility(GONE);
        }
    }

    /**
     * Returns the cast layout manager's saved scroll state, or null while no layout manager is
     * set, which is the case until a response with a non-empty cast has been shown.
     */
    public Parcelable getCastAdapterState() {
        if (mCastRecycler != null && mCastRecycler.getLayoutManager() != null) {
            return mCastRecycler.getLayoutManager().onSaveInstanceState();
        }
        return null;
    }

    public void setCastAdapterState(Parcelable state) {
        // Restoring only takes effect once setCast has installed a layout manager, so the host
        // must call this after setting the response; a null state is ignored.
        if (mCastRecycler != null && mCastRecycler.getLayoutManager() != null) {
            if (state != null) {
                mCastRecycler.getLayoutManager().onRestoreInstanceState(state);
            }
        }
    }

    public void setFullDetailResponse(FullDetailResponse detailResponse) {
        // A null response hides the whole view and keeps the previously stored response.
        if (detailResponse != null) {
            mFullDetailResponse = detailResponse;
            setDirectors();
            setGenres();
            setCast();
            setVisibility(VISIBLE);
        } else {
            setVisibility(GONE);
        }
    }
}
