/*
 * Four gallery kinds, movies and TV, each with a genre variant.
 */
package com.cytetec.mgodataaccess.model.enums;

public enum GalleryType {
	MOVIES,
	MOVIE_GENRES,
	TV,
	TV_GENRES
}
