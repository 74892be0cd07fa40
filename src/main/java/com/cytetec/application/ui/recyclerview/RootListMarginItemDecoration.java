/*
 * Gives every item a right gap of itemMargin, except the last, which gets endMargin. The first
 * item also gets endMargin on its left, so the row is padded at both ends.
 */
package com.cytetec.application.ui.recyclerview;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Spacing for a horizontal row: itemMargin between items and endMargin before the first and after
 * the last.
 */
public class RootListMarginItemDecoration extends RecyclerView.ItemDecoration {
    private final int itemMargin;
    private final int endMargin;

    public RootListMarginItemDecoration(int itemMargin, int endMargin) {
        this.itemMargin = itemMargin;
        this.endMargin = endMargin;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // A view with no adapter position is left untouched.
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        // Without an adapter the count is 0, so count - 1 is -1, no position matches it, and every
        // item gets itemMargin on the right.
        int count = parent.getAdapter() != null ? parent.getAdapter().getItemCount() : 0;
        outRect.left = position == 0 ? endMargin : 0;
        // With 5 items, itemMargin 8 and endMargin 16, item 0 gets left 16 and right 8, and item 4
        // gets left 0 and right 16. A single item gets endMargin on both sides.
        outRect.right = position == count - 1 ? endMargin : itemMargin;
    }
}
