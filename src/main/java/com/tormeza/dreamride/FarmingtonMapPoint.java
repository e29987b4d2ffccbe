/*
 * Gson fills the fields by name; a point without coordinates keeps 0.0 for them, and missing texts
 * stay null.
 */
package com.tormeza.dreamride;

/**
 * One point of the map points feed, read by Gson.
 */
public class FarmingtonMapPoint {
	private double latitude;
	private double longitude;
	private String title;
	private String description;

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public String getTitle() {
		return title;
	}

	public String getDescription() {
		return description;
	}
}
