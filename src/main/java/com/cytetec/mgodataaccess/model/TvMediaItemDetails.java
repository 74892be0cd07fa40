/*
 * Extends media item details with season numbers and seasons, and parcels both lists after the
 * base fields. It also lets callers map a season id to its position in the season-number list.
 */
package com.cytetec.mgodataaccess.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class TvMediaItemDetails extends MediaItemDetails {

	private ArrayList<SeasonNumber> seasonNumbers;
	private ArrayList<Season> seasons;

	/**
	 * Starts both lists empty so a new instance's getters return empty lists rather than null.
	 */
	public TvMediaItemDetails() {
		super();
		seasonNumbers = new ArrayList<SeasonNumber>();
		seasons = new ArrayList<Season>();
	}
	
	public TvMediaItemDetails(Parcel in) {
		super(in);
		// Reads the lists in the order writeToParcel writes them, season numbers first and then
		// seasons.
		seasonNumbers = in.readArrayList(SeasonNumber.class.getClassLoader());
		seasons = in.readArrayList(Season.class.getClassLoader());
	}

	public ArrayList<SeasonNumber> getSeasonNumbers() {
		return seasonNumbers;
	}
	public void setSeasonNumbers(ArrayList<SeasonNumber> seasonNumbers) {
		this.seasonNumbers = seasonNumbers;
	}

	public ArrayList<Season> getSeasons() {
		return seasons;
	}
	public void setSeasons(ArrayList<Season> seasons) {
		this.seasons = seasons;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeList(seasonNumbers);
		dest.writeList(seasons);
	}
	
	/**
	 * Scans seasonNumbers in order and returns the first index whose id matches, ignoring case, or
	 * -1 when none does; with ids s1 and S2, the id s2 gives 1.
	 */
	public int seasonIndexFromSeasonId(String seasonId)
	{
		for(int i=0; i<getSeasonNumbers().size(); i++)
		{
			SeasonNumber seasonNumber = (SeasonNumber) getSeasonNumbers().get(i);
			if(seasonNumber.getId().equalsIgnoreCase(seasonId))
			{
				return i;
			}
		}
		
		return -1;
	}

	public static final Parcelable.Creator<TvMediaItemDetails> CREATOR = new Parcelable.Creator<TvMediaItemDetails>() {
		public TvMediaItemDetails createFromParcel(Parcel in) {
			return new TvMediaItemDetails(in);
		}

		public TvMediaItemDetails[] newArray(int size) {
			return new TvMediaItemDetails[size];
		}
	};

}
