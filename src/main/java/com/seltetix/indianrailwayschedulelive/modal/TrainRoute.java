/*
 * Mutable holder for one stop on a route: a full name, two scheduled times, a distance and a day.
 * All are kept as unparsed strings behind plain getters and setters.
 */
package com.seltetix.indianrailwayschedulelive.modal;

public class TrainRoute {
	
	private String fullName;
	private String SchDeptTime;
	private String SchArrTime;
	/**
	 * Kept as text, so any arithmetic needs the caller to parse it first.
	 */
	private String Distance;
	private String Day;
	
	public String getFullName() {
		return fullName;
	}
	public void setFullName(String fullName) {
		this.fullName = fullName;
	}
	public String getSchDeptTime() {
		return SchDeptTime;
	}
	public void setSchDeptTime(String schDeptTime) {
		SchDeptTime = schDeptTime;
	}
	public String getSchArrTime() {
		return SchArrTime;
	}
	public void setSchArrTime(String schArrTime) {
		SchArrTime = schArrTime;
	}
	public String getDistance() {
		return Distance;
	}
	public void setDistance(String distance) {
		Distance = distance;
	}
	public String getDay() {
		return Day;
	}
	public void setDay(String day) {
		Day = day;
	}
}
