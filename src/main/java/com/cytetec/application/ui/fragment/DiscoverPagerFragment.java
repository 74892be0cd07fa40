/*
 * Hosts a two-page swiper whose pages are a Movies list and a TV list, each a HomeListFragment
 * told which list to show through its "LIST_NAME" argument. The index of the shown page starts
 * from the SELECTED_INDEX argument in onCreate, is replaced by the saved value when the view is
 * recreated, follows the user's swipes and is written back in onSaveInstanceState. Each onResume
 * rebuilds the tab items and the adapter, applies the index, binds the tab strip and installs this
 * fragment's toolbar as the activity's action bar. onPause detaches the tab strip's listeners and
 * drops the adapter, so the two calls come in pairs.
 */
package com.cytetec.application.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.brabelio.fandangonow.android.utils.OmnitureUtils;
import com.cytetec.application.R;
import com.cytetec.application.ui.activity.MainActivity;
import com.cytetec.application.views.SlidingTabLayout;

import java.util.ArrayList;
import java.util.List;

public class DiscoverPagerFragment extends BaseFragment {
    /**
     * Bundle key used both by the creation arguments and by the saved instance state, for the
     * index of the shown page.
     */
    public static final String SELECTED_INDEX = "SELECTED_INDEX";

    private static enum DiscoverTab {
        MOVIES,
        TVSHOWS
    }

    /**
     * Pairs a tab with its localized title. The constructor calls getResources(), so an item can
     * only be built while the fragment is attached, as it is in onResume.
     */
    private class DiscoverTabItem {
        private String title;
        private DiscoverTab tab;

        DiscoverTabItem(DiscoverTab tab) {
            this.tab = tab;

            switch (tab) {
                case MOVIES:
                    title = getResources()
                            .getString(R.string.library_tab_movies);
                    break;
                case TVSHOWS:
                    title = getResources()
                            .getString(R.string.library_tab_tvshows);
                    break;
            }
        }

        public String getTitle() {
            return title;
        }

        public DiscoverTab getTab() {
            return tab;
        }
    }

    /**
     * Gives one page per DiscoverTabItem, in list order. The state-saving base class keeps the
     * state of pages that leave the screen.
     */
    private class DiscoverPagerAdapter extends FragmentStatePagerAdapter {
        private List<DiscoverTabItem> items;

        DiscoverPagerAdapter(FragmentManager fm, List<DiscoverTabItem> items) {
            super(fm);
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        /**
         * Builds a new HomeListFragment on each call, and the tab type picks the list name. For
         * example, index 1 holds TVSHOWS and gives "TV", while MOVIES gives "Movies".
         */
        @Override
        public Fragment getItem(int position) {

            String type = "Movies";
            if (items.get(position).getTab().equals(DiscoverTab.MOVIES)) {
                type = "Movies";
            } else {
                type = "TV";
            }

            Bundle bundle = new Bundle();
            bundle.putString("LIST_NAME", type);
            Fragment fragment = new HomeListFragment();
            fragment.setArguments(bundle);
            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return items.get(position).getTitle();
        }
    }

    private TextView mToolbarTitle;
    private ViewPager mViewPager;
    private DiscoverPagerAdapter mDiscoverPagerAdapter;
    private SlidingTabLayout mSlidingTabLayout;
    /**
     * Index of the page to show. It stays 0 (Movies) unless the arguments, the saved state or a
     * swipe change it.
     */
    private int selectedIndex = 0;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle arguments = getArguments();
        if (arguments != null) {
            selectedIndex = arguments.getInt(SELECTED_INDEX, 0);
        }
    }

    @Nullable
    @Override
    public View onCreateView(
            @NonNull LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_discover, container, false);

        mViewPager = v.findViewById(R.id.pager);
        toolbar = v.findViewById(R.id.toolbar);
        mToolbarTitle = toolbar.findViewById(R.id.toolbar_title);
        mSlidingTabLayout = v.findViewById(R.id.sliding_tabs);
        mSlidingTabLayout.setCustomTabView(R.layout.discover_tab, R.id.tabtext);
        // Tab colors are looked up only while an activity is attached. Calls made while detached
        // return 0, a fully transparent color int.
        mSlidingTabLayout.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {
            @Override
            public int getDividerColor(int position) {
                return getActivity() != null ?
                        ContextCompat.getColor(getActivity(),
                                R.color.gallery_tab_bg) : 0;
            }

            @Override
            public int getIndicatorColor(int position) {
                return getActivity() != null ?
                        ContextCompat.getColor(getActivity(),
                                R.color.brabelio_orange) :
                        0;
            }
        });

        // The saved state wins over the creation argument. With no saved value, getInt returns 0.
        if(savedInstanceState != null){
            selectedIndex = savedInstanceState.getInt(SELECTED_INDEX);
        }

        return v;
    }

    @Override
    public void onPause() {
        super.onPause();
        mSlidingTabLayout.removeListeners();
        // The adapter is dropped here and built again on the next onResume, together with the tab
        // strip binding.
        mDiscoverPagerAdapter = null;
    }

    @Override
    public void onResume() {
        super.onResume();

        // The cast assumes the host is MainActivity. This fragment's toolbar becomes the action
        // bar with its title and home/up hidden, and the Discover item is marked in the bottom
        // navigation.
        MainActivity mainActivity = (MainActivity) getActivity();
        if (mainActivity != null) {
            mainActivity.setSupportActionBar(toolbar);
            ActionBar actionBar = mainActivity.getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(false);
                actionBar.setDisplayShowHomeEnabled(false);
                actionBar.setDisplayShowTitleEnabled(false);
            }

            mainActivity.setBottomNavItemChecked(R.id.action_discover);
            mainActivity.showBottomNavigation();
        }

        List<DiscoverTabItem> items = new ArrayList<>();

        items.add(new DiscoverTabItem(DiscoverTab.MOVIES));
        items.add(new DiscoverTabItem(DiscoverTab.TVSHOWS));

        // The child fragment manager ties the page fragments to this fragment, so they are kept
        // and restored along with it.
        mDiscoverPagerAdapter = new DiscoverPagerAdapter(getChildFragmentManager(), items);
        mViewPager.setAdapter(mDiscoverPagerAdapter);
        // The remembered index is applied before the tab strip is bound, so the strip is set up
        // with the chosen page already current.
        mViewPager.setCurrentItem(selectedIndex);
        mSlidingTabLayout.setViewPager(mViewPager);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            // Stores the swiped-to index for onSaveInstanceState and logs an analytics event for
            // page 0 (Movies) or page 1 (TV). Any other position only updates the index.
            @Override
            public void onPageSelected(int position) {
                selectedIndex = position;
                switch (position) {
                    case 0:
                        OmnitureUtils.trackDiscoverMoviesClick();
                        break;
                    case 1:
                        OmnitureUtils.trackDiscoverTvShowsClick();
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // toUpperCase() with no argument uses the device's default locale.
        mToolbarTitle.setText(getString(R.string.bottom_nav_discover).toUpperCase());
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the current index so that onCreateView can restore it after the fragment is
        // recreated.
        outState.putInt(SELECTED_INDEX , selectedIndex);
    }
}
