/*
 * Adds two flags to ListItem, marking whether a season is owned and whether it is the selected
 * one; both default to false.
 */
package com.brabelio.fandangonow.android.data.model.lists;

public class SeasonListItem extends ListItem {
    private boolean mIsOwned;
    private boolean mIsSelectedSeason;

    public boolean getIsOwned() {
        return mIsOwned;
    }

    public boolean getIsSelectedSeason() {
        return mIsSelectedSeason;
    }

    public void setIsOwned(boolean isOwned) {
        mIsOwned = isOwned;
    }

    public void setIsSelectedSeason(boolean isSelectedSeason) {
        mIsSelectedSeason = isSelectedSeason;
    }

}
