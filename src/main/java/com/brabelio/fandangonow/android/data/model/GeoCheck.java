/*
 * Adds no members of its own to what BaseObject provides.
 */
package com.brabelio.fandangonow.android.data.model;

public class GeoCheck extends BaseObject {

}
