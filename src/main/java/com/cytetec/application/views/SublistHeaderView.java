/*
 * Shows a header row above a media sublist, made of a title and a secondary text that reads either
 * a loading label or a "see all" label. setData chooses a hidden, loading or ready state from the
 * list's template and description. In the ready state it sets a click listener that opens a
 * fragment chosen by the header type. The header type is read when the tap's delayed task runs,
 * not when setData runs, so a later setHeaderType call still changes where the tap leads.
 * resetView puts the header back to a loading look with no title.
 */
package com.cytetec.application.views;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.brabelio.fandangonow.android.data.model.lists.MediaList;
import com.cytetec.application.R;
import com.cytetec.application.ui.Navigation;
import com.cytetec.application.ui.fragment.LibraryListFragment;
import com.cytetec.application.ui.fragment.ListFragment;
import com.cytetec.application.ui.fragment.WatchListFragment;

public class SublistHeaderView extends RelativeLayout {
  public enum SublistHeaderType {DEFAULT, DISCOVER, WATCHLIST, LIBRARY}

  /**
   * Starts as DEFAULT, which sends "see all" taps to the same list screen as DISCOVER.
   */
  private SublistHeaderType mSublistHeaderType = SublistHeaderType.DEFAULT;

  private TextView mHeaderTitle;
  private TextView mSubListHeaderSeeAll;
  private View mHeaderHolder;

  /**
   * Set only when the inflater was found. It is needed for string lookups and for the activity
   * cast when navigating.
   */
  private Context mContext;

  public SublistHeaderView(Context context) {
    super(context);

    final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    if (inflater != null) {
      final View v = inflater.inflate(R.layout.sublist_title, this, true);
      mContext = context;

      mHeaderTitle = v.findViewById(R.id.title_text);
      mSubListHeaderSeeAll = v.findViewById(R.id.sub_list_header_see_all);
      mHeaderHolder = v.findViewById(R.id.holder);
    }
  }

  /**
   * Returns to the loading state: taps do nothing and the title is hidden. The see-all text's
   * visibility is left as it was, so a header hidden for a carousel template stays hidden.
   */
  public void resetView() {
    setOnClickListener((v) -> {});
    mHeaderTitle.setVisibility(GONE);
    mSubListHeaderSeeAll.setAllCaps(true);
    mSubListHeaderSeeAll.setText(mContext.getString(R.string.loading));
  }

  public void setData(MediaList mediaList) {
    // mHeaderHolder is non-null only after a successful inflation, so a header whose layout was
    // never built ignores the data.
    if (mHeaderHolder == null) {
      return;
    }

    String template = mediaList.getTemplate();
    // Carousel and tout lists show neither title nor "see all" text, and their click listener does
    // nothing.
    if ("carouselList".equals(template) || "toutList".equals(template)) {
      setOnClickListener((v) -> {});
      mHeaderTitle.setVisibility(GONE);
      mSubListHeaderSeeAll.setVisibility(GONE);
    } else {
      mHeaderTitle.setVisibility(VISIBLE);
      mSubListHeaderSeeAll.setVisibility(VISIBLE);

      mHeaderTitle.setText(mediaList.getTitle());

      // A description equal to the localized loading string marks a placeholder list. It shows
      // uppercase loading text and does not set a new click listener.
      if (mediaList.getDescription() != null && mediaList.getDescription().equals(mContext.getString(R.string.loading))) {
        mSubListHeaderSeeAll.setAllCaps(true);
        mSubListHeaderSeeAll.setText(mContext.getString(R.string.loading));
      } else {
        mSubListHeaderSeeAll.setAllCaps(false);
        mSubListHeaderSeeAll.setText(mContext.getString(R.string.see_all_poster_text));

        // The navigation runs 300 ms after the tap, posted on the tapped view.
        setOnClickListener((v) -> v.postDelayed(() -> {
          String queryString = mediaList.getQueryString();

          Fragment fragment = null;
          if(mSublistHeaderType.equals(SublistHeaderType.WATCHLIST)) {
            Bundle args = new Bundle();
            args.putString("WATCHLIST_TYPE", queryString);

            WatchListFragment watchListFragment = new WatchListFragment();
            watchListFragment.setArguments(args);

            fragment = watchListFragment;
          } else if(mSublistHeaderType.equals(SublistHeaderType.LIBRARY)) {
            fragment = LibraryListFragment.newInstance(queryString);
          } else if(mSublistHeaderType.equals(SublistHeaderType.DISCOVER) || mSublistHeaderType.equals(SublistHeaderType.DEFAULT)) {
            fragment = ListFragment.newInstance(mediaList.getQueryString());
          }

          if (fragment != null) {
            // The context is cast to AppCompatActivity, so this view has to be created with a
            // context of that type.
            Navigation.showFragmentSlideRightSlideLeft((AppCompatActivity) mContext, fragment, true);
          }
        }, 300));
      }
    }
  }

  public void setHeaderType(SublistHeaderType type) {
    mSublistHeaderType = type;
  }

  public SublistHeaderView(Context context, AttributeSet attrs) {
    super(context, attrs);

    final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    if (inflater != null) {
      final View v = inflater.inflate(R.layout.sublist_title, this, true);
      mContext = context;

      mHeaderTitle = v.findViewById(R.id.title_text);
      mSubListHeaderSeeAll = v.findViewById(R.id.sub_list_header_see_all);
      mHeaderHolder = v.findViewById(R.id.holder);
    }
  }
}
