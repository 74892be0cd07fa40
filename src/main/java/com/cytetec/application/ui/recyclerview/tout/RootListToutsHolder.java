/*
 * Fills up to five image slots for one home row from a list fetched by the row's query. The
 * constructor looks up the slots and two line holders, then sizes them once from dimension
 * resources and the screen width. setHomeListItem asks the cached list service for at most five
 * items; a zero result code hands the deserialized list to populateTouts. populateTouts loads each
 * item's first image into its slot, attaches a delayed click that opens a list or a detail screen,
 * and shows line holders according to the item count.
 */
package com.cytetec.application.ui.recyclerview.tout;

import android.content.Context;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.Fragment;

import com.brabelio.fandangonow.android.data.model.enums.ContentType;
import com.cytetec.mgodataaccess.model.lists.HomeListItem;
import com.brabelio.fandangonow.android.data.model.lists.ListItem;
import com.brabelio.fandangonow.android.data.model.lists.MediaList;
import com.brabelio.fandangonow.android.data.model.lists.ToutImage;
import com.brabelio.fandangonow.android.data.network.service.ListService;
import com.brabelio.fandangonow.android.utils.DeviceUtils;
import com.brabelio.fandangonow.android.utils.ImageLoaderUtil;
import com.brabelio.fandangonow.android.utils.OmnitureUtils;
import com.cytetec.application.R;
import com.cytetec.application.di.AppComponent;
import com.cytetec.application.ui.Navigation;
import com.cytetec.application.ui.fragment.ListFragment;
import com.cytetec.application.ui.recyclerview.RootListViewHolder;

/**
 * Root ListModel View Holder for the model_tout_list_item
 *
 */

public class RootListToutsHolder extends RootListViewHolder {

  /**
   * Used both as the slot count and as the page size of the list request, so fetched items and
   * slots line up one to one.
   */
  private static final int MAX_TOUTS = 5;

  private Context mContext;
  /**
   * Slot 0 is sized as the large tout and slots 1 to 4 as small ones in setViewHeights.
   */
  private AppCompatImageView[] mToutArray = new AppCompatImageView[MAX_TOUTS];
  /**
   * populateTouts null-checks only the second line holder, so the layout must contain
   * tout_line_1_holder.
   */
  private View mToutLineHolder1;
  private View mToutLineHolder2;

  public RootListToutsHolder(View view, Context c) {
    super(view);
    mContext = c;
    mToutLineHolder1 = view.findViewById(R.id.tout_line_1_holder);
    mToutLineHolder2 = view.findViewById(R.id.tout_line_2_holder);
    mToutArray[0] = view.findViewById(R.id.tout_0);
    mToutArray[1] = view.findViewById(R.id.tout_1);
    mToutArray[2] = view.findViewById(R.id.tout_2);
    mToutArray[3] = view.findViewById(R.id.tout_3);
    mToutArray[4] = view.findViewById(R.id.tout_4);

    // Runs once, after mContext and every slot are set, because it reads resources and each slot's
    // layout params.
    setViewHeights();
  }

  /**
   * Only the first image is used; a null or empty image list or an empty URL leaves the slot as it
   * is, and the click listener is attached only when the item has a non-empty id.
   */
  private void createTout(final ListItem listItem, AppCompatImageView toutImageView) {
    if (listItem.getImages() != null && listItem.getImages().size() > 0) {
      ToutImage listItemImage = listItem.getImages().get(0);
      if (!TextUtils.isEmpty(listItemImage.getUrl())) {
        ImageLoaderUtil.load(listItemImage.getUrl(), toutImageView, R.color.poster_default_color);
      }
    }

    if (!TextUtils.isEmpty(listItem.getId())) {
      toutImageView.setOnClickListener(v ->
              v.postDelayed(() -> {
                      Fragment f;
                      // The content type is compared case-insensitively with the LIST constant's
                      // name; list items open a list screen built from a URL made from the id, and
                      // every other type goes to the detail screen.
                      if (ContentType.LIST.toString().equalsIgnoreCase(listItem.getContentType())) {
                        f = ListFragment.newInstance(ListService.Companion.makeListUrlFromListId(listItem.getId()));
                      } else {
                        f = Navigation.createMediaDetailsFragment(listItem.getId(), listItem.getContentType(), false);
                        // The detail factory may return null; then nothing is tracked and no
                        // screen is shown.
                        if (f != null) {
                          OmnitureUtils.trackListClick(listItem.getTitle(), 1, 0, listItem.getTitle(), listItem.getId(), listItem.getContentType());
                        }
                      }
                      if (f != null) {
                        // The cast requires the Context passed to the constructor to be an
                        // AppCompatActivity.
                        Navigation.showFragment((AppCompatActivity) mContext, f, true, true);
                      }
                    },
                      200L)
      );
    }
  }

