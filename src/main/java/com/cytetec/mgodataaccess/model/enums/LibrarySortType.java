/*
 * Two sort orders for the library, ALPHABETICAL and DATE.
 */
package com.cytetec.mgodataaccess.model.enums;

public enum LibrarySortType {
	ALPHABETICAL,
	DATE
}
