/*
 * Gson fills response from the top-level key; when the key is absent, it stays null.
 */
package com.tormeza.dreamride;

import java.util.List;

/**
 * The map points feed, read by Gson: {"response":[points]}.
 */
public class FarmingtonWebResponse {
	private List<FarmingtonMapPoint> response;

	public List<FarmingtonMapPoint> getResponse() {
		return response;
	}
}
