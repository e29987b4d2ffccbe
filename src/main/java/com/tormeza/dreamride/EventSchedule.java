/*
 * Gson fills name and description by field name, and eventDate and eventTime from the event_date
 * and event_time keys; any key missing from an entry leaves its field null.
 */
package com.tormeza.dreamride;

import com.google.gson.annotations.SerializedName;

/**
 * One entry of the event-schedules feed, read by Gson.
 */
public class EventSchedule {
	private String name;
	private String description;
	@SerializedName("event_date")
	private String eventDate;
	@SerializedName("event_time")
	private String eventTime;

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}

	public String getEventDate() {
		return eventDate;
	}

	public String getEventTime() {
		return eventTime;
	}
}
