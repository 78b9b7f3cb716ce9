/*
 * Seat-map screen showing the sleeper coach image.
 */
package com.seltetix.indianrailwayschedulelive.helper;

import com.seltetix.indianrailwayschedulelive.R;

public class Sleeper extends CoachSeatMap {

	public Sleeper() {
		super(R.drawable.map_sleeper);
	}
}
