/*
 * Holds one fishing-diary entry: its title, fishery name, date and integer coordinates, the
 * weather recorded for it, and a fixed-size array of catches. Every field except the trophies
 * array is set and read through plain accessors. The class is Serializable, so writing an entry
 * out also writes its trophies, which needs DiaryTrophyItem to be Serializable as well, as it is.
 */
package pl.evrelia.bean;

import java.io.Serializable;
import java.util.Date;

import pl.evrelia.ryboszukacz.e21x0;

public class DiaryItem implements Serializable {

	/**
	 * Fixed serial version: if the fields change but this stays the same, entries serialized
	 * before the change may no longer read back correctly.
	 */
	private static final long serialVersionUID = 1L;
	private Long id;
	private String title;
	private String fisheryName;
	private Date date;
	/**
	 * Coordinates are plain ints, so fractional degrees must be scaled by whoever sets them, and
	 * an unset value reads as 0 rather than null.
	 */
	private int latitude;
	private int longitude;
	/**
	 * The weather readings are boxed Doubles and stay null until set, so readers must check for
	 * null before unboxing them.
	 */
	private Double temp;
	private Double windSpeed;
	private String windDir;
	private Double precipTodayMetric;
	private Double pressure;
	/**
	 * Humidity is kept as text, not as a number like temperature and pressure.
	 */
	private String humidity;
	private String weatherPicture;
	private String weatherDescription;
	/**
	 * The array length comes from e21x0.NO_OF_TROPHIES and every slot starts as null. The
	 * reference is final, so catches are filled into these slots in place rather than by swapping
	 * in a new array.
	 */
	private final DiaryTrophyItem[] trophies = new DiaryTrophyItem[e21x0.NO_OF_TROPHIES];

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getFisheryName() {
		return fisheryName;
	}

	public void setFisheryName(String fisheryName) {
		this.fisheryName = fisheryName;
	}

	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	public int getLatitude() {
		return latitude;
	}

	public void setLatitude(int latitude) {
		this.latitude = latitude;
	}

	public int getLongitude() {
		return longitude;
	}

	public void setLongitude(int longitude) {
		this.longitude = longitude;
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

	public String getWeatherPicture() {
		return weatherPicture;
	}

	public void setWeatherPicture(String weatherPicture) {
		this.weatherPicture = weatherPicture;
	}

	public String getWeatherDescription() {
		return weatherDescription;
	}

	public void setWeatherDescription(String weatherDescription) {
		this.weatherDescription = weatherDescription;
	}

	/**
	 * Returns the internal array itself, not a copy, so writing to its slots changes this entry;
	 * slots that were never set are null.
	 */
	public DiaryTrophyItem[] getTrophies() {
		return trophies;
	}
}
