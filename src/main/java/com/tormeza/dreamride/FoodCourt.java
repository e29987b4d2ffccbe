/*
 * Gson fills title by name; an entry without one leaves it null.
 */
package com.tormeza.dreamride;

/**
 * One entry of the food-courts feed, read by Gson.
 */
public class FoodCourt {
	private String title;

	public String getTitle() {
		return title;
	}
}
