package com.seltetix.indianrailwayschedulelive.modal;

/**
 * Fare of one class: its name and the fare as the server sent it.
 */
public class FairStatus {

	private String name;
	private String fare;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getFare() {
		return fare;
	}

	public void setFare(String fare) {
		this.fare = fare;
	}
}
