/*
 * Seat-map screen showing the AC chair car coach image.
 */
package com.seltetix.indianrailwayschedulelive.helper;

import com.seltetix.indianrailwayschedulelive.R;

public class ACChair extends CoachSeatMap {

	public ACChair() {
		super(R.drawable.map_ac_chair);
	}
}
