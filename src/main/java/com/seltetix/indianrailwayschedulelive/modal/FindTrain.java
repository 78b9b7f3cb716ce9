/*
 * Mutable holder of five strings for one train: name, number, two times and the run-on-days text.
 * It is filled either through the full constructor or through the setters after the empty one.
 */
package com.seltetix.indianrailwayschedulelive.modal;

public class FindTrain {

	private String trainName;
	private String trainNumber;
	private String trainSrcTime;
	private String trainArrTime;
	private String trainRunOnDays;

	/**
	 * Leaves all five fields null until the setters are called.
	 */
	public FindTrain() {

	}

	/**
	 * All five parameters are strings, so a call must follow this exact order; swapping the two
	 * times still compiles but stores each in the other's field.
	 */
	public FindTrain(String trainName, String trainNumber,
			String trainSrcTime, String trainArrTime, String trainRunOnDays) {
		this.trainName = trainName;
		this.trainNumber = trainNumber;
		this.trainSrcTime = trainSrcTime;
		this.trainArrTime = trainArrTime;
		this.trainRunOnDays = trainRunOnDays;
	}

	public String getTrainName() {
		return trainName;
	}

	public void setTrainName(String trainName) {
		this.trainName = trainName;
	}

	public String getTrainNumber() {
		return trainNumber;
	}

	public void setTrainNumber(String trainNumber) {
		this.trainNumber = trainNumber;
	}

	public String getTrainSrcTime() {
		return trainSrcTime;
	}

	public void setTrainSrcTime(String trainSrcTime) {
		this.trainSrcTime = trainSrcTime;
	}

	public String getTrainArrTime() {
		return trainArrTime;
	}

	public void setTrainArrTime(String trainArrTime) {
		this.trainArrTime = trainArrTime;
	}

	public String getTrainRunOnDays() {
		return trainRunOnDays;
	}

	public void setTrainRunOnDays(String trainRunOnDays) {
		this.trainRunOnDays = trainRunOnDays;
	}

}
