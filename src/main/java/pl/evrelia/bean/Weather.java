/*
 * Mutable holder for the current weather, filled through setters. Its fields match the weather
 * part of DiaryItem (description, temperature, wind, precipitation, pressure, text humidity and an
 * icon), so a reading can be copied into an entry field by field. Numeric values are boxed and
 * stay null until set.
 */
package pl.evrelia.bean;

public class Weather {

	private String description;
	private Double temp;
	private Double windSpeed;
	private String windDir;
	private Double precipTodayMetric;
	private Double pressure;
	/**
	 * Humidity is text here, as in DiaryItem, not a number.
	 */
	private String humidity;
	private String icon;

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Double getTemp() {
		return temp;
	}

	public void setTemp(Double temp) {
		this.temp = temp;
	}

	public Double getWindSpeed() {
		return windSpeed;
	}

	public void setWindSpeed(Double windSpeed) {
		this.windSpeed = windSpeed;
	}

	public String getWindDir() {
		return windDir;
	}

	public void setWindDir(String windDir) {
		this.windDir = windDir;
	}

	public Double getPrecipTodayMetric() {
		return precipTodayMetric;
	}

	public void setPrecipTodayMetric(Double precipTodayMetric) {
		this.precipTodayMetric = precipTodayMetric;
	}

	public Double getPressure() {
		return pressure;
	}

	public void setPressure(Double pressure) {
		this.pressure = pressure;
	}

	public String getHumidity() {
		return humidity;
	}

	public void setHumidity(String humidity) {
		this.humidity = humidity;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}
}
