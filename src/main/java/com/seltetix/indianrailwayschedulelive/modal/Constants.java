package com.seltetix.indianrailwayschedulelive.modal;

public class Constants {

	/**
	 * Single shared value; every class that reads Constants.APIKEY sees the same string.
	 */
	public static final String APIKEY = "YOUR_API_KEY";
}
