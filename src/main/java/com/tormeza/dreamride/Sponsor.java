/*
 * Gson fills the fields by name; a website missing from the feed stays null.
 */
package com.tormeza.dreamride;

/**
 * One sponsor of the sponsors feed: its name, logo URL and website, which may be absent.
 */
public class Sponsor {
	private String title;
	private String logo;
	private String website;

	public String getTitle() {
		return title;
	}

	public String getLogo() {
		return logo;
	}

	public String getWebsite() {
		return website;
	}
}
