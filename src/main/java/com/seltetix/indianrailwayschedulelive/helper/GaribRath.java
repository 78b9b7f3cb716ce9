/*
 * Seat-map screen showing the Garib Rath coach image.
 */
package com.seltetix.indianrailwayschedulelive.helper;

import com.seltetix.indianrailwayschedulelive.R;

public class GaribRath extends CoachSeatMap {

	public GaribRath() {
		super(R.drawable.map_garib_rath);
	}
}
