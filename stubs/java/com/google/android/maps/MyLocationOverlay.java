/*
 * Stand-in for the Google Maps add-on (com.google.android.maps), which is not to be had here: a plain map
 * view without tiles, with a simple linear projection, overlays, taps and touch events handed on to them.
 * Only the members that the app calls. Not the real library.
 */
package com.google.android.maps;

import android.content.Context;

/** There is no GPS device here: the location is never enabled and never fixed. */
public class MyLocationOverlay extends Overlay {

	public MyLocationOverlay(Context context, MapView mapView) {
	}

	public boolean enableMyLocation() {
		return false;
	}

	public void disableMyLocation() {
	}

	public boolean runOnFirstFix(Runnable runnable) {
		return false;
	}

	public GeoPoint getMyLocation() {
		return null;
	}
}
