/*
 * Hosts the app's screens as fragments in frame_container: a fresh launch shows Find Trains, and
 * each options-menu choice builds a new fragment of the matching type and swaps it in through
 * showFragment. The resume, pause and back hooks also hand the activity to AdsHelper.
 */
package com.seltetix.indianrailwayschedulelive;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.seltetix.indianrailwayschedulelive.fragment.FairEnquiryFragment;
import com.seltetix.indianrailwayschedulelive.fragment.FindTrainFragment;
import com.seltetix.indianrailwayschedulelive.fragment.MainSeatAvailabiltyFragment;
import com.seltetix.indianrailwayschedulelive.fragment.MainTrainRouteFragment;
import com.seltetix.indianrailwayschedulelive.fragment.PNRStatusFragment;
import com.seltetix.indianrailwayschedulelive.fragment.SeatMapFragment;
import com.seltetix.indianrailwayschedulelive.fragment.SendFeedbackFragment;
import com.seltetix.indianrailwayschedulelive.util.AdsHelper;

/**
 * Main screen, opened by SplashActivity. Shows Find Trains first; the options menu in the action
 * bar replaces the shown screen with the one it names.
 */
public class StartActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.start_activity);
		// Only on a first launch; after recreation the fragment manager restores the shown
		// fragment, and replacing it here would reset the screen to Find Trains.
		if (savedInstanceState == null) {
			showFragment(new FindTrainFragment());
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.start_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Each known item builds a fresh fragment even if that screen is already shown, so its
		// fields start over; other ids go to the superclass and its answer is returned.
		int id = item.getItemId();
		if (id == R.id.menu_find_train) {
			showFragment(new FindTrainFragment());
		} else if (id == R.id.menu_pnr_status) {
			showFragment(new PNRStatusFragment());
		} else if (id == R.id.menu_train_route) {
			showFragment(new MainTrainRouteFragment());
		} else if (id == R.id.menu_seat_availability) {
			showFragment(new MainSeatAvailabiltyFragment());
		} else if (id == R.id.menu_fare_enquiry) {
			showFragment(new FairEnquiryFragment());
		} else if (id == R.id.menu_seat_map) {
			showFragment(new SeatMapFragment());
		} else if (id == R.id.menu_feedback) {
			showFragment(new SendFeedbackFragment());
		} else {
			return super.onOptionsItemSelected(item);
		}
		return true;
	}

	private void showFragment(Fragment fragment) {
		// replace drops whatever frame_container held, and with no back stack entry Back leaves
		// the activity instead of returning to the previous screen; commit takes effect later on
		// the main thread.
		getFragmentManager().beginTransaction()
				.replace(R.id.frame_container, fragment).commit();
	}

	@Override
	public void onResume() {
		super.onResume();
		AdsHelper.onResumeAds(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		AdsHelper.onPauseAds(this);
	}

	@Override
	public void onBackPressed() {
		AdsHelper.onBackpressAds(this);
		super.onBackPressed();
	}
}
