/*
 * Serializable description of a user's own fishery: its name, its location down to city, borough,
 * district and province, the kinds of fish, the owner's contact details and integer coordinates.
 * Fields are set and read through plain accessors, and allFieldFilled reports whether the
 * descriptive part is complete.
 */
package pl.evrelia.bean;

import java.io.Serializable;
import java.util.List;

public class MyFishery implements Serializable {

	private static final long serialVersionUID = 1L;
	private Long id;
	private String name;
	private String city;
	private String borough;
	private String district;
	private String province;
	/**
	 * The setter stores and the getter returns the same list reference, so a change made through
	 * it by either side is shared. Serializing this object also needs the list's own class to be
	 * Serializable.
	 */
	private List<String> fishes;
	private String ownerName;
	private String ownerTel;
	private String ownerEmail;
	private String ownerWww;
	/**
	 * Primitive ints, so unset coordinates read as 0; allFieldFilled does not look at them.
	 */
	private int latitude;
	private int longitude;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getBorough() {
		return borough;
	}

	public void setBorough(String borough) {
		this.borough = borough;
	}

	public String getDistrict() {
		return district;
	}

	public void setDistrict(String district) {
		this.district = district;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public List<String> getFishes() {
		return fishes;
	}

	public void setFishes(List<String> fishes) {
		this.fishes = fishes;
	}

	public String getOwnerName() {
		return ownerName;
	}

	public void setOwnerName(String ownerName) {
		this.ownerName = ownerName;
	}

	public String getOwnerTel() {
		return ownerTel;
	}

	public void setOwnerTel(String ownerTel) {
		this.ownerTel = ownerTel;
	}

	public String getOwnerEmail() {
		return ownerEmail;
	}

	public void setOwnerEmail(String ownerEmail) {
		this.ownerEmail = ownerEmail;
	}

	public String getOwnerWww() {
		return ownerWww;
	}

	public void setOwnerWww(String ownerWww) {
		this.ownerWww = ownerWww;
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

	/** Whether every detail of the fishery is given (the name is checked apart). */
	public boolean allFieldFilled() {
		// Strings are checked only against null, so an empty string counts as filled, while fishes
		// must be both non-null and non-empty. For example, an empty fishes list gives false even
		// when every other field is set.
		return city != null && borough != null && district != null && province != null && fishes != null
				&& !fishes.isEmpty() && ownerName != null && ownerTel != null && ownerEmail != null && ownerWww != null;
	}
}
