/*
 * One catch attached to a diary entry: species name, weight, length, bait, fishing method and the
 * path of its photo. It is Serializable so it can be written out together with the DiaryItem array
 * that holds it.
 */
package pl.evrelia.bean;

import java.io.Serializable;

public class DiaryTrophyItem implements Serializable {

	private static final long serialVersionUID = 1L;
	private String name;
	/**
	 * Weight and length are boxed, so an unset value reads as null rather than 0.
	 */
	private Double weight;
	private Double length;
	private String bait;
	private String fishingType;
	private String picturePath;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Double getWeight() {
		return weight;
	}

	public void setWeight(Double weight) {
		this.weight = weight;
	}

	public Double getLength() {
		return length;
	}

	public void setLength(Double length) {
		this.length = length;
	}

	public String getBait() {
		return bait;
	}

	public void setBait(String bait) {
		this.bait = bait;
	}

	public String getFishingType() {
		return fishingType;
	}

	public void setFishingType(String fishingType) {
		this.fishingType = fishingType;
	}

	public String getPicturePath() {
		return picturePath;
	}

	public void setPicturePath(String picturePath) {
		this.picturePath = picturePath;
	}
}
