package com.seltetix.indianrailwayschedulelive.helper;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;

import com.seltetix.indianrailwayschedulelive.R;

/**
 * One coach type's seat-map screen, opened from SeatMapFragment: the coach's name is the title
 * (its manifest label) and the map is the image each subclass names.
 */
public abstract class CoachSeatMap extends Activity {

	private final int mapImage;

	protected CoachSeatMap(int mapImage) {
		this.mapImage = mapImage;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.coach_seat_map);
		((ImageView) findViewById(R.id.img_seat_map)).setImageResource(mapImage);
	}
}
