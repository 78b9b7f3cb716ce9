/*
 * Checks seat availability for one train journey, which arrives through the fragment's arguments,
 * with class and quota picked from two spinners. onCreateView reads the train number, source,
 * destination and date once, and onItemSelected stores the chosen class and quota. The Go button
 * then builds a request URL from all six values and runs SeatAvailabilityAsysTask. The task
 * fetches and parses the availability list in the background, and onPostExecute writes one status
 * line into tvAvailability.
 */
package com.seltetix.indianrailwayschedulelive.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.seltetix.indianrailwayschedulelive.R;
import com.seltetix.indianrailwayschedulelive.modal.Constants;
import com.seltetix.indianrailwayschedulelive.util.AdsHelper;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SeatAvailabiltyFragment extends Fragment implements AdapterView.OnItemSelectedListener{
	
	Button btngo;
	/**
	 * Route and date come from the arguments; classItem and quotaItem are set only by
	 * onItemSelected and are null until it has run for their spinner.
	 */
	private String source,dest,date,NUMBER,classItem,quotaItem;
	private TextView tvAvailability;
	/**
	 * Status of the last entry parsed; it lives on the fragment, so it survives from one task to
	 * the next.
	 */
	private String statusObj;
	LinearLayout ly;
	ArrayAdapter<CharSequence> arrayadapter,quotaadapter;
	Spinner spinner,spinnerQuota;
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View v = inflater.inflate(R.layout.seat_availability_fragment, container, false);
		btngo = (Button) v.findViewById(R.id.btnGO);
		ly =  (LinearLayout) v.findViewById(R.id.lyId);
		
		spinner = (Spinner) v.findViewById(R.id.spinnerClass);
		spinnerQuota = (Spinner) v.findViewById(R.id.spinnerQuota);
		
		spinner.setOnItemSelectedListener(this);
		tvAvailability = (TextView) v.findViewById(R.id.tv_availability);
		
		// The result area stays hidden until the first Go click.
		ly.setVisibility(View.INVISIBLE);
		
				// The arguments must carry trainNumber, source, dest and date; each becomes one
				// segment of the request URL.
				Bundle bundle = getArguments();
				
				NUMBER = bundle.getString("trainNumber");
				Log.e("Key", "Train Number = "+NUMBER);
				source = bundle.getString("source");
				dest = bundle.getString("dest");
				date = bundle.getString("date");
				
				Log.e("Key", "date "+date);
				
					// Both spinners are filled from string-array resources, and the selected
					// item's text is what goes into the URL.
					arrayadapter = ArrayAdapter.createFromResource(getActivity(), R.array.select_class, android.R.layout.simple_spinner_item);
					arrayadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					spinner.setAdapter(arrayadapter);
					
					quotaadapter = ArrayAdapter.createFromResource(getActivity(), R.array.seclect_quota, android.R.layout.simple_spinner_item);
					quotaadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					spinnerQuota.setAdapter(quotaadapter);
					
					spinner.setOnItemSelectedListener(this);
					spinnerQuota.setOnItemSelectedListener(this);
					
					btngo.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							
							// Shown before the request starts, so any earlier text stays visible
							// until onPostExecute replaces it.
							ly.setVisibility(View.VISIBLE);
							
							AdsHelper.loadBannerAds(getActivity());
							
							ServerRequest();
							
						}
					});
				
				return v;
				
			}
					
	/**
	 * Values are joined into the path without encoding, in the order train, source, dest, date,
	 * class, quota, then the key. For example, train 12345 from A to B gives
	 * .../check_seat/train/12345/source/A/dest/B/...
	 */
	private void ServerRequest(){
				
		new SeatAvailabilityAsysTask()
        .execute(Constants.apiUrl() + "/check_seat/train/"+NUMBER+"/source/"+source+"/dest/"+dest+"/date/"+date+"/class/"+classItem+"/quota/"+quotaItem+"/apikey/"+Constants.APIKEY);
	}
	
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		
		// One callback serves both spinners. Both id checks read the spinner that fired, so a
		// class pick sets only classItem and a quota pick sets only quotaItem.
		spinner = (Spinner) parent;
		spinnerQuota = (Spinner) parent;
		
		if(spinner.getId() == R.id.spinnerClass){
			
			classItem = parent.getItemAtPosition(position).toString();
			
		}
		
		if(spinnerQuota.getId() == R.id.spinnerQuota){
			
			quotaItem = parent.getItemAtPosition(position).toString();
		}
	}

	/**
	 * SeatArray and jrealobject are per task, so every Go click starts with SeatArray null.
	 */
	public class SeatAvailabilityAsysTask extends AsyncTask<String, Void, Boolean> {
		
		private ProgressDialog pDialog;
		private JSONArray SeatArray;
		private JSONObject jrealobject;
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new ProgressDialog(getActivity());

			pDialog.setMessage("Loading, please wait");
			pDialog.setTitle("Connecting server");

			pDialog.show();

			pDialog.setCancelable(false);
		}
		
		// Toasts must be shown on the UI thread, and only while the fragment still has an activity
		private void showToast(final String message) {
			final Activity activity = getActivity();
			if (activity != null) {
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
					}
				});
			}
		}

		@Override
		protected Boolean doInBackground(String... params) {
			
			try {
				
				HttpClient client=new DefaultHttpClient();
				
				HttpGet get = new HttpGet(params[0]);
				
				Log.e("get", ""+get);
				
				HttpResponse response =  client.execute(get);
				
				    
				    // Any code other than 200 skips parsing, which leaves SeatArray null and
				    // returns false.
				    if (response.getStatusLine().getStatusCode() == 200) {
		                
					 HttpEntity entity = response.getEntity();

		                String data = EntityUtils.toString(entity);
		                
		                JSONObject jsonobj = new JSONObject(data);
		                
		                Log.e("jsonobj", " "+jsonobj);
		                
		                SeatArray = jsonobj.getJSONArray("availability");
		                
		                // Each pass overwrites statusObj, so only the last entry survives: with
		                // statuses X, Y and Z, the text shown is Z.
		                for (int i = 0; i < SeatArray.length(); i++) {
							
		                	jrealobject = SeatArray.getJSONObject(i);
		                	
		                    statusObj = jrealobject.getString("status");
		                    
		                    Log.e("data", ""+statusObj);
		                }
		                
		                return true;
		                
		            }
				
			} catch (ClientProtocolException e) {
				e.printStackTrace();
				showToast("ClientProtocolException ");
			} catch (IOException e) {
				e.printStackTrace();
				showToast("IOException ");
			} catch (JSONException e) {
				showToast("JSONException ");
				e.printStackTrace();
			}
			
			return false;
		}
		
		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);

			pDialog.cancel();
			// A fragment detached meanwhile, as by rotation, has no activity to show the result in.
			if (getActivity() == null) {
				return;
			}
			
			// SeatArray stays null when the request failed before parsing
			if (SeatArray == null || SeatArray.length() == 0)
			{
				Log.e("Array", "Unavailability");
				tvAvailability.setText("Unavailability");
			}
			else
			{
				// Reached whenever the array has entries. If parsing failed partway, statusObj
				// holds the last status read, or one from an earlier task, while the toast below
				// still reports failure.
				tvAvailability.setText(""+statusObj);
			}
			
			// Independent of the text chosen above, so a failure can show both a status line and
			// this toast.
			if (!result) {
				Toast.makeText(getActivity(), "Unable to fetch data from server", Toast.LENGTH_LONG).show();
			}

		}
		
	}

	/**
	 * Nothing to reset here: the last stored class and quota stay in place.
	 */
	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		
	}
}
