/*
 * Immutable record of a fishery as a map point: id, name, integer coordinates, province, province
 * coordinates and a fishes string, all set once in the constructor. The coordinates are boxed
 * Integers, so a null passed in stays null, and unboxing it would throw.
 */
package pl.evrelia.bean;

public class FisheryPoint {

	private final String id;
	private final String name;
	private final Integer latitude;
	private final Integer longitude;
	private final String province;
	private final String provinceCoords;
	private final String fishes;

	public FisheryPoint(String id, String name, Integer latitude, Integer longitude, String province,
			String provinceCoords, String fishes) {
		this.id = id;
		this.name = name;
		this.latitude = latitude;
		this.longitude = longitude;
		this.province = province;
		this.provinceCoords = provinceCoords;
		this.fishes = fishes;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public Integer getLatitude() {
		return latitude;
	}

	public Integer getLongitude() {
		return longitude;
	}

	public String getProvince() {
		return province;
	}

	public String getProvinceCoords() {
		return provinceCoords;
	}

	public String getFishes() {
		return fishes;
	}
}
