/*
 * Keeps a horizontal strip of tab views in step with a ViewPager. setViewPager clears the strip,
 * registers a page-change listener and inflates one equal-width tab per adapter page; tapping a
 * tab selects its page. The listener forwards each scroll position and fraction to the inner
 * TabStrip, which redraws an indicator bar sliding toward the next tab. setCustomTabView must come
 * before setViewPager, because tabs are inflated from its ids. The strip draws nothing until a
 * TabColorizer is set.
 */
package com.cytetec.application.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * A row of tabs over a ViewPager, one per page, made from a custom tab layout. Tapping a tab
 * selects its page; the selected tab is underlined in the indicator colour and tabs are separated
 * by dividers in the divider colour, both from the TabColorizer.
 */
public class SlidingTabLayout extends HorizontalScrollView {

    /**
     * Colours are asked for on every draw: the indicator by selected position, and each divider by
     * the index of the tab on its left.
     */
    public interface TabColorizer {
        int getIndicatorColor(int position);

        int getDividerColor(int position);
    }

    private final TabStrip tabStrip;
    private int tabViewLayoutId;
    private int tabViewTextViewId;
    private TabColorizer tabColorizer;
    private ViewPager viewPager;
    /**
     * Only onPageScrolled is handled. The indicator position comes entirely from the position and
     * fraction it reports.
     */
    private final ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            tabStrip.onPageScrolled(position, positionOffset);
        }
    };

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // Filling the viewport stretches the strip to the scroll view's width, so the weighted
        // tabs share that width.
        setFillViewport(true);
        tabStrip = new TabStrip(context);
        addView(tabStrip, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    public void setCustomTabView(int layoutResId, int textViewId) {
        tabViewLayoutId = layoutResId;
        tabViewTextViewId = textViewId;
    }

    public void setCustomTabColorizer(TabColorizer tabColorizer) {
        this.tabColorizer = tabColorizer;
        tabStrip.invalidate();
    }

    public void setViewPager(ViewPager viewPager) {
        // Detaches from any earlier pager and drops its tabs first, so calling again leaves
        // neither a second listener nor duplicate tabs.
        removeListeners();
        tabStrip.removeAllViews();
        this.viewPager = viewPager;
        if (viewPager != null) {
            viewPager.addOnPageChangeListener(pageChangeListener);
            populateTabStrip();
        }
    }

    public void removeListeners() {
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(pageChangeListener);
        }
    }

    private void populateTabStrip() {
        PagerAdapter adapter = viewPager.getAdapter();
        // A pager with no adapter leaves the strip empty. A later adapter needs another
        // setViewPager call to produce tabs.
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            View tabView = LayoutInflater.from(getContext()).inflate(tabViewLayoutId, tabStrip, false);
            TextView tabTitle = tabView.findViewById(tabViewTextViewId);
            tabTitle.setText(adapter.getPageTitle(i));
            // Width 0 with weight 1 gives every tab an equal share of the strip's width.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f);
            // Copied into a final local so each click listener captures its own index.
            final int position = i;
            tabView.setOnClickListener(v -> viewPager.setCurrentItem(position));
            tabStrip.addView(tabView, params);
        }
        // Places the indicator under the current page at once, before any scroll event arrives.
        tabStrip.onPageScrolled(viewPager.getCurrentItem(), 0f);
    }

    private class TabStrip extends LinearLayout {
        private final Paint paint = new Paint();
        private final int indicatorHeight;
        private final int dividerWidth;
        private int selectedPosition;
        private float selectionOffset;

        TabStrip(Context context) {
            super(context);
            // LinearLayout skips onDraw by default; this turns drawing on for the indicator and
            // dividers.
            setWillNotDraw(false);
            float density = getResources().getDisplayMetrics().density;
            // Indicator is 3dp high and the divider at least 1px wide; at density 2.0 these come
            // to 6px and 2px.
            indicatorHeight = (int) (3 * density);
            dividerWidth = (int) Math.max(1, density);
        }

        void onPageScrolled(int position, float offset) {
            selectedPosition = position;
            selectionOffset = offset;
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            int count = getChildCount();
            if (count == 0 || tabColorizer == null) {
                return;
            }
            int height = getHeight();
            // Clamped to the last tab, so a position past the tab count still draws under an
            // existing tab.
            View selected = getChildAt(Math.min(selectedPosition, count - 1));
            int left = selected.getLeft();
            int right = selected.getRight();
            // While scrolling toward the next page, both bar edges are interpolated linearly. At
            // offset 0.25, going from a tab spanning 0..100 to one spanning 100..200, the bar
            // spans 25..125.
            if (selectionOffset > 0f && selectedPosition < count - 1) {
                View next = getChildAt(selectedPosition + 1);
                left = (int) (selectionOffset * next.getLeft() + (1f - selectionOffset) * left);
                right = (int) (selectionOffset * next.getRight() + (1f - selectionOffset) * right);
            }
            paint.setColor(tabColorizer.getIndicatorColor(selectedPosition));
            canvas.drawRect(left, height - indicatorHeight, right, height, paint);
            // Each divider sits at a tab's right edge, skipping the last tab, so n tabs get n-1
            // dividers.
            for (int i = 0; i < count - 1; i++) {
                View child = getChildAt(i);
                paint.setColor(tabColorizer.getDividerColor(i));
                canvas.drawRect(child.getRight(), 0, child.getRight() + dividerWidth, height, paint);
            }
        }
    }
}
