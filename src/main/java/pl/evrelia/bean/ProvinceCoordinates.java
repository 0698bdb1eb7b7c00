/*
 * Holds a name with a latitude and longitude, all fixed once the constructor sets them.
 */
package pl.evrelia.bean;

public class ProvinceCoordinates {

	private final String name;
	private final double latitude;
	private final double longitude;

	/**
	 * Values are stored as given, with no range or null check.
	 */
	public ProvinceCoordinates(String name, double latitude, double longitude) {
		this.name = name;
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}
}
