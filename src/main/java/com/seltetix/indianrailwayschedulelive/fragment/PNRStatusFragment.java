/*
 * Looks up a ten-character PNR and fills a panel with its journey details. A click on the button
 * checks connectivity and the input length, then starts PnrStatusAsysTask with a request URL. The
 * task shows a blocking progress dialog and fetches and parses the JSON off the UI thread into the
 * fragment's fields. Its onPostExecute then copies those fields into the text views, or hides the
 * panel on failure. The fields and the two passenger buffers are fragment state shared by every
 * lookup: they are written in the background step and read afterwards on the UI thread.
 */
package com.seltetix.indianrailwayschedulelive.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.seltetix.indianrailwayschedulelive.R;
import com.seltetix.indianrailwayschedulelive.helper.ConnectionDetector;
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

public class PNRStatusFragment extends Fragment{

	/**
	 * Result views inside lyshow; each one receives one parsed field in onPostExecute.
	 */
	TextView tvtrainnumber,tvdate,tvfrom,tvto,tvbookingstatus,tvcurrentstatus,
	tvchart,tvtrainname,tvclass;
	EditText edittext;
	Button btngetstatus;
	String str = "";
	int number = 0;
	/**
	 * Asked on each click rather than once, so connectivity is read at the moment of the request.
	 */
	ConnectionDetector cd;
	Boolean isInternetPresent = false;
	LinearLayout lyshow;
	/**
	 * Written by doInBackground and read by onPostExecute; a failed lookup can leave older or
	 * partly replaced values here, which is why the panel is hidden in that case.
	 */
	String pnrnumObj,
	trainNumObj,
	trainNameObj,
	datejourneyobj,
	from,
	to,
	chartObj,
	bookingObj,
	currentObj,
	classObj;
	
	/**
	 * Collect the per-passenger booking and current statuses across the loop in doInBackground.
	 */
	StringBuffer sb, sbCurrent;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View view =  inflater.inflate(R.layout.activity_pnr_status,container,false);
		tvdate = (TextView) view.findViewById(R.id.tvDateJourney);
		tvfrom = (TextView) view.findViewById(R.id.tvfrom);
		tvto = (TextView) view.findViewById(R.id.tvTo);
		tvtrainnumber = (TextView) view.findViewById(R.id.tvtrainNum);
		tvtrainname = (TextView) view.findViewById(R.id.tvtrainName);
		tvbookingstatus = (TextView) view.findViewById(R.id.tvbookingStatus);
		tvcurrentstatus = (TextView) view.findViewById(R.id.tvCurrentStatus);
		tvchart = (TextView) view.findViewById(R.id.tvChartPrepared);
		tvclass = (TextView) view.findViewById(R.id.tvClass);
		 
		edittext = (EditText) view.findViewById(R.id.editPnrNumber);
		
		lyshow = (LinearLayout) view.findViewById(R.id.lyPnrDataShow);
		btngetstatus = (Button) view.findViewById(R.id.btnGetStatus);
		cd = new ConnectionDetector(getActivity());
		// Hidden until a valid PNR is submitted, so empty result views are not shown.
		lyshow.setVisibility(View.INVISIBLE);
		
		btngetstatus.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				// Ads load on every click, before the connectivity check, so they are requested
				// even when offline.
				AdsHelper.loadBannerAds(getActivity());
				
				isInternetPresent = cd.isConnectingToInternet();
				
