/*
 * Immutable, serializable holder for one fish entry's seven text fields. They are set once in the
 * constructor and read only through getters. FishesParser builds one for each closing fish
 * element.
 */
package pl.evrelia.bean;

import java.io.Serializable;

public class Fish implements Serializable {

	private static final long	serialVersionUID	= 1L;
	private final String	name;
	private final String	photo;
	private final String	description;
	private final String	additionalInfo;
	private final String	activity;
	private final String	bait;
	private final String	author;

	/**
	 * All arguments are strings and are matched by position, so callers must pass them in exactly
	 * this order. A null argument is stored as given.
	 */
	public Fish(String name,String photo,String description,String additionalInfo,String  activity,String bait, String author) {
		this.name = name;
		this.photo = photo;
		this.description = description;
		this.additionalInfo = additionalInfo;
		this.activity=activity;
		this.bait=bait;
		this.author = author;
	}
	public String getAuthor() {
		return author;
	}
	public String getName() {
		return name;
	}
	public String getPhoto() {
		return photo;
	}
	public String getDescription() {
		return description;
	}
	public String getAdditionalInfo() {
		return additionalInfo;
	}
	public String getActivity() {
		return activity;
	}
	public String getBait() {
		return bait;
	}
}
