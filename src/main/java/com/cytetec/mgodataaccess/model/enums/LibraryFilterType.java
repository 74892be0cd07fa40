package com.cytetec.mgodataaccess.model.enums;

/**
 * An enum to keep track of the type of library list that we're in as well as
 * define the filter logic wrt what media items will be shown.
 */
public enum LibraryFilterType {
	/**
	 * Order follows declaration, so ordinal() and values() change if constants are reordered.
	 */
	MOVIE,
	TV,
	PURCHASED,
	RENTED,
	UV,
	SERIES
}
