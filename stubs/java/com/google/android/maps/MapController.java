/*
 * Stand-in for the Google Maps add-on (com.google.android.maps), which is not to be had here: a plain map
 * view without tiles, with a simple linear projection, overlays, taps and touch events handed on to them.
 * Only the members that the app calls. Not the real library.
 */
package com.google.android.maps;

public class MapController {

	private final MapView mapView;

	MapController(MapView mapView) {
		this.mapView = mapView;
	}

	public void animateTo(GeoPoint point) {
		mapView.center = point;
		mapView.invalidate();
	}

	public int setZoom(int zoomLevel) {
		mapView.zoom = Math.max(1, Math.min(21, zoomLevel));
		mapView.invalidate();
		return mapView.zoom;
	}
}
