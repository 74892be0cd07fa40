/*
 * Five library tabs, from DOWNLOADS through ULTRAVIOLET, in declaration order.
 */
package com.cytetec.mgodataaccess.model.enums;

public enum LibraryTabType {
	DOWNLOADS, 
	RENTED, 
	MOVIES, 
	TVSHOWS, 
	ULTRAVIOLET
}
