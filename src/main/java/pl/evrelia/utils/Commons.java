package pl.evrelia.utils;

import com.google.android.maps.GeoPoint;

public interface Commons {
	/**
	 * GeoPoint takes microdegrees, so this is 52.160455, 18.962402.
	 */
	static final GeoPoint polishMapCenter = new GeoPoint(52160455, 18962402);
	static final String DATE_FORMAT = "dd-MM-yyyy";
	public static final String BALLOON_ID = "id";
}
