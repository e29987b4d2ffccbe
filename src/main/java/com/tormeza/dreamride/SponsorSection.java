/*
 * Gson fills items from the section's items array; when that array is absent, it stays null.
 */
package com.tormeza.dreamride;

import java.util.List;

/**
 * One section of the sponsors feed, holding its sponsors.
 */
public class SponsorSection {
	private List<Sponsor> items;

	public List<Sponsor> getItems() {
		return items;
	}
}
