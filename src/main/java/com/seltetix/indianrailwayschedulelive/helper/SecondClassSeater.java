/*
 * Seat-map screen showing the second class seater coach image.
 */
package com.seltetix.indianrailwayschedulelive.helper;

import com.seltetix.indianrailwayschedulelive.R;

public class SecondClassSeater extends CoachSeatMap {

	public SecondClassSeater() {
		super(R.drawable.map_second_class_seater);
	}
}
