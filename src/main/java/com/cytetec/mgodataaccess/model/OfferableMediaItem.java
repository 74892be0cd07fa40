/*
 * Extends MediaItem with offer data (an offers flag, an Offers object, a list of Right entries, a
 * WatchStatus and RewardPoints) and carries that data through an Android Parcel. The Parcel
 * constructor and writeToParcel both delegate to MediaItem first. They then handle these fields in
 * one fixed order: flag, offers, rights, watch status, reward points. The two methods must
 * therefore change together. Offers, rights and watch status are each preceded by a presence byte,
 * while reward points rely on writeParcelable's own null handling. Equality builds on MediaItem's
 * equals and adds a shallow comparison of the offer fields.
 */
package com.cytetec.mgodataaccess.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.cytetec.mgodataaccess.model.search.RewardPoints;

import java.util.ArrayList;

public class OfferableMediaItem extends MediaItem implements
		IOfferable {
	/**
	 * Starts as an empty Offers. The Parcel constructor keeps this instance when the presence byte
	 * is 0, so a null written out is read back as a new Offers rather than null.
	 */
	protected Offers offers = new Offers();
	protected boolean hasOffers;
	/**
	 * Exposed directly by getRights and replaced by setLockerRights. An empty list is written as
	 * absent, and reading then keeps this initial empty list.
	 */
	private ArrayList<Right> rights = new ArrayList<Right>();
	protected WatchStatus watchStatus = new WatchStatus();
	
	private RewardPoints rewardPoints;

	public OfferableMediaItem() {
		super();
	}

	public OfferableMediaItem(Parcel parcel) {
		super(parcel);
		boolean[] booleanLocalVarArray = new boolean[1];
		parcel.readBooleanArray(booleanLocalVarArray);
		hasOffers = booleanLocalVarArray[0];

		// Each presence byte is 1 only when writeToParcel wrote the value after it; any other
		// value leaves the field at its initializer.
		if (parcel.readByte() == (byte) 1) {
			offers = (Offers) parcel.readParcelable(Offers.class
					.getClassLoader());
		}

		if (parcel.readByte() == (byte) 1) {
			rights = parcel.readArrayList(Right.class.getClassLoader());
		}
		
		if (parcel.readByte() == (byte) 1) {
			watchStatus = (WatchStatus) parcel.readParcelable(WatchStatus.class.getClassLoader());
		}
		
		// No presence byte here: writeParcelable and readParcelable carry a null value themselves.
		rewardPoints = (RewardPoints) parcel.readParcelable(RewardPoints.class.getClassLoader());
	}

	public RewardPoints getRewardPoints() {
		return rewardPoints;
	}

	public void setRewardPoints(RewardPoints rewardPoints) {
		this.rewardPoints = rewardPoints;
	}

	@Override
	public boolean isHasOffers() {
		return hasOffers;
	}

	@Override
	public void setHasOffers(boolean hasOffers) {
		this.hasOffers = hasOffers;
	}
	
	public WatchStatus getWatchStatus() {
		return watchStatus;
	}

	public void setWatchStatus(WatchStatus watchStatus) {
		this.watchStatus = watchStatus;
	}

	@Override
	public Offers getOffers() {
		return offers;
	}

	@Override
	public void setOffers(Offers offers) {
		this.offers = offers;
	}

	@Override
	public ArrayList<Right> getRights() {
		return rights;
	}

	@Override
	public void setLockerRights(ArrayList<Right> rights) {
		this.rights = rights;
	}	

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Runs the extra checks only when MediaItem's equals already matched. Rights are compared by
	 * count alone, offers and watch status through their own equals, and the first mismatch
	 * decides the result.
	 */
	@Override
	public boolean equals(Object o) {
		boolean result = super.equals(o);
		
		if(result) {
			if(this == o) {
				result = true;
			} else if(o instanceof OfferableMediaItem) {
				OfferableMediaItem offerableMediaItemToCompareTo = (OfferableMediaItem) o;
				
				if(this.hasOffers != offerableMediaItemToCompareTo.isHasOffers()) {
					result = false;
				} else if (this.rights.size() != offerableMediaItemToCompareTo.getRights().size()) {
					result = false; // doing superficial comparison by lengths 
				} else if(!this.offers.equals(offerableMediaItemToCompareTo.getOffers())) {
					result = false;
				} else if(!this.watchStatus.equals(offerableMediaItemToCompareTo.watchStatus)) {
					result = false;
				} else  {
					result = true;
				}
			} else {
				result = false;
			}
		}
		
		return result;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		super.writeToParcel(out, flags);
		
		boolean[] booleanLocalVarArray = new boolean[1];
		booleanLocalVarArray[0] = hasOffers;
		out.writeBooleanArray(booleanLocalVarArray);

		byte valuePresenceIndicator = 0;

		if (offers == null) {
			out.writeByte((byte) 0);
		} else {
			valuePresenceIndicator = 1;
			out.writeByte(valuePresenceIndicator);
			out.writeParcelable(offers, flags);
			valuePresenceIndicator = 0;
		}

		if (rights == null || rights.size() == 0) {
			out.writeByte((byte) 0);
		} else {
			valuePresenceIndicator = 1;
			out.writeByte(valuePresenceIndicator);
			out.writeList(rights);
			valuePresenceIndicator = 0;
		}

		if (watchStatus == null) {
			out.writeByte((byte) 0);
		} else {
			valuePresenceIndicator = 1;
			out.writeByte(valuePresenceIndicator);
			out.writeParcelable(watchStatus, flags);
			valuePresenceIndicator = 0;
		}
		
		out.writeParcelable(rewardPoints, flags);
	}

	public static final Parcelable.Creator<OfferableMediaItem> CREATOR = new OfferableMediaItemCreator();
}
