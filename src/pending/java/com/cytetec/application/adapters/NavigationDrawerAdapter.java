/*
 * Builds the navigation drawer list. It starts with a rewards row, separators and the top-level
 * Movies, TV and Library entries. On the movies or TV screen it adds a picks section and a genres
 * section, built from four HomeLists fetched through ListService. loadLists requests only the
 * lists still null; each receiver passes its result to an update method that stores a non-empty
 * list, rebuilds the current screen and checks whether all four have arrived. saveState and the
 * Bundle constructor carry the lists, selection and screen across recreation, so restored lists
 * are not fetched again.
 */
package com.cytetec.application.adapters;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cytetec.application.R;
import com.cytetec.application.navigation.drawer.BaseDrawerItem;
import com.cytetec.application.navigation.drawer.MyRewardsDrawerItem;
import com.cytetec.application.navigation.drawer.SectionHeaderDrawerItem;
import com.cytetec.application.navigation.drawer.SeparatorDrawerItem;
import com.cytetec.application.navigation.drawer.SubItemDrawerItem;
import com.cytetec.application.navigation.drawer.TopLevelDrawerItem;
import com.cytetec.mgodataaccess.preferences.AppPreferences;
import com.cytetec.mgodataaccess.model.enums.ListServiceListType;
import com.cytetec.mgodataaccess.model.lists.HomeList;
import com.cytetec.mgodataaccess.model.lists.HomeListItem;
import com.cytetec.mgodataaccess.network.service.ListService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

public class NavigationDrawerAdapter extends ArrayAdapter<BaseDrawerItem> {
    /**
     * showScreen adds sections only for MOVIES_SCREEN and TV_SCREEN. The other two states get just
     * the top-level rows.
     */
    public enum NavigationDrawerState {
        MY_REWARDS_SCREEN,
        MOVIES_SCREEN,
        TV_SCREEN,
        LIBRARY_SCREEN
    }

    /**
     * Adapter index of the first movie pick row, one past its section header. It stays -1 until
     * that section is built. It is not reset when the screen changes, so it keeps the value from
     * the last build that included the section. The other three positions work the same way.
     */
    private int moviePicksPosition = -1;
    private int genreMoviesPosition = -1;
    private int tvPicksPosition = -1;
    private int tvGenresPosition = -1;
    /**
     * Compared with getView's position to highlight one sub-item row. The value -1 matches no row.
     */
    private int selectedIndex = -1;
    /**
     * Top-level type drawn with the highlight background, independent of selectedIndex.
     */
    private BaseDrawerItem.Type selectedTopLevelItem = BaseDrawerItem.Type.MOVIES;
    private HomeList homeMoviesLists = null;
    private HomeList homeTvLists = null;
    private HomeList genreMoviesLists = null;
    private HomeList genreTvLists = null;
    private DrawerLoadListener listener = null;
    /**
     * Set once all four lists have arrived. It is saved with the state, so a restored adapter does
     * not notify the listener a second time.
     */
    private boolean initialLoadDone = false;
    private NavigationDrawerState currentState = NavigationDrawerState.MOVIES_SCREEN;

    // Lets the separate result receiver reach the private update method.
    static void accessUpdateHomeMoviesLists(NavigationDrawerAdapter adapter, HomeList lists) {
        // Only the home movies update is private. The other three update methods are
        // package-level, and their receivers call them directly.
        adapter.updateHomeMoviesLists(lists);
    }

