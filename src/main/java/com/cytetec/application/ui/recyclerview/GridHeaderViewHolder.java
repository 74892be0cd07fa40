package com.cytetec.application.ui.recyclerview;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cytetec.application.R;

/**
 * Full-width first cell of a "see all" grid, showing the list description.
 */
public class GridHeaderViewHolder extends RecyclerView.ViewHolder {
    private final TextView mDescriptionText;

    public GridHeaderViewHolder(View itemView) {
        super(itemView);
        mDescriptionText = itemView.findViewById(R.id.grid_header_description);
    }

    public void setDescriptionText(String description) {
        mDescriptionText.setText(description);
    }
}
