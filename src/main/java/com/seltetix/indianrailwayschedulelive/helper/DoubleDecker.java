/*
 * Seat-map screen showing the double-decker coach image.
 */
package com.seltetix.indianrailwayschedulelive.helper;

import com.seltetix.indianrailwayschedulelive.R;

public class DoubleDecker extends CoachSeatMap {

	public DoubleDecker() {
		super(R.drawable.map_double_decker);
	}
}
