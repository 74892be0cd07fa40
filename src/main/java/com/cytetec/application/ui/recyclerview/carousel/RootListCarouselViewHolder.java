/*
 * Shows one home-screen row as a horizontal carousel that advances on its own every five seconds
 * and snaps to the nearest item after the user drags it. setHomeListItem fetches the row's items
 * asynchronously. When the result uses the carouselList template, it sizes the row from the first
 * image, hands the list to the adapter and jumps to the adapter's middle index. A timer runnable
 * on a Handler and a scroll listener both move mNextTransitionIndex through
 * setNextTransitionIndex, and mUserDragging, set by the listener, pauses the timer's scrolling.
 * Both are started when itemView attaches to a window and stopped when it detaches.
 */
package com.cytetec.application.ui.recyclerview.carousel;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cytetec.mgodataaccess.model.lists.HomeListItem;
import com.brabelio.fandangonow.android.data.model.lists.MediaList;
import com.brabelio.fandangonow.android.utils.CancelableRunnable;
import com.brabelio.fandangonow.android.utils.DeviceUtils;
import com.cytetec.application.R;
import com.cytetec.application.di.AppComponent;
import com.cytetec.application.ui.recyclerview.RootListViewHolder;

import java.lang.ref.WeakReference;

public class RootListCarouselViewHolder extends RootListViewHolder {
    /**
     * Runnable that performs each automatic transition; its isCancelled flag is cleared on attach
     * and set on detach, so a run that still executes afterwards neither scrolls nor re-posts.
     */
    private CancelableRunnable mTransitionRunnable;
    private Handler mTransitionHandler;
    private SubListCarouselAdapter subListCarouselAdapter;
    /**
     * Adapter position the next automatic transition scrolls to; it is reset to the adapter's
     * middle index whenever new data is shown.
     */
    private int mNextTransitionIndex = 0;
    /**
     * True from the start of a user drag until the idle state that follows it; while true the
     * timer skips its scroll but keeps re-posting itself.
     */
    private boolean mUserDragging = false;

    private static final float DEFAULT_ASPECT_RATIO = 1.7777778f; //16 by 9
    /**
     * Milliseconds between automatic transitions.
     */
    private static final int CAROUSEL_TRANSITION_TIME = 5000;

    public RootListCarouselViewHolder(View itemView, Context context) {
        super(itemView);

        mContext = context;

        mSubListRecyclerView = itemView.findViewById(R.id.sub_list_recycler_view);
        // The adapter must be installed first, because the attach listener added next casts the
        // adapter to SubListCarouselAdapter to read its middle index.
        setUpSubListRecyclerView();

        // The carousel column count becomes the number of positions each automatic transition
        // advances by.
        setUpCarouselTransitionHandler(DeviceUtils.getNumberOfCarouselColumns(mContext));
        setUpCarouselCustomScroll();
    }

    private boolean getIsDragging() {
        return mUserDragging;
    }

    private int getNextTransitionIndex() {
        return mNextTransitionIndex;
    }