    /**
     * With a saved bundle, restores the fields that saveState wrote. Lists that were null at save
     * time are absent from the bundle and come back as null, so loadLists fetches them again.
     * Without a bundle the field defaults stay.
     */
    public NavigationDrawerAdapter(Context context, Bundle savedInstanceState) {
        // getView inflates its own layouts, so this layout id is not used to draw rows.
        super(context, R.layout.navigation_drawer_text_item);
        if (savedInstanceState != null) {
            this.selectedIndex = savedInstanceState.getInt("SELECTED_INDEX");
            this.homeMoviesLists = (HomeList) savedInstanceState.getParcelable("HOME_MOVIES_LISTS_SAVE_KEY");
            this.homeTvLists = (HomeList) savedInstanceState.getParcelable("HOME_TV_LISTS_SAVE_KEY");
            this.genreMoviesLists = (HomeList) savedInstanceState.getParcelable("GENRE_MOVIES_LISTS_SAVE_KEY");
            this.genreTvLists = (HomeList) savedInstanceState.getParcelable("GENRE_TV_LISTS_SAVE_KEY");
            this.currentState = (NavigationDrawerState) savedInstanceState.getSerializable("DRAWER_CURRENT_STATE_KEY");
            this.initialLoadDone = savedInstanceState.getBoolean("INITIAL_LOAD_DONE_KEY");
            this.selectedTopLevelItem = (BaseDrawerItem.Type) savedInstanceState.getSerializable("SELECTED_TOP_LEVEL_ITEM");
        }
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public void setSelectedTopLevelItem(BaseDrawerItem.Type topLevelItem) {
        this.selectedTopLevelItem = topLevelItem;
    }

    public void setListener(DrawerLoadListener listener) {
        this.listener = listener;
    }

    public NavigationDrawerState getCurrentState() {
        return this.currentState;
    }

    @Override
    public boolean isEnabled(int position) {
        // Rows whose item reports itself not visible cannot be clicked.
        return ((BaseDrawerItem) getItem(position)).isVisible();
    }

    /**
     * Rebuilds the whole list from nothing: clear, add the top-level rows, then add this screen's
     * sections. A section whose list is still null or empty is left out.
     */
    public void showScreen(NavigationDrawerState desiredState) {
        this.currentState = desiredState;
        clear();
        populateTopLevelItems();
        switch (desiredState) {
            case MOVIES_SCREEN:
                addMoviePicks();
                // The separator is added even when one or both neighbouring sections are empty.
                add(SeparatorDrawerItem.INSTANCE);
                addMovieGenres();
                return;
            case TV_SCREEN:
                addTvPicks();
                add(SeparatorDrawerItem.INSTANCE);
                addTvGenres();
                return;
            // MY_REWARDS_SCREEN and LIBRARY_SCREEN show only the top-level rows.
            default:
                return;
        }
    }

    /**
     * Requests each of the four lists that is still null. It then draws the current screen at once
     * with whatever is already held; the receivers fill in the rest later. Calling it again while
     * a request is in flight sends a duplicate request, because the field stays null until a
     * result arrives.
     */
    public void loadLists() {
        if (this.homeMoviesLists == null) {
            // With a null handler, ResultReceiver runs onReceiveResult on whichever thread sends
            // the result.
            ListService.getInstance(getContext()).requestLists("Movies", ListServiceListType.HOME, new HomeMoviesListsReceiver(this, null));
        }
        if (this.homeTvLists == null) {
            ListService.getInstance(getContext()).requestLists("TV", ListServiceListType.HOME, new HomeTvListsReceiver(this, null));
        }
        if (this.genreMoviesLists == null) {
            ListService.getInstance(getContext()).requestLists("Movies", ListServiceListType.GENRE, new GenreMoviesListsReceiver(this, null));
        }
        if (this.genreTvLists == null) {
            ListService.getInstance(getContext()).requestLists("TV", ListServiceListType.GENRE, new GenreTvListsReceiver(this, null));
        }
        showScreen(this.currentState);
    }

    /**
     * Notifies the listener at most once. The flag is set only when all four lists are non-null,
     * and it is set before the listener is called. A listener set after that point is never told.
     */
    private void checkAllListsLoaded() {
        if (!this.initialLoadDone && this.homeMoviesLists != null && this.homeTvLists != null && this.genreMoviesLists != null && this.genreTvLists != null) {
            this.initialLoadDone = true;
            if (this.listener != null) {
                this.listener.onInitialLoadDone();
            }
        }
    }

    /**
     * Ignores a null or empty result and keeps the previous list. An empty reply therefore leaves
     * the field null, and checkAllListsLoaded cannot report completion until a non-empty one
     * arrives. The three update methods below follow the same steps.
     */
    private void updateHomeMoviesLists(HomeList lists) {
        if (lists != null && lists.getLists() != null && lists.getLists().size() > 0) {
            this.homeMoviesLists = lists;
            // The screen is rebuilt even when the list belongs to the other screen, for example TV
            // lists arriving while MOVIES_SCREEN is shown.
            showScreen(this.currentState);
            checkAllListsLoaded();
        }
    }

    final void updateHomeTvLists(HomeList lists) {
        if (lists != null && lists.getLists() != null && lists.getLists().size() > 0) {
            this.homeTvLists = lists;
            showScreen(this.currentState);
            checkAllListsLoaded();
        }
    }

    final void updateGenreMoviesLists(HomeList lists) {
        if (lists != null && lists.getLists() != null && lists.getLists().size() > 0) {
            this.genreMoviesLists = lists;
            showScreen(this.currentState);
            checkAllListsLoaded();
        }
    }

    final void updateGenreTvLists(HomeList lists) {
        if (lists != null && lists.getLists() != null && lists.getLists().size() > 0) {
            this.genreTvLists = lists;
            showScreen(this.currentState);
            checkAllListsLoaded();
        }
    }

    /**
     * Lists still null are skipped, so the restored adapter sees them as null and requests them
     * again. Selection, screen, load flag and top-level type are always written.
     */
    public void saveState(Bundle outState) {
        if (this.homeMoviesLists != null) {
            outState.putParcelable("HOME_MOVIES_LISTS_SAVE_KEY", this.homeMoviesLists);
        }
        if (this.homeTvLists != null) {
            outState.putParcelable("HOME_TV_LISTS_SAVE_KEY", this.homeTvLists);
        }
        if (this.genreMoviesLists != null) {
            outState.putParcelable("GENRE_MOVIES_LISTS_SAVE_KEY", this.genreMoviesLists);
        }
        if (this.genreTvLists != null) {
            outState.putParcelable("GENRE_TV_LISTS_SAVE_KEY", this.genreTvLists);
        }
        outState.putInt("SELECTED_INDEX", this.selectedIndex);
        outState.putSerializable("DRAWER_CURRENT_STATE_KEY", this.currentState);
        outState.putBoolean("INITIAL_LOAD_DONE_KEY", this.initialLoadDone);
        outState.putSerializable("SELECTED_TOP_LEVEL_ITEM", this.selectedTopLevelItem);
    }

    /**
     * Inflates a fresh view for every row and ignores the recycled view argument. An item of an
     * unlisted subclass yields null.
     */
    @Override
    public View getView(int position, View view, ViewGroup parent) {
        BaseDrawerItem tmpItem = (BaseDrawerItem) getItem(position);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View returnView;
        // The instanceof checks run in this order, so an item matching more than one class takes
        // the first matching branch.
        if (tmpItem instanceof MyRewardsDrawerItem) {
            returnView = inflater.inflate(R.layout.navigation_drawer_my_rewards, parent, false);
            ((TextView) returnView.findViewById(R.id.nav_drawer_my_rewards_layout).findViewById(R.id.nav_my_rewards_points_text)).setText(tmpItem.getTitle());
        } else if (tmpItem instanceof SeparatorDrawerItem) {
            returnView = inflater.inflate(R.layout.navigation_drawer_separator, parent, false);
        } else if (tmpItem instanceof SectionHeaderDrawerItem) {
            returnView = inflater.inflate(R.layout.navigation_drawer_seaction_header_item, parent, false);
            TextView tmpText = (TextView) returnView.findViewById(R.id.nav_item_text);
            tmpText.setText(tmpItem.getTitle());
        } else if (tmpItem instanceof TopLevelDrawerItem) {
            returnView = inflater.inflate(R.layout.navigation_drawer_text_item, parent, false);
            TextView text = (TextView) returnView.findViewById(R.id.nav_item_text);
            ImageView icon = (ImageView) returnView.findViewById(R.id.nav_item_image);
            text.setTextColor(getContext().getResources().getColor(R.color.nav_drawer_top_item_drawer_text_color));
            text.setText(tmpItem.getTitle());
            // The highlight follows the selected type, not selectedIndex.
            if (this.selectedTopLevelItem == tmpItem.getType()) {
                returnView.setBackgroundColor(getContext().getResources().getColor(R.color.opacity_5_white));
            } else {
                // Background resource 0 removes any background. This matters because the view
                // could otherwise keep the highlight colour.
                returnView.setBackgroundResource(0);
            }
            // getPosition is used here as a drawable resource id. The value -1 means no icon, and
            // the image view keeps its layout visibility.
            if (tmpItem.getPosition() != -1) {
                icon.setImageResource(tmpItem.getPosition());
                icon.setVisibility(View.VISIBLE);
            }
        } else if (tmpItem instanceof SubItemDrawerItem) {
            returnView = inflater.inflate(R.layout.navigation_drawer_text_item, parent, false);
            ImageView selected = (ImageView) returnView.findViewById(R.id.nav_item_selected_indicator);
            TextView tmpText = (TextView) returnView.findViewById(R.id.nav_item_text);
            tmpText.setText(tmpItem.getTitle());
            // Selection is matched by adapter position, so after a rebuild the same index can fall
            // on a different row.
            if (position == this.selectedIndex) {
                tmpText.setTextColor(getContext().getResources().getColor(R.color.nav_drawer_sub_item_drawer_text_color_selected));
                selected.setVisibility(View.VISIBLE);
            } else {
                tmpText.setTextColor(getContext().getResources().getColor(R.color.nav_drawer_sub_item_drawer_text_color_unselected));
                selected.setVisibility(View.INVISIBLE);
            }
        } else {
            returnView = null;
        }
        return returnView;
    }

    /**
     * Adds the rewards row, a separator, the top-level entries and a closing separator. For a
     * logged-out user this gives 5 rows: rewards, separator, Movies, TV, separator. A logged-in
     * user gets 6, because Library is added.
     */
    private void populateTopLevelItems() {
        add(MyRewardsDrawerItem.INSTANCE);
        add(SeparatorDrawerItem.INSTANCE);
        MyRewardsDrawerItem.INSTANCE.refreshPoints();
        TopLevelDrawerItem moviesItem = new TopLevelDrawerItem(BaseDrawerItem.Type.MOVIES);
        // The array order Movies, TV, Library fixes the on-screen order of the top-level rows.
        Iterator<TopLevelDrawerItem> it = new ArrayList<TopLevelDrawerItem>(Arrays.asList(new TopLevelDrawerItem[]{moviesItem, new TopLevelDrawerItem(BaseDrawerItem.Type.TV), new TopLevelDrawerItem(BaseDrawerItem.Type.LIBRARY)})).iterator();
        while (it.hasNext()) {
            TopLevelDrawerItem item = it.next();
            switch (item.getType()) {
                case MOVIES:
                    add(item);
                    break;
                case TV:
                    add(item);
                    break;
                case LIBRARY:
                    // The library is only offered to signed-in users
                    if (AppPreferences.isLoggedIn()) {
                        add(item);
                    }
                    break;
                default:
                    break;
            }
        }
        add(SeparatorDrawerItem.INSTANCE);
    }

    /**
     * Copies the list item's id, title and query string into a sub-item tagged with the given
     * drawer type.
     */
    private SubItemDrawerItem createListItem(HomeListItem item, BaseDrawerItem.Type type) {
        SubItemDrawerItem tmpItem = new SubItemDrawerItem(item.getId(), item.getTitle(), item.getQueryString(), type);
        return tmpItem;
    }

    /**
     * Adds a header and one row per home movie list. It records getCount taken after the header,
     * which is the index of the first list row. Example: logged out, the top part has 5 rows, so
     * the header lands at 5 and moviePicksPosition becomes 6.
     */
    private void addMoviePicks() {
        if (this.homeMoviesLists != null) {
            ArrayList<HomeListItem> lists = this.homeMoviesLists.getLists();
            if (lists != null && lists.size() > 0) {
                add(new SectionHeaderDrawerItem(getContext().getResources().getString(R.string.nav_drawer_mgo_movie_picks)));
                this.moviePicksPosition = getCount();
                Iterator<HomeListItem> iterator = lists.iterator();
                while (iterator.hasNext()) {
                    add(createListItem(iterator.next(), BaseDrawerItem.Type.MOVIES));
                }
            }
        }
    }

    /**
     * Same as addMoviePicks, but for the home TV lists with type TV. It records tvPicksPosition.
     */
    private void addTvPicks() {
        if (this.homeTvLists != null) {
            ArrayList<HomeListItem> lists = this.homeTvLists.getLists();
            if (lists != null && lists.size() > 0) {
                add(new SectionHeaderDrawerItem(getContext().getResources().getString(R.string.nav_drawer_mgo_tv_picks)));
                this.tvPicksPosition = getCount();
                Iterator<HomeListItem> iterator = lists.iterator();
                while (iterator.hasNext()) {
                    add(createListItem(iterator.next(), BaseDrawerItem.Type.TV));
                }
            }
        }
    }

    /**
     * Same pattern for movie genres with type MOVIE_GENRES. Its position also counts the picks
     * rows and the separator before it. Example: logged out with 3 movie picks, the picks occupy 6
     * to 8, the separator is 9, the header is 10, and genreMoviesPosition is 11.
     */
    private void addMovieGenres() {
        if (this.genreMoviesLists != null) {
            ArrayList<HomeListItem> lists = this.genreMoviesLists.getLists();
            if (lists != null && lists.size() > 0) {
                add(new SectionHeaderDrawerItem(getContext().getResources().getString(R.string.nav_drawer_movie_genres)));
                this.genreMoviesPosition = getCount();
                for (int i = 0; i < lists.size(); i++) {
                    add(createListItem((HomeListItem) lists.get(i), BaseDrawerItem.Type.MOVIE_GENRES));
                }
            }
        }
    }

    /**
     * Same pattern for TV genres with type TV_GENRES. It is placed after the TV picks and their
     * separator.
     */
    private void addTvGenres() {
        if (this.genreTvLists != null) {
            ArrayList<HomeListItem> lists = this.genreTvLists.getLists();
            if (lists != null && lists.size() > 0) {
                add(new SectionHeaderDrawerItem(getContext().getResources().getString(R.string.nav_drawer_tv_genres)));
                this.tvGenresPosition = getCount();
                for (int i = 0; i < lists.size(); i++) {
                    add(createListItem((HomeListItem) lists.get(i), BaseDrawerItem.Type.TV_GENRES));
                }
            }
        }
    }

    /**
     * Each of these returns the held list, or null while that list has not loaded.
     */
    public HomeList getHomeMoviesLists() {
        return this.homeMoviesLists;
    }

    public HomeList getHomeTvLists() {
        return this.homeTvLists;
    }

    public HomeList getGenreMoviesLists() {
        return this.genreMoviesLists;
    }

    public HomeList getGenreTvLists() {
        return this.genreTvLists;
    }

    /**
     * Each of these returns -1 until its section has been built at least once. After a screen
     * switch it keeps the last value it had.
     */
    public int getGenreMoviesPosition() {
        return this.genreMoviesPosition;
    }

    public int getTvGenresPosition() {
        return this.tvGenresPosition;
    }

    public int getMoviePicksPosition() {
        return this.moviePicksPosition;
    }

    public int getTvPicksPosition() {
        return this.tvPicksPosition;
    }

    /**
     * Each receiver reads the list stored under RESULT_LIST and forwards it only if it is
     * non-null. resultCode is not checked.
     */
    static class HomeMoviesListsReceiver extends ResultReceiver {
        final NavigationDrawerAdapter owner;

        HomeMoviesListsReceiver(NavigationDrawerAdapter owner, Handler handler) {
            super(handler);
            this.owner = owner;
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            // getParcelable returns null for a missing key, so a reply without a list changes
            // nothing.
            HomeList lists = (HomeList) resultData.getParcelable("RESULT_LIST");
            if (lists != null) {
                NavigationDrawerAdapter.accessUpdateHomeMoviesLists(this.owner, lists);
            }
        }
    }

    static class HomeTvListsReceiver extends ResultReceiver {
        final NavigationDrawerAdapter owner;

        HomeTvListsReceiver(NavigationDrawerAdapter owner, Handler handler) {
            super(handler);
            this.owner = owner;
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            HomeList lists = (HomeList) resultData.getParcelable("RESULT_LIST");
            if (lists != null) {
                this.owner.updateHomeTvLists(lists);
            }
        }
    }

    static class GenreMoviesListsReceiver extends ResultReceiver {
        final NavigationDrawerAdapter owner;

        GenreMoviesListsReceiver(NavigationDrawerAdapter owner, Handler handler) {
            super(handler);
            this.owner = owner;
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            HomeList lists = (HomeList) resultData.getParcelable("RESULT_LIST");
            if (lists != null) {
                this.owner.updateGenreMoviesLists(lists);
            }
        }
    }

    static class GenreTvListsReceiver extends ResultReceiver {
        final NavigationDrawerAdapter owner;

        GenreTvListsReceiver(NavigationDrawerAdapter owner, Handler handler) {
            super(handler);
            this.owner = owner;
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            HomeList lists = (HomeList) resultData.getParcelable("RESULT_LIST");
            if (lists != null) {
                this.owner.updateGenreTvLists(lists);
            }
        }
    }
}
