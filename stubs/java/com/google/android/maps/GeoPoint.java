/*
 * Stand-in for the Google Maps add-on (com.google.android.maps), which is not to be had here: a plain map
 * view without tiles, with a simple linear projection, overlays, taps and touch events handed on to them.
 * Only the members that the app calls. Not the real library.
 */
package com.google.android.maps;

public class GeoPoint {

	private final int latitudeE6;
	private final int longitudeE6;

	public GeoPoint(int latitudeE6, int longitudeE6) {
		this.latitudeE6 = latitudeE6;
		this.longitudeE6 = longitudeE6;
	}

	public int getLatitudeE6() {
		return latitudeE6;
	}

	public int getLongitudeE6() {
		return longitudeE6;
	}
}
