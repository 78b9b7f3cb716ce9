package com.seltetix.indianrailwayschedulelive.modal;

/**
 * Seat availability on one date, kept as the raw strings the server sent.
 */
public class SeatAvailabilty {

	private String date;
	private String status;

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
