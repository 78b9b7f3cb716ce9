/*
 * Seat-map screen showing the third AC coach image.
 */
package com.seltetix.indianrailwayschedulelive.helper;

import com.seltetix.indianrailwayschedulelive.R;

public class ThirdAC extends CoachSeatMap {

	public ThirdAC() {
		super(R.drawable.map_third_ac);
	}
}
