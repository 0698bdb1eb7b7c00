/*
 * Stand-in for the Google Maps add-on (com.google.android.maps), which is not to be had here: a plain map
 * view without tiles, with a simple linear projection, overlays, taps and touch events handed on to them.
 * Only the members that the app calls. Not the real library.
 */
package com.google.android.maps;

import android.graphics.Point;

/** Linear projection around the map's centre: 256 pixels span 360 degrees at zoom 0, doubling each level. */
public class Projection {

	private final MapView mapView;

	Projection(MapView mapView) {
		this.mapView = mapView;
	}

	private double microDegreesPerPixel() {
		return 360e6 / (256 * Math.pow(2, mapView.zoom));
	}

	public GeoPoint fromPixels(int x, int y) {
		double scale = microDegreesPerPixel();
		int latitude = (int) (mapView.center.getLatitudeE6() - (y - mapView.getHeight() / 2) * scale);
		int longitude = (int) (mapView.center.getLongitudeE6() + (x - mapView.getWidth() / 2) * scale);
		return new GeoPoint(latitude, longitude);
	}

	public Point toPixels(GeoPoint point, Point out) {
		if (out == null) {
			out = new Point();
		}
		double scale = microDegreesPerPixel();
		out.x = mapView.getWidth() / 2 + (int) Math.round((point.getLongitudeE6() - mapView.center.getLongitudeE6()) / scale);
		out.y = mapView.getHeight() / 2 - (int) Math.round((point.getLatitudeE6() - mapView.center.getLatitudeE6()) / scale);
		return out;
	}
}
