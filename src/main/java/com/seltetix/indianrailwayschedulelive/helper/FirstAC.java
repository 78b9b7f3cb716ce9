/*
 * Seat-map screen showing the first AC coach image.
 */
package com.seltetix.indianrailwayschedulelive.helper;

import com.seltetix.indianrailwayschedulelive.R;

public class FirstAC extends CoachSeatMap {

	public FirstAC() {
		super(R.drawable.map_first_ac);
	}
}
