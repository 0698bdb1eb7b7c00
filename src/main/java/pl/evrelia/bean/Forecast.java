/*
 * Mutable holder for one day of a weather forecast, filled through setters and read through
 * getters. Unlike Weather and DiaryItem, its numeric fields are primitive doubles, so an unset
 * value reads as 0.0 rather than null and cannot be told apart from a real zero.
 */
package pl.evrelia.bean;

public class Forecast {

	private String day;
	private String conditions;
	private double temp;
	private double windSpeed;
	private String windDir;
	/**
	 * qpf is stored exactly as given; no unit is converted here.
	 */
	private double qpf;
	private double humidity;
	private double snow;
	private String icon;

	public String getDay() {
		return day;
	}

	public void setDay(String day) {
		this.day = day;
	}

	public String getConditions() {
		return conditions;
	}

	public void setConditions(String conditions) {
		this.conditions = conditions;
	}

	public double getTemp() {
		return temp;
	}

	public void setTemp(double temp) {
		this.temp = temp;
	}

	public double getWindSpeed() {
		return windSpeed;
	}

	public void setWindSpeed(double windSpeed) {
		this.windSpeed = windSpeed;
	}

	public String getWindDir() {
		return windDir;
	}

	public void setWindDir(String windDir) {
		this.windDir = windDir;
	}

	public double getQpf() {
		return qpf;
	}

	public void setQpf(double qpf) {
		this.qpf = qpf;
	}

	public double getHumidity() {
		return humidity;
	}

	public void setHumidity(double humidity) {
		this.humidity = humidity;
	}

	public double getSnow() {
		return snow;
	}

	public void setSnow(double snow) {
		this.snow = snow;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}
}
