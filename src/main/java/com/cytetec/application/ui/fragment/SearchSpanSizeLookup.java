package com.cytetec.application.ui.fragment;

import androidx.recyclerview.widget.GridLayoutManager;

/**
 * Needs a grid with at least two spans, otherwise position 0 exceeds the span count.
 */
class SearchSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
    SearchSpanSizeLookup(SearchFragment searchFragment) {
    }

    @Override
    public int getSpanSize(int position) {
        // the first position spans 2 columns, every other position 1 column.
        if (position == 0) {
            return 2;
        } else {
            return 1;
        }
    }
}
