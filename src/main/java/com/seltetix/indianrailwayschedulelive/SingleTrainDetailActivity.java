/*
 * Shows one train's details, taken from the launching intent's extras, and on a button tap loads a
 * seat availability, current status or route fragment into a shared container. onCreate keeps the
 * extras Bundle in a field and reuses it. Each button adds its keys to that same Bundle and passes
 * it as the new fragment's arguments, so every fragment also gets all the original extras. Ad
 * calls follow the activity's resume and pause.
 */
package com.seltetix.indianrailwayschedulelive;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seltetix.indianrailwayschedulelive.fragment.SeatAvailabiltyFragment;
import com.seltetix.indianrailwayschedulelive.fragment.TrainCurrentStatusFragment;
import com.seltetix.indianrailwayschedulelive.fragment.TrainRouteFragment;
import com.seltetix.indianrailwayschedulelive.util.AdsHelper;

public class SingleTrainDetailActivity extends Activity {

	TextView textName, textNumber, source, dest, textsrctime, textdesttime,
			textrunon;
	Button btnSeat, btnStatus, btnRoute;
	LinearLayout lyfragment;
	String sourceStation, destStation, date, trainNumber;
	/**
	 * Same object as the intent extras. Each click handler writes into it, so keys added by one
	 * button stay present for fragments created later.
	 */
	Bundle bundle;
	/**
	 * Only currentFragment is assigned. Each tap replaces it with a fresh instance.
	 */
	Fragment fragment, currentFragment;
	FragmentManager fragmentManager;
	FragmentTransaction fragmentTransaction;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView adds content, or Android throws.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.train_detail);

		textName = (TextView) findViewById(R.id.tv_trainNameShow);
		textNumber = (TextView) findViewById(R.id.tv_trainNumberShow);
		source = (TextView) findViewById(R.id.tv_srcShow);
		dest = (TextView) findViewById(R.id.tv_destShow);
		textsrctime = (TextView) findViewById(R.id.tv_src_timeShow);
		textdesttime = (TextView) findViewById(R.id.tv_dest_timeShow);
		textrunon = (TextView) findViewById(R.id.tv_dayCodeShow);
		btnSeat = (Button) findViewById(R.id.btnSeat);
		btnStatus = (Button) findViewById(R.id.btnTrainStatus);
		btnRoute = (Button) findViewById(R.id.btnTrainRoute);
		lyfragment = (LinearLayout) findViewById(R.id.ly_fragment);
		// Kept invisible until the first button tap shows it.
		lyfragment.setVisibility(View.INVISIBLE);

		// The activity must be started with extras, because the reads below use this Bundle
		// directly.
		bundle = getIntent().getExtras();
		String trainName = bundle.getString("trainName");
		textName.setText(" " + trainName);
		trainNumber = bundle.getString("trainNumber");
		textNumber.setText(" " + trainNumber);
		sourceStation = bundle.getString("source");
		// Concatenating with "" turns a missing extra (null) into the text "null" instead of
		// failing.
		source.setText("" + sourceStation);

		destStation = bundle.getString("dest");
		dest.setText("" + destStation);

		String trainScrTime = bundle.getString("trainSrcTime");
		textsrctime.setText(" " + trainScrTime);

		String trainArrTime = bundle.getString("trainArrTime");
		textdesttime.setText(" " + trainArrTime);

		String trainRun = bundle.getString("trainRunOn");
		textrunon.setText(" " + trainRun);

		// Not displayed; it is only forwarded to the seat and status fragments.
		date = bundle.getString("date");

		btnSeat.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				lyfragment.setVisibility(View.VISIBLE);
				currentFragment = new SeatAvailabiltyFragment();

				// These four keys carry the same values read from the extras above, so the seat
				// fragment sees trainNumber, source, dest and date.
				bundle.putString("trainNumber", trainNumber);
				bundle.putString("source", sourceStation);
				bundle.putString("dest", destStation);
				bundle.putString("date", date);

				fragmentManager = getFragmentManager();
				currentFragment.setArguments(bundle);
				fragmentTransaction = fragmentManager.beginTransaction();
				// replace removes whatever fragment is in fragment_place, so only one of the three
				// panels is visible at a time. commit schedules the change rather than running it
				// immediately.
				fragmentTransaction.replace(R.id.fragment_place,
						currentFragment);
				fragmentTransaction.commit();

			}
		});

		btnStatus.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Banner ads are reloaded on status and route taps, but not on the seat tap.
				AdsHelper.loadBannerAds(SingleTrainDetailActivity.this);
				lyfragment.setVisibility(View.VISIBLE);
				currentFragment = new TrainCurrentStatusFragment();
				fragmentManager = getFragmentManager();
				bundle.putString("trainNumber", trainNumber);
				// The status fragment reads the journey date under "doj". Because the Bundle is
				// shared, "date" is also present.
				bundle.putString("doj", date);
				currentFragment.setArguments(bundle);
				fragmentTransaction = fragmentManager.beginTransaction();
				fragmentTransaction.replace(R.id.fragment_place,
						currentFragment);
				fragmentTransaction.commit();

			}
		});

		btnRoute.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				AdsHelper.loadBannerAds(SingleTrainDetailActivity.this);
				lyfragment.setVisibility(View.VISIBLE);
				currentFragment = new TrainRouteFragment();
				// The route fragment gets only the train number added; everything else is the
				// original extras.
				bundle.putString("trainNumber", trainNumber);
				fragmentManager = getFragmentManager();
				currentFragment.setArguments(bundle);
				fragmentTransaction = fragmentManager.beginTransaction();
				fragmentTransaction.replace(R.id.fragment_place,
						currentFragment);
				fragmentTransaction.commit();

			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// Forwards the activity lifecycle so the ad views resume and pause with the screen.
		AdsHelper.onResumeAds(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		AdsHelper.onPauseAds(this);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
}
