/*
 * Holds the full detail record for one content title (identifiers, text, series and season data,
 * availability flags, rating, provider, genres, trailers, offers and thumbnails) and carries it
 * between Android components as a Parcelable. writeToParcel writes the base-class data and then
 * every field group in a fixed order, and the Parcel constructor must read them back in that same
 * order. Genre display names are built lazily from genre objects and cached. A thumbnail URL is
 * chosen by walking the thumbnail list against a requested size.
 */
package com.cytetec.mgodataaccess.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

@SuppressWarnings("serial")
public class MediaDetails extends BaseMgoObject implements Parcelable, IContent,
		IMediaDetails {

	private String id;
	private String mgoId;
	private String contentType;
	private String description;
	protected String title;
	private String origReleaseDate;
	private String runtime;
	private String seasonId;
	private String seasonNumber;
	private String seasonTitle;
	private String seriesId;
	private String seriesTitle;
	private String episodeNumber;
	private boolean rental;
	private boolean hasOffers;
	private boolean isUltraviolet;
	private boolean canStream;
	private boolean canDownload;
	private int seasonCount;
	private long timeLeftToViewInMS;
	private Rating rating;
	private Provider provider;
	/**
	 * Gson skips transient fields by default, so this value does not come from JSON, but
	 * writeToParcel still carries it through the parcel.
	 */
	private transient TomatoRatings rottenTomatoRatings;

	private ArrayList<UVThumbnail> thumbnails;

	/**
	 * The JSON key genres fills this list of genre objects; getGenres derives plain display names
	 * from it.
	 */
	@SerializedName("genres")
	private ArrayList<MediaGenre> genresV1 = new ArrayList<MediaGenre>();

	/**
	 * Cache of display names built by getGenres. It is not parcelled, so after a parcel round trip
	 * it starts as null and is rebuilt from genresV1.
	 */
	private ArrayList<String> genresV2;

	private ArrayList<Trailer> trailers = new ArrayList<Trailer>();

	private ArrayList<Offer> currentOffers = new ArrayList<Offer>();

	private Offers offers = new Offers();

	private boolean isInWishlist = false;

	private String definition;

	public MediaDetails() {
	}

	/**
	 * Runs after the base class has consumed its share of the parcel, and reads each item in
	 * exactly the order writeToParcel wrote it. Reordering one side without the other shifts every
	 * later value into the wrong field.
	 */
	public MediaDetails(Parcel parcel) {
		super(parcel);
		// The array length must equal the 13 strings written, or readStringArray throws. The
		// indexes follow the writer's array, from id at 0 to episodeNumber at 12.
		String[] aryStrings = new String[13];
		parcel.readStringArray(aryStrings);
		id = aryStrings[0];
		mgoId = aryStrings[1];
		contentType = aryStrings[2];
		description = aryStrings[3];
		title = aryStrings[4];
		origReleaseDate = aryStrings[5];
		runtime = aryStrings[6];
		seasonId = aryStrings[7];
		seasonNumber = aryStrings[8];
		seasonTitle = aryStrings[9];
		seriesId = aryStrings[10];
		seriesTitle = aryStrings[11];
		episodeNumber = aryStrings[12];

		// These are six flags in the writer's order, which is not the field declaration order:
		// isInWishlist is third, ahead of isUltraviolet.
		boolean[] aryBooleans = new boolean[6];
		parcel.readBooleanArray(aryBooleans);
		rental = aryBooleans[0];
		hasOffers = aryBooleans[1];
		isInWishlist = aryBooleans[2];
		isUltraviolet = aryBooleans[3];
		canStream = aryBooleans[4];
		canDownload = aryBooleans[5];

		seasonCount = parcel.readInt();
		timeLeftToViewInMS = parcel.readLong();

		// Each nested Parcelable needs its own class loader so the parcel can instantiate the
		// right type.
		rating = parcel.readParcelable(Rating.class.getClassLoader());
		provider = parcel.readParcelable(Provider.class.getClassLoader());
		rottenTomatoRatings = parcel.readParcelable(TomatoRatings.class
				.getClassLoader());
		// A list that was written as null comes back as null here, replacing the empty list given
		// by the field initializer.
		genresV1 = parcel.readArrayList(MediaGenre.class.getClassLoader());
		trailers = parcel.readArrayList(Trailer.class.getClassLoader());
		currentOffers = parcel.readArrayList(Offer.class.getClassLoader());

		offers = parcel.readParcelable(Offers.class.getClassLoader());
		thumbnails = parcel.readArrayList(UVThumbnail.class.getClassLoader());
		definition = parcel.readString();
	}

	@Override
	public String getId() {
		// Delegates to getContentId, so both interface views return the same id field.
		return getContentId();
	}

	@Override
	public String getContentId() {
		return id;
	}

	@Override
	public void setContentId(String id) {
		this.id = id;
	}

	public String getMgoId() {
		return mgoId;
	}

	public void setMgoId(String mgoId) {
		this.mgoId = mgoId;
	}

	public String getContentType() {
		return contentType;
	}

	public void setContentType(String type) {
		this.contentType = type;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getOrigReleaseDate() {
		return origReleaseDate;
	}

	public void setOrigReleaseDate(String origReleaseDate) {
		this.origReleaseDate = origReleaseDate;
	}

	public String getRuntime() {
		return runtime;
	}

	public void setRuntime(String runtime) {
		this.runtime = runtime;
	}

	public boolean isUltraviolet() {
		return isUltraviolet;
	}

	public void setUltraviolet(boolean isUltraviolet) {
		this.isUltraviolet = isUltraviolet;
	}

	public TomatoRatings getRottenTomatoRatings() {
		return rottenTomatoRatings;
	}

	public void setRottenTomatoRatings(TomatoRatings rottenTomatoRatings) {
		this.rottenTomatoRatings = rottenTomatoRatings;
	}

	public String getSeasonId() {
		return seasonId;
	}

	public void setSeasonId(String seasonId) {
		this.seasonId = seasonId;
	}

	public String getSeasonNumber() {
		return seasonNumber;
	}

	public void setSeasonNumber(String seasonNumber) {
		this.seasonNumber = seasonNumber;
	}

	public String getSeriesId() {
		return seriesId;
	}

	public void setSeriesId(String seriesId) {
		this.seriesId = seriesId;
	}

	public String getSeasonTitle() {
		return seasonTitle;
	}

	public void setSeasonTitle(String seasonTitle) {
		this.seasonTitle = seasonTitle;
	}

	public String getSeriesTitle() {
		return seriesTitle;
	}

	public void setSeriesTitle(String seriesTitle) {
		this.seriesTitle = seriesTitle;
	}

	public int getSeasonCount() {
		return seasonCount;
	}

	public void setSeasonCount(int seasonCount) {
		this.seasonCount = seasonCount;
	}

	public boolean isRental() {
		return rental;
	}

	public void setRental(boolean rental) {
		this.rental = rental;
	}

	public boolean isHasOffers() {
		return hasOffers;
	}

	public void setHasOffers(boolean hasOffers) {
		this.hasOffers = hasOffers;
	}

	public Rating getRating() {
		return rating;
	}

	public void setRating(Rating rating) {
		this.rating = rating;
	}

	public Provider getProvider() {
		return provider;
	}

	public void setProvider(Provider provider) {
		this.provider = provider;
	}

	public ArrayList<MediaGenre> getGenresV1() {
		return genresV1;
	}

	public void setGenresV1(ArrayList<MediaGenre> genres) {
		this.genresV1 = genres;
	}

	public ArrayList<Trailer> getTrailers() {
		return trailers;
	}

	public void setTrailers(ArrayList<Trailer> trailers) {
		this.trailers = trailers;
	}

	/**
	 * On first call, maps each genre in genresV1 to its display name and caches the result. Later
	 * changes to genresV1 are not reflected until setGenres replaces the cache.
	 */
	public ArrayList<String> getGenres() {
		if (genresV2 == null) {
			genresV2 = new ArrayList<String>();
			for (MediaGenre genre : genresV1) {
				genresV2.add(genre.getDisplayName());
			}
		}
		return genresV2;
	}

	public void setGenres(ArrayList<String> genres) {
		this.genresV2 = genres;
	}

	public ArrayList<Offer> getCurrentOffers() {
		return currentOffers;
	}

	public void setCurrentOffers(ArrayList<Offer> currentOffers) {
		this.currentOffers = currentOffers;
	}

	@Override
	public ArrayList<Right> getRights() {
		return null;
	}

	@Override
	public void setLockerRights(ArrayList<Right> lockerRights) {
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
	public boolean isInWishlist() {
		return this.isInWishlist;
	}

	@Override
	public void setInWishlist(boolean inWishlist) {
		this.isInWishlist = inWishlist;

	}

	@Override
	public String getDefinition() {
		return this.definition;
	}

	@Override
	public void setDefinition(String definition) {
		this.definition = definition;
	}

	@Override
	public long getTimeLeftToViewInMS() {
		return this.timeLeftToViewInMS;
	}

	@Override
	public void setTimeLeftToViewInMS(long timeLeftToViewInMS) {
		this.timeLeftToViewInMS = timeLeftToViewInMS;
	}

	@Override
	public boolean isStreamable() {
		return this.canStream;
	}

	@Override
	public void setStreamable(boolean streamable) {
		this.canStream = streamable;
	}

	@Override
	public boolean isDownloadable() {
		return this.canDownload;
	}

	@Override
	public void setDownloadable(boolean downloadable) {
		this.canDownload = downloadable;

	}

	@Override
	public String getEpisodeNumber() {
		return this.episodeNumber;
	}

	/**
	 * Android finds this static field to rebuild instances; createFromParcel hands the parcel to
	 * the Parcel constructor.
	 */
	public static final Parcelable.Creator<MediaDetails> CREATOR = new Parcelable.Creator<MediaDetails>() {
		public MediaDetails createFromParcel(Parcel in) {
			return new MediaDetails(in);
		}

		public MediaDetails[] newArray(int size) {
			return new MediaDetails[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The base-class data must come first to match super(parcel) in the constructor.
		super.writeToParcel(dest, flags);
		dest.writeStringArray(new String[] { id, mgoId, contentType,
				description, title, origReleaseDate, runtime, 
				seasonId, seasonNumber, seasonTitle, 
				seriesId, seriesTitle, episodeNumber });
		dest.writeBooleanArray(new boolean[] { rental, hasOffers, isInWishlist,
				isUltraviolet, canStream, canDownload });
		dest.writeInt(seasonCount);
		dest.writeLong(timeLeftToViewInMS);
		dest.writeParcelable(rating, flags);
		dest.writeParcelable(provider, flags);
		dest.writeParcelable(rottenTomatoRatings, flags);
		dest.writeList(genresV1);
		dest.writeList(trailers);
		dest.writeList(currentOffers);
		dest.writeParcelable(offers, flags);
		dest.writeList(thumbnails);
		dest.writeString(definition);
	}

	/**
	 * Example: with thumbnails 100x150, 200x300 and 400x600 and a request of 250x250, the first
	 * URL is taken. Index 1 is then taken because 250 >= 200, and the loop stops at index 2
	 * because 250 is below both 400 and 600, so the 200x300 URL is returned. A null or empty list
	 * returns null.
	 */
	public String getThumbnailUrlOfSize(int width, int height) {
		String url = null;
		if (thumbnails != null && thumbnails.size() > 0) {
			url = thumbnails.get(0).getUrl();
			// Move on to the next thumbnail while the requested size still
			// reaches it in at least one dimension.
			for (int i = 1; i < thumbnails.size(); i++) {
				if (width >= thumbnails.get(i).getWidth()
						|| height >= thumbnails.get(i).getHeight()) {
					url = thumbnails.get(i).getUrl();
				} else {
					break;
				}
			}
		}
		return url;
	}

}
