/*
 * Immutable pair of sunrise and sunset times, kept as strings exactly as given to the constructor.
 */
package pl.evrelia.bean;

public class SunTime {

	private final String sunriseTime;
	private final String sunsetTime;

	public SunTime(String sunriseTime, String sunsetTime) {
		this.sunriseTime = sunriseTime;
		this.sunsetTime = sunsetTime;
	}

	public String getSunriseTime() {
		return sunriseTime;
	}

	public String getSunsetTime() {
		return sunsetTime;
	}
}
