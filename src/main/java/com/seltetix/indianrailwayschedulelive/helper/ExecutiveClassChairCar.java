/*
 * Seat-map screen showing the executive class chair car coach image.
 */
package com.seltetix.indianrailwayschedulelive.helper;

import com.seltetix.indianrailwayschedulelive.R;

public class ExecutiveClassChairCar extends CoachSeatMap {

	public ExecutiveClassChairCar() {
		super(R.drawable.map_executive_chair_car);
	}
}
