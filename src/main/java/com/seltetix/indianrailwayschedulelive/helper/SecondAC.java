/*
 * Seat-map screen showing the second AC coach image.
 */
package com.seltetix.indianrailwayschedulelive.helper;

import com.seltetix.indianrailwayschedulelive.R;

public class SecondAC extends CoachSeatMap {

	public SecondAC() {
		super(R.drawable.map_second_ac);
	}
}
