/*
 * Initialises the StartApp ad SDK and shows a full-screen splash layout with the action bar
 * hidden. A background thread waits three seconds, then closes the splash and opens StartActivity.
 */
package com.seltetix.indianrailwayschedulelive;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import com.startapp.android.publish.StartAppSDK;

public class SplashActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		StartAppSDK.init(this, "YOUR_STARTAPP_APP_ID", true);
		setContentView(R.layout.splash_activity);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getActionBar().hide();
		Thread background = new Thread() {

			@Override
			public void run() {

				try {
					sleep(3 * 1000);

				} catch (InterruptedException e) {
					e.printStackTrace();
				} finally {
					finish();
					Intent i = new Intent(getBaseContext(),
							StartActivity.class);
					startActivity(i);
				}
			}
		};
		background.start();

	}
}