				if(isInternetPresent){
			
				String pnrnumber = edittext.getText().toString().trim();
			
				// The checks and the URL use the trimmed value. Any length but 10 gets an error and
				// no request.
				if(pnrnumber.length() == 0) {
					edittext.setError("Please Enter PNR Number.");
				}
				else if(pnrnumber.length() != 10) {
					edittext.setError("Please Enter correct PNR Number.");
				}
				else {
					// Uri.encode escapes the PNR as a path segment. Each valid click runs a new
					// task, and the panel is made visible at once, before any result;
					// onPostExecute hides it again if the lookup fails.
					new PnrStatusAsysTask().execute(Constants.apiUrl() + "/pnr_status/pnr/"+Uri.encode(pnrnumber)+"/apikey/"+Constants.APIKEY);
					
					lyshow.setVisibility(View.VISIBLE);
				}
				
			} else {
				// Passing false makes showAlertDialog pick the cancel icon.
				showAlertDialog(getActivity(),"No Internet Connection","You don't have internet connection.",false);
			}
				
			}
		});
		
		
		// Allocated once per view and shared by every PnrStatusAsysTask that this view starts.
		sb = new StringBuffer();
		sbCurrent = new StringBuffer();
		return view;
		}
	
	/**
	 * Runs one lookup: the dialog on the UI thread, network and parsing in the background, and
	 * display back on the UI thread. The Boolean result tells onPostExecute whether the fields
	 * hold fresh data.
	 */
	public class PnrStatusAsysTask extends AsyncTask<String, Void, Boolean> {

		private ProgressDialog pDialog;
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new ProgressDialog(getActivity());

			pDialog.setMessage("Loading, please wait");
			pDialog.setTitle("Connecting server");

			pDialog.show();

			// Non-cancelable, so the dialog stays up until onPostExecute cancels it.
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
				
				// The URL arrives as the first argument passed to execute.
				HttpGet get = new HttpGet(params[0]);
				
				HttpResponse response = client.execute(get);
				
				 // Only status 200 is parsed; any other code skips the block and falls through to
				 // return false without a toast.
				 if (response.getStatusLine().getStatusCode() == 200) {
		                
					 HttpEntity entity = response.getEntity();

		                String data = EntityUtils.toString(entity);
		                
		                Log.e("Data", "url data" + data);
		                
		                // A missing key or wrong type below makes getString, getJSONObject or
		                // getJSONArray throw JSONException, which ends parsing and returns false;
		                // fields assigned before the throw keep their new values.
		                JSONObject jsonobj = new JSONObject(data);
		                
		                Log.e("Data", "jsonObject " +jsonobj);
		                
		               pnrnumObj = jsonobj.getString("pnr");
		               
		               Log.e("Data", "PNR NO " +pnrnumObj);
		               
		               trainNumObj = jsonobj.getString("train_num");
		               Log.e("Data", "train num " +trainNumObj);
		               trainNameObj = jsonobj.getString("train_name");
		               Log.e("Data", "train name " +trainNameObj);
		               datejourneyobj = jsonobj.getString("doj");
		               Log.e("Data", "doj " +datejourneyobj);
		               chartObj = jsonobj.getString("chart_prepared");
		               Log.e("Data", "chart " +chartObj);
		               classObj = jsonobj.getString("class");
		               Log.e("Data", "class " +classObj);
		               
		               // Stations are nested objects; only their name member is kept.
		               JSONObject fromobj = jsonobj.getJSONObject("from_station");
		               from = fromobj.getString("name");
		               Log.e("Data", "station from " +from);
		               
		               JSONObject Toobj = jsonobj.getJSONObject("to_station");
		               to = Toobj.getString("name");
		               Log.e("Data", "station to " +to);
		               
		               JSONArray passngrArray = jsonobj.getJSONArray("passengers");
		               
		               // Clears passengers from an earlier lookup, because the buffers belong to
		               // the fragment and outlive each task.
		               sb.setLength(0);
		               sbCurrent.setLength(0);
		               
		               for (int i = 0; i < passngrArray.length(); i++) {
						
		            	   
		            	   JSONObject jrealobject = passngrArray.getJSONObject(i);
		            	   
		            	   Log.e("jobject", "passngr " +jrealobject);
		            	   
		            	    // Booking and current status each have their own buffer. With passengers
		            	    // (B1,C1) and (B2,C2), bookingObj ends as "B1,B2," and currentObj
		            	    // as "C1,C2,". An empty array leaves both unchanged.
		            	    bookingObj = sb.append(jrealobject.getString("booking_status") + ",").toString();
		            	    
		            	   Log.e("jobject", "bookingObj " +bookingObj);
		            	   
		            	   currentObj = sbCurrent.append(jrealobject.getString("current_status") + ",").toString();
		            	   
		            	   Log.e("jobject", "currentObj " +currentObj);
		            	   
		            	  
		            	   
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
			
			// Reached on a non-200 response or a caught exception. onPostExecute then hides the
			// panel instead of showing the fields.
			return false;
		}
		
		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			
			// Cancelled before the activity check, so the dialog is closed even when the result is
			// dropped.
			pDialog.cancel();
			// A fragment detached meanwhile, as by rotation, has no activity to show the result in.
			if (getActivity() == null) {
				return;
			}
			
			// A failed lookup leaves the fields stale or null, so none of them is shown.
			if (!result) {
				lyshow.setVisibility(View.INVISIBLE);
				Toast.makeText(getActivity(), "Unable to fetch data from server", Toast.LENGTH_LONG).show();
				return;
			}
			
			// String concatenation turns a null field into the text "null".
			tvdate.setText(""+datejourneyobj);
			tvfrom.setText(""+from);
			tvto.setText(""+to);
			tvtrainnumber.setText(""+trainNumObj);
			tvtrainname.setText(""+trainNameObj);
			tvbookingstatus.setText(""+bookingObj);
			tvcurrentstatus.setText(""+currentObj);
			tvchart.setText(""+chartObj);
			tvclass.setText(""+classObj);
			
		}
		
	}
	
	/**
	 * Builds and shows a one-button alert, where status picks the success or the cancel icon. The
	 * OK listener does nothing, so tapping it only closes the dialog. The deprecation suppression
	 * covers the two-argument setButton call.
	 */
	@SuppressWarnings("deprecation")
	public void showAlertDialog(Context context, String title, String message,Boolean status) {
		AlertDialog alertDialog = new AlertDialog.Builder(context).create();
 
		// Setting Dialog Title
		alertDialog.setTitle(title);
 
		// Setting Dialog Message
		alertDialog.setMessage(message);
 
		// Setting alert dialog icon
		alertDialog.setIcon((status) ? R.drawable.success_icon : R.drawable.cancled_icon);
 
		// Setting OK Button
		alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				
			}
		});
 
		// Showing Alert Message
		alertDialog.show();
	}
	
}
