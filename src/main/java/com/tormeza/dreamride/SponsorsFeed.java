/*
 * Gson fills sections from the top-level key; when the key is absent, it stays null.
 */
package com.tormeza.dreamride;

import java.util.List;

/**
 * The sponsors feed, read by Gson: a list of sections.
 */
public class SponsorsFeed {
	private List<SponsorSection> sections;

	public List<SponsorSection> getSections() {
		return sections;
	}
}
