package com.seltetix.indianrailwayschedulelive.modal;

public class Constants {

	/**
	 * Single shared value; every class that reads Constants.APIKEY sees the same string.
	 */
	public static final String APIKEY = "YOUR_API_KEY";

	/**
	 * Root of the railway API. The system property railwayapi.url names another root, such as the
	 * replacement in stubs/; it is read on each request, so it may be set after start.
	 */
	public static String apiUrl() {
		return System.getProperty("railwayapi.url", "https://api.railwayapi.com");
	}
}