  // Returns height / width of the given dimensions, or 0 if the width is not positive
  private float getAspectRatio(DisplayMetrics displayMetrics, int widthResource, int heightResource) {
    // Both dimensions go through the same conversion, so the scale factor cancels and only their
    // proportion matters: a width of 300 and a height of 150 give 0.5.
    float height = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, mContext.getResources().getDimension(heightResource), displayMetrics);
    float width = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, mContext.getResources().getDimension(widthResource), displayMetrics);
    float aspectRatio = 0f;
    if (width > 0) {
      aspectRatio = height / width;
    }
    return aspectRatio;
  }

  private void populateTouts(MediaList mediaList) {
    // A null list or null item list changes nothing, so the slots keep whatever they showed
    // before.
    if (mediaList != null && mediaList.getItems() != null) {
      // Bounded by the slot count, so extra items are ignored. Slots past the item count are
      // cleared of their image and click listener.
      for (int i = 0; i < mToutArray.length; i++) {
        if (i < mediaList.getItems().size()) {
          createTout(mediaList.getItems().get(i), mToutArray[i]);
        } else {
          mToutArray[i].setImageDrawable(null);
          mToutArray[i].setOnClickListener(null);
        }
      }

      // With 3 items the first line holder is shown and the second is hidden; with 4 or 5 both are
      // shown, and with 0 or 1 both are hidden.
      if (mediaList.getItems().size() > 1) {
        mToutLineHolder1.setVisibility(View.VISIBLE);
      } else {
        mToutLineHolder1.setVisibility(View.GONE);
      }

      if (mediaList.getItems().size() > 3 && mToutLineHolder2 != null) {
        mToutLineHolder2.setVisibility(View.VISIBLE);
      } else if (mToutLineHolder2 != null) {
        mToutLineHolder2.setVisibility(View.GONE);
      }
    }
  }

  private void setViewHeights() {
    DisplayMetrics displayMetrics = mContext.getResources().getDisplayMetrics();
    final float largeToutAspectRatio = getAspectRatio(displayMetrics, R.dimen.large_tout_width, R.dimen.large_tout_height);
    final float smallToutAspectRatio = getAspectRatio(displayMetrics, R.dimen.small_tout_width, R.dimen.small_tout_height);
    float smallPaddingMargin = mContext.getResources().getDimension(R.dimen.small_tout_margin);
    final float smallToutPadding = smallPaddingMargin;
    // Screen width comes from the physical display size, so every size below is derived from the
    // full device width in pixels.
    final float width = DeviceUtils.getPhysicalDisplaySize(mContext).x;
    ViewGroup.LayoutParams params;

    // Tablet landscape: with width 2000 and a large ratio of 0.5, the large tout is 1000 by 500,
    // each small tout is 125 high, and a small ratio of 0.75 gives a small width of 166, since the
    // int casts truncate.
    if (mContext.getResources().getBoolean(R.bool.isTabletInLandscape)) {
      int largeToutWidth = (int) (width * 0.5);
      int largeToutHeight = (int) (largeToutWidth * largeToutAspectRatio);
      int smallToutHeight = largeToutHeight / 4;
      int smallWidth = (int) (smallToutHeight / smallToutAspectRatio);
      params = mToutArray[0].getLayoutParams();
      params.height = largeToutHeight;
      params.width = largeToutWidth;
      mToutArray[0].setLayoutParams(params);
      for (int i = 1; i < mToutArray.length; i++) {
        params = mToutArray[i].getLayoutParams();
        params.height = smallToutHeight;
        params.width = smallWidth;
        mToutArray[i].setLayoutParams(params);
      }
    } else {
      // Otherwise each small tout's width is taken as half the screen minus twice the margin;
      // width 1080 and margin 16 give 508, and a ratio of 0.5 gives a height of 254. Widths stay
      // as the layout sets them.
      float tempVal = (width/2f) - (smallToutPadding*2);
      int thinToutHeight = (int) (smallToutAspectRatio * tempVal);
      // Set the height of the large tout
      params = mToutArray[0].getLayoutParams();
      // The large tout's height is scaled from the full screen width, not from half of it.
      params.height = (int) (largeToutAspectRatio * width);
      mToutArray[0].setLayoutParams(params);

      for (int i = 1; i < mToutArray.length; i++) {
        params = mToutArray[i].getLayoutParams();
        params.height = thinToutHeight;
        mToutArray[i].setLayoutParams(params);
      }
    }
  }

  @Override
  public void setHomeListItem(final HomeListItem homeListItem, final int position) {
    if (homeListItem == null) {
      return;
    }

    // With a null Handler, onReceiveResult runs directly on the thread that sends the result.
    ResultReceiver mResultReceiver = new ResultReceiver(null) {
      @Override
      public void onReceiveResult(int resultCode, Bundle resultData) {
        // Any non-zero code, or a bundle without a MediaList under RESULT_LIST_ITEMS, leaves the
        // slots unchanged.
        if (resultCode == 0) {
          MediaList mediaList = (MediaList) resultData.getSerializable("RESULT_LIST_ITEMS");
          if (mediaList != null) {
            populateTouts(mediaList);
          }
        }
      }
    };
    // Kick off a one time call to retrieve the touts
    AppComponent.Companion.getInstance().getCachedListService().getListItems(
            homeListItem.getQueryString(), 0,
            MAX_TOUTS, mResultReceiver);
  }
}