    public void makeLayoutAdjustments(@NonNull MediaList list) {
        // The fallback ratio is 16:9 unless the first item's first image supplies its own width
        // and height.
        float imageHeight = mContext.getResources().getDimension(R.dimen.carousel_image_height);
        float imageWidth = DEFAULT_ASPECT_RATIO * imageHeight;

        if (list.getItems() != null && list.getItems().size() > 0) {
            if (list.getItems().get(0).getImages() != null && list.getItems().get(0).getImages().size() > 0) {
                imageWidth = list.getItems().get(0).getImages().get(0).getWidth();
                imageHeight = list.getItems().get(0).getImages().get(0).getHeight();
            }
        }

        float aspectRatio = imageWidth / imageHeight;

        if (mSubListRecyclerView != null) {
            final DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
            int displayWidth = metrics.widthPixels;
            if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                displayWidth /= 2;
            }

            // Height is the system display width (halved in landscape) divided by the ratio; 1080
            // px in portrait at 16:9 gives 607.
            int height = (int) Math.floor(displayWidth / aspectRatio);

            ViewGroup.LayoutParams params = mSubListRecyclerView.getLayoutParams();
            params.height = height;
            mSubListRecyclerView.setLayoutParams(params);

            //PSA: Stateful!! Modifies Recycler adapter
            SubListCarouselAdapter adapter = (SubListCarouselAdapter) mSubListRecyclerView.getAdapter();
            if (adapter != null) {
                // The adapter reads this ratio only in onCreateViewHolder, so it affects poster
                // views created from now on, not ones already bound.
                adapter.setAspectRatio(aspectRatio);
            }
        }
    }

    @Override
    public void setHomeListItem(HomeListItem item, int position) {
        if (item == null) {
            return;
        }

        // With a null handler, the result is delivered on whichever thread sends it.
        ResultReceiver receiver = new ResultReceiver(null) {
            @Override
            public void onReceiveResult(int resultCode, Bundle resultData) {
                // Any other result code or template leaves the carousel unchanged.
                if (resultCode == 0) {
                    MediaList listResult = (MediaList) resultData.getSerializable("RESULT_LIST_ITEMS");
                    if (listResult != null && "carouselList".equals(listResult.getTemplate())) {
                        makeLayoutAdjustments(listResult);

                        //Set the parent list position in the adapter
                        subListCarouselAdapter.setListPosition(position);
                        subListCarouselAdapter.setList(listResult);

                        ((LinearLayoutManager) mSubListRecyclerView.getLayoutManager()).scrollToPositionWithOffset(subListCarouselAdapter.getMiddleIndex(), 0);
                        // The first timed run therefore scrolls to the item already shown, and
                        // only later runs advance the carousel.
                        mNextTransitionIndex = subListCarouselAdapter.getMiddleIndex();

                        // Forces a new layout pass so the height set in makeLayoutAdjustments
                        // takes effect.
                        mSubListRecyclerView.getLayoutManager().requestLayout();
                    }
                }
            }
        };

        AppComponent.Companion.getInstance().getCachedListService().getListItems(item.getQueryString(), 0, 50, receiver);
    }

    /**
     * Advances the target by numOfColumns while that stays below the item count; for example, 100
     * with 2 columns gives 102. Otherwise it falls back to the middle index, which is also the
     * result when the adapter has no data and reports 0 items.
     */
    public void setNextTransitionIndex(int centerRvItemIndex, int numOfColumns) {
        if (mSubListRecyclerView == null || mSubListRecyclerView.getAdapter() == null) {
            return;
        }

        if (centerRvItemIndex + numOfColumns < mSubListRecyclerView.getAdapter().getItemCount()) {
            mNextTransitionIndex = centerRvItemIndex + numOfColumns;
        } else {
            //Set the next index back to the middle
            mNextTransitionIndex = ((SubListCarouselAdapter) mSubListRecyclerView.getAdapter()).getMiddleIndex();
        }
    }

    public void setUpCarouselCustomScroll() {
        if (mSubListRecyclerView == null) {
            return;
        }

        final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
            // Running sum of every horizontal delta, including smooth scrolls started by the timer
            // or a snap; it is never reset, and because the same listener object is re-added on
            // each attach, it keeps its value across detaches.
            private float accumulatedDx = 0;

            private void snapToNearestItem(RecyclerView recyclerView, float accumulatedDx, int screenWidth) {
                int numOfColumns = DeviceUtils.getNumberOfCarouselColumns(mContext);

                CarouselLayoutManager layoutManager = (CarouselLayoutManager) recyclerView.getLayoutManager();
                if (layoutManager != null) {
                    int firstItem = layoutManager.findFirstVisibleItemPosition();
                    int lastItem = layoutManager.findLastVisibleItemPosition();

                    // A remainder of at most half a screen snaps back to the first visible item,
                    // and a larger one snaps forward to the last. With a 1080 px width, an offset
                    // of 400 snaps back and 700 snaps forward. A negative remainder is first
                    // wrapped into the range from 0 to the screen width.
                    if (accumulatedDx % screenWidth != 0) {
                        if (((accumulatedDx % screenWidth) + screenWidth) % screenWidth <= screenWidth / 2f) {
                            layoutManager.smoothScrollToPosition(recyclerView, null, firstItem);
                            setNextTransitionIndex(firstItem, numOfColumns);
                        } else {
                            layoutManager.smoothScrollToPosition(recyclerView, null, lastItem);
                            setNextTransitionIndex(lastItem, numOfColumns);
                        }
                    } else {
                        // With an offset that is an exact multiple of the width, the target
                        // changes only when a single item fills the view.
                        if (firstItem == lastItem) {
                            setNextTransitionIndex(firstItem, numOfColumns);
                        }
                    }
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                final DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
                int screenWidth = metrics.widthPixels;

                switch (newState) {
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        // The scroll listener and the timer share this flag, which is how a drag
                        // pauses automatic transitions.
                        mUserDragging = true;
                        break;
                    case RecyclerView.SCROLL_STATE_IDLE:
                        // Only an idle state reached after a drag snaps. The settle and idle
                        // caused by the snap's own smooth scroll arrive with the flag already
                        // cleared, so they do not trigger another snap.
                        if (mUserDragging) {
                            snapToNearestItem(recyclerView, accumulatedDx, screenWidth);
                            mUserDragging = false;
                        }
                        break;
                }

                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                accumulatedDx += dx;
            }
        };

        itemView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                mSubListRecyclerView.addOnScrollListener(scrollListener);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                // This removes every scroll listener on the sub-list, not only this one.
                mSubListRecyclerView.clearOnScrollListeners();
            }
        });
    }

    /**
     * The parameter is only used as the step handed to setNextTransitionIndex; the constructor
     * passes the carousel column count.
     */
    public void setUpCarouselTransitionHandler(final int longPressBufferAmountDivider) {
        // A Handler built with no arguments binds to the looper of the thread that constructs the
        // holder.
        mTransitionHandler = new Handler();

        // The runnable reaches the holder, the sub-list and the handler only through these weak
        // references.
        final WeakReference<RootListCarouselViewHolder> holderRef = new WeakReference<>(this);
        final WeakReference<RecyclerView> recyclerRef = new WeakReference<>(mSubListRecyclerView);
        final WeakReference<Handler> handlerRef = new WeakReference<>(mTransitionHandler);

        mTransitionRunnable = new CancelableRunnable() {
            @Override
            public void run() {
                if (isCancelled) {
                    return;
                }

                if (!holderRef.get().getIsDragging()) {
                    ((CarouselLayoutManager) recyclerRef.get().getLayoutManager()).smoothScrollToPosition(recyclerRef.get(), null, holderRef.get().getNextTransitionIndex());
                    setNextTransitionIndex(holderRef.get().getNextTransitionIndex(), longPressBufferAmountDivider);
                }

                // It re-posts itself every time it runs while not cancelled, dragging or not, so
                // the loop runs until detach cancels it.
                handlerRef.get().postDelayed(this, CAROUSEL_TRANSITION_TIME);
            }
        };

        itemView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                // On each attach, the target restarts at the middle index plus one step, and the
                // first run is scheduled five seconds later.
                setNextTransitionIndex((((SubListCarouselAdapter)mSubListRecyclerView.getAdapter()).getMiddleIndex()), longPressBufferAmountDivider);
                mTransitionRunnable.isCancelled = false;
                handlerRef.get().postDelayed(mTransitionRunnable, CAROUSEL_TRANSITION_TIME);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                mTransitionRunnable.cancel();
                // Removing the callback drops a queued run, while the flag set just before covers
                // any run that still executes.
                handlerRef.get().removeCallbacks(mTransitionRunnable);
            }
        });
    }

    @Override
    public void setUpSubListRecyclerView() {
        if (mSubListRecyclerView == null) {
            return;
        }

        // Horizontal and not reversed; the adapter starts at the default 16:9 ratio until
        // makeLayoutAdjustments replaces it.
        mSubListLayoutManager = new CarouselLayoutManager(mContext, RecyclerView.HORIZONTAL, false);
        mSubListRecyclerView.setLayoutManager(mSubListLayoutManager);

        subListCarouselAdapter = new SubListCarouselAdapter(mContext, DEFAULT_ASPECT_RATIO);
        mSubListRecyclerView.setAdapter(subListCarouselAdapter);
    }
}
