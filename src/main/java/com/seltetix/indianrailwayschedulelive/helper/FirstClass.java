/*
 * Seat-map screen showing the first class coach image.
 */
package com.seltetix.indianrailwayschedulelive.helper;

import com.seltetix.indianrailwayschedulelive.R;

public class FirstClass extends CoachSeatMap {

	public FirstClass() {
		super(R.drawable.map_first_class);
	}
}
