/*
 * Holds a title's core fields behind IMediaItem, where getId and getContentId return the same
 * field and setContentId replaces it. Genres and trailers start as empty lists and are replaced
 * wholesale by their setters. Their getters return the list itself, so a caller's edits change
 * this item.
 */
package com.cytetec.mgodataaccess.model;

import android.os.Parcel;

import java.util.ArrayList;

/**
 * Base of the media item models: id, title, description, content type, genres and trailers,
 * parcelled in that order before the fields of its subclasses.
 */
public class MediaItem extends BaseMgoObject implements IMediaItem {
	private String id;
	private String title;
	private String description;
	private String contentType;
	private ArrayList<String> genres = new ArrayList<String>();
	private ArrayList<Trailer> trailers = new ArrayList<Trailer>();

	public MediaItem() {
		super();
	}

	/**
	 * Reads must mirror writeToParcel field for field. Trailers come back through readArrayList
	 * with Trailer's class loader, so each one can be rebuilt by its CREATOR.
	 */
	public MediaItem(Parcel parcel) {
		super(parcel);
		id = parcel.readString();
		title = parcel.readString();
		description = parcel.readString();
		contentType = parcel.readString();
		genres = parcel.createStringArrayList();
		trailers = parcel.readArrayList(Trailer.class.getClassLoader());
	}

	@Override
	public String getId() {
		// Delegates to getContentId, so both names always return the same field.
		return getContentId();
	}

	@Override
	public String getContentId() {
		return id;
	}

	@Override
	public void setContentId(String contentId) {
		this.id = contentId;
	}

	@Override
	public String getTitle() {
		return title;
	}

	@Override
	public ArrayList<String> getGenres() {
		return genres;
	}

	@Override
	public void setGenres(ArrayList<String> genres) {
		this.genres = genres;
	}

	@Override
	public String getDescription() {
		return description;
	}

	@Override
	public ArrayList<Trailer> getTrailers() {
		return trailers;
	}

	@Override
	public void setTrailers(ArrayList<Trailer> trailers) {
		this.trailers = trailers;
	}

	@Override
	public String getContentType() {
		return contentType;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		super.writeToParcel(out, flags);
		out.writeString(id);
		out.writeString(title);
		out.writeString(description);
		out.writeString(contentType);
		out.writeStringList(genres);
		// writeList stores each Trailer as a Parcelable along with its class name, which the
		// readArrayList call in the parcel constructor relies on.
		out.writeList(trailers);
	}
}
