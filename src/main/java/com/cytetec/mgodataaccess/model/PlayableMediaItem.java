/*
 * Adds playback details to an offerable media item: release date, runtime, provider, definition,
 * rental and access flags, remaining viewing time, review ratings and a thumbnail list. Parcel
 * reading and writing first run the parent's field sequence and then these fields, so the two
 * methods must stay in step with each other and with OfferableMediaItem. Equality layers a
 * field-by-field check on top of the parent's. getThumbnailUrlOfSize walks the thumbnails to
 * choose a URL for a requested size.
 */
package com.cytetec.mgodataaccess.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class PlayableMediaItem extends OfferableMediaItem implements
		IPlayable {
	private String origReleaseDate;
	private String runtime;
	private boolean isUltraviolet;
	/**
	 * Gson maps the JSON key rotten_tomatoes onto this field.
	 */
	@SerializedName("rotten_tomatoes")
    private TomatoRatings rottenTomatoRatings;
	private String provider;
	private boolean rental;
	private String definition;
	private long timeLeftToViewInMS;
	private boolean canStream;
	private boolean canDownload;
	/**
	 * Scanned in list order by getThumbnailUrlOfSize, which stops at the first entry larger than
	 * the request in both width and height.
	 */
	private ArrayList<UVThumbnail> thumbnails;

	public PlayableMediaItem() {
		super();
	}

	/**
	 * Read order must mirror writeToParcel: four strings, four flags, time left, then ratings and
	 * thumbnails behind presence bytes.
	 */
	public PlayableMediaItem(Parcel parcel) {
		super(parcel);
		
		origReleaseDate = parcel.readString();
		runtime = parcel.readString();
		provider = parcel.readString();
		definition = parcel.readString();
		
		// The array length of 4 must match the length writeToParcel wrote, and the index order
		// (rental, ultraviolet, stream, download) must match too.
		boolean[] booleanLocalVarArray = new boolean[4];
		parcel.readBooleanArray(booleanLocalVarArray);
		rental = booleanLocalVarArray[0];
		isUltraviolet = booleanLocalVarArray[1];
		canStream = booleanLocalVarArray[2];
		canDownload = booleanLocalVarArray[3];
		
		timeLeftToViewInMS = parcel.readLong();
		
		if (parcel.readByte() == (byte) 1) {
			rottenTomatoRatings = (TomatoRatings) parcel.readParcelable(TomatoRatings.class.getClassLoader());
        }
		
		if (parcel.readByte() == (byte) 1) {
			thumbnails = parcel.readArrayList(UVThumbnail.class.getClassLoader());
        }
	}

	@Override
	public String getOrigReleaseDate() {
		return origReleaseDate;
	}

	@Override
	public void setOrigReleaseDate(String origReleaseDate) {
		this.origReleaseDate = origReleaseDate;
	}

	@Override
	public String getRuntime() {
		return runtime;
	}

	@Override
	public void setRuntime(String runtime) {
		this.runtime = runtime;
	}

	@Override
	public boolean isUltraviolet() {
		return isUltraviolet;
	}

	@Override
	public void setUltraviolet(boolean isUltraviolet) {
		this.isUltraviolet = isUltraviolet;
	}
	
	@Override
	public TomatoRatings getRottenTomatoRatings() {
		return this.rottenTomatoRatings;
	}
	
	@Override
	public void setRottenTomatoRatings(TomatoRatings rottenTomatoRatings) {
		this.rottenTomatoRatings = rottenTomatoRatings;
	}

	@Override
	public boolean isRental() {
		return rental;
	}

	@Override
	public void setRental(boolean rental) {
		this.rental = rental;
	}

	public String getProvider() {
		return provider;
	}

	public void setProvider(String provider) {
		this.provider = provider;
	}
	
	@Override
	public String getDefinition() {
		return definition;
	}

	@Override
	public void setDefinition(String definition) {
		this.definition = definition;
	}

	@Override
	public long getTimeLeftToViewInMS() {
		return timeLeftToViewInMS;
	}
	
	@Override
	public void setTimeLeftToViewInMS (long timeLeftToViewInMS) {
		this.timeLeftToViewInMS = timeLeftToViewInMS;
	}

	@Override
	public boolean isStreamable() {
		return canStream;
	}

	@Override
	public void setStreamable(boolean canStream) {
		this.canStream = canStream;
	}

	@Override
	public boolean isDownloadable() {
		return canDownload;
	}

	@Override
	public void setDownloadable(boolean canDownload) {
		this.canDownload = canDownload;
	}

	@Override
	public int describeContents() {
		return 0;
	}
	
	/**
	 * Any earlier mismatch leaves result false. Otherwise the four flags and the time left are
	 * compared first, then release date, runtime and provider, with null treated as equal only to
	 * null. Definition, ratings and thumbnails take no part in the comparison.
	 */
	@Override
	public boolean equals(Object o) {
		boolean result = super.equals(o);
		
		if(result) {
			result = false; // reset result and do more complex comparison
			
			if(this == o) {
				result = true;
			} else if(o instanceof PlayableMediaItem) {
				
				PlayableMediaItem otherPlayableMediaItem = (PlayableMediaItem) o;
				if (this.isRental() != otherPlayableMediaItem.isRental()) {
					result = false;
				} else  if (this.isUltraviolet != otherPlayableMediaItem.isUltraviolet()){
					result = false;
				} else  if (this.canStream != otherPlayableMediaItem.canStream){
					result = false;
				} else if (this.canDownload != otherPlayableMediaItem.canDownload){
					result = false;
				} else if (this.timeLeftToViewInMS != otherPlayableMediaItem.getTimeLeftToViewInMS()){
					result = false;
				} else {
					// This null-safe check sets result true only when both release dates are null
					// or equal. It must come before the runtime and provider checks, which run
					// only while result is true.
					if (this.origReleaseDate == null) {
						if (otherPlayableMediaItem.getOrigReleaseDate() == null) {
							result = true;
						} 
					} else if (this.origReleaseDate.equals(otherPlayableMediaItem.getOrigReleaseDate())) {
						result = true;
					}
					
					if (result) {
						result = this.runtime == null
								? otherPlayableMediaItem.getRuntime() == null
								: this.runtime.equals(otherPlayableMediaItem.getRuntime());
					}
					
					if (result) {
						result = this.provider == null
								? otherPlayableMediaItem.getProvider() == null
								: this.provider.equals(otherPlayableMediaItem.getProvider());
					}
				}
			}
		}
		
		return result;
	}

	/**
	 * Ratings and thumbnails are written as a single 0 byte when null. An empty thumbnail list
	 * still counts as present and is written.
	 */
	@Override
	public void writeToParcel(Parcel out, int flags) {
		super.writeToParcel(out, flags);

		out.writeString(origReleaseDate);
		out.writeString(runtime);
		out.writeString(provider);
		out.writeString(definition);
		
		boolean[] booleanLocalVarArray = new boolean[4];
		booleanLocalVarArray[0] = rental;
		booleanLocalVarArray[1] = isUltraviolet;
		booleanLocalVarArray[2] = canStream;
		booleanLocalVarArray[3] = canDownload;
		out.writeBooleanArray(booleanLocalVarArray);
		
		out.writeLong(timeLeftToViewInMS);
		
		byte valuePresenceIndicator = 0;
		
		if (rottenTomatoRatings == null) {
            out.writeByte((byte) 0);
        } else {
            valuePresenceIndicator = 1;
            out.writeByte(valuePresenceIndicator);
            out.writeParcelable(rottenTomatoRatings, flags);
            valuePresenceIndicator = 0;
        }
		
		if (thumbnails == null) {
            out.writeByte((byte) 0);
        } else {
            valuePresenceIndicator = 1;
            out.writeByte(valuePresenceIndicator);
            out.writeList(thumbnails);
            valuePresenceIndicator = 0;
        }
	}

	/**
	 * Starts from the first thumbnail's URL and moves forward while the request is at least as
	 * wide or at least as tall as the next entry, stopping at the first entry larger in both. For
	 * example, with thumbnails 100x100, 200x200 and 400x400 and a request of 250x150, entry 1 is
	 * taken since 250 >= 200, then entry 2 fails both tests, so the 200x200 URL is returned.
	 * Returns null when the list is null or empty.
	 */
	@Override
	public String getThumbnailUrlOfSize(int width, int height) {
		String url = null;
		
		if (thumbnails != null && thumbnails.size() > 0) { 
			url = thumbnails.get(0).getUrl();
			
			for (int x=1; x < thumbnails.size(); x++) {
				if (width >= thumbnails.get(x).getWidth() || height >= thumbnails.get(x).getHeight()) {
					url = thumbnails.get(x).getUrl();
				} else {
					break;
				}
			}
		}
		
		return url;
	}

	public static final Parcelable.Creator<PlayableMediaItem> CREATOR = new PlayableMediaItemCreator();
}
