/*
 * Mutable holder of six string fields about one station's status, each read and written through a
 * plain getter and setter. Nothing is validated, parsed or defaulted, so an unset field stays
 * null.
 */
package com.seltetix.indianrailwayschedulelive.modal;

public class CurrentStatus {

	private String StationName;
	private String Status;
	private String Actarr;
	private String Schdep;
	private String Scharr;
	private String Actdep;

	public String getStationName() {
		return StationName;
	}

	public void setStationName(String stationName) {
		// The field names start with a capital letter, so they differ from the lower-case
		// parameters and the setters can assign without this.
		StationName = stationName;
	}

	public String getStatus() {
		return Status;
	}

	public void setStatus(String status) {
		Status = status;
	}

	public String getActarr() {
		return Actarr;
	}

	public void setActarr(String actarr) {
		Actarr = actarr;
	}

	public String getSchdep() {
		return Schdep;
	}

	public void setSchdep(String schdep) {
		Schdep = schdep;
	}

	public String getScharr() {
		return Scharr;
	}

	public void setScharr(String scharr) {
		Scharr = scharr;
	}

	public String getActdep() {
		return Actdep;
	}

	public void setActdep(String actdep) {
		Actdep = actdep;
	}
}
