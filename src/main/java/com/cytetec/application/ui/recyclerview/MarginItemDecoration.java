/*
 * Splits one margin per column so that every cell gets the same total horizontal inset and every
 * gap is one full margin wide. The first row also gets topOffset above it.
 */
package com.cytetec.application.ui.recyclerview;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Even spacing for a grid of numberOfColumns columns: margin between and around the cells, and
 * topOffset more above the first row.
 */
public class MarginItemDecoration extends RecyclerView.ItemDecoration {
    private final int margin;
    private final int numberOfColumns;
    private final int topOffset;

    public MarginItemDecoration(int margin, int numberOfColumns, int topOffset) {
        this.margin = margin;
        this.numberOfColumns = numberOfColumns;
        this.topOffset = topOffset;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // NO_POSITION means the view no longer has an adapter position, for example while it is
        // being removed, so its offsets stay as they are.
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        int column = position % numberOfColumns;
        // With margin 12 and 3 columns, the left and right insets are 12/4, 8/8 and 4/12. Each
        // cell loses 16 in total, and neighbouring cells leave 4+8 = 12 between them. Integer
        // division can shave a pixel when the margin is not a multiple of the column count.
        outRect.left = margin - column * margin / numberOfColumns;
        outRect.right = (column + 1) * margin / numberOfColumns;
        // Only the first numberOfColumns positions get a top inset; every row has a bottom margin,
        // so rows end up one margin apart.
        outRect.top = position < numberOfColumns ? margin + topOffset : 0;
        outRect.bottom = margin;
    }
}
