/*
 * Takes a five-character train number, requests that train's route from the API, and lists each
 * stop's full name, scheduled departure and arrival, distance and day. The button handler checks
 * connectivity and the number's length, then starts TrainRouteAsysTask. Its doInBackground fetches
 * and parses the JSON into Listroute, and its onPostExecute binds that list to a new
 * TrainRouteAdapter on the UI thread. Listroute is the state shared between the two task steps.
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
import android.widget.ListView;
import android.widget.Toast;

import com.seltetix.indianrailwayschedulelive.R;
import com.seltetix.indianrailwayschedulelive.adapter.TrainRouteAdapter;
import com.seltetix.indianrailwayschedulelive.helper.ConnectionDetector;
import com.seltetix.indianrailwayschedulelive.modal.Constants;
import com.seltetix.indianrailwayschedulelive.modal.TrainRoute;
import com.seltetix.indianrailwayschedulelive.util.AdsHelper;

import java.io.IOException;
import java.util.ArrayList;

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

public class MainTrainRouteFragment extends Fragment {

	String trainCode,schdept,scharr,dis,day,fullname;
	Button btnroute;
	EditText editNumber;
	LinearLayout lyroute;
	Boolean isInternetPresent = false;
	ConnectionDetector cd;
	ListView listview;
	/**
	 * Replaced by each run of the task, then read by onPostExecute to build the adapter.
	 */
	ArrayList<TrainRoute> Listroute = new ArrayList<TrainRoute>();	
	TrainRouteAdapter adapter;
	
	
	public MainTrainRouteFragment(){}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View v = inflater.inflate(R.layout.main_train_route_fragment,
				container, false);
		listview = (ListView) v.findViewById(R.id.listRoute);
		btnroute = (Button) v.findViewById(R.id.btnRoute);
		lyroute = (LinearLayout) v.findViewById(R.id.lyRoute);
		editNumber = (EditText) v.findViewById(R.id.editTrainNumber);
		
		// INVISIBLE keeps the result area's space; the first button press makes it visible.
		lyroute.setVisibility(LinearLayout.INVISIBLE);
		cd = new ConnectionDetector(getActivity());
		
		btnroute.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// The ad load and reveal run on every press, before the connectivity and input
				// checks.
				AdsHelper.loadBannerAds(getActivity());
				lyroute.setVisibility(LinearLayout.VISIBLE);
				
				isInternetPresent = cd.isConnectingToInternet();
				
				if(isInternetPresent){
					
					trainCode=editNumber.getText().toString().trim();
				
				// The length checks use the trimmed text. Only exactly 5 characters sends a
				// request; any other length gives an error.
				if (trainCode.length() == 0) {

					editNumber.setError("Please Enter Train Number.");
				} else if (trainCode.length() != 5) {

					editNumber.setError("Please Enter correct Train Number.");

				} else {
					
					// The train number goes into the path encoded as a path segment.
					new TrainRouteAsysTask().execute(Constants.apiUrl() + "/route/train/"+Uri.encode(trainCode)+"/apikey/"+Constants.APIKEY);
				}
				
				}else {

					// When offline, no validation runs and no request is sent; only this dialog
					// appears, with the cancel icon.
					showAlertDialog(getActivity(), "No Internet Connection",
							"You don't have internet connection.", false);
				}
				
			}
		});
		return v;
	}
	
	/**
	 * Shows a one-button dialog whose icon follows status; the empty listener still lets OK close
	 * it, since alert dialog buttons dismiss on click.
	 */
	public void showAlertDialog(Context context, String title, String message,
			Boolean status) {  
        AlertDialog alertDialog = new AlertDialog.Builder(context).create();

        alertDialog.setTitle(title);

        alertDialog.setMessage(message);
 
        alertDialog.setIcon((status) ? R.drawable.success_icon : R.drawable.cancled_icon);
  
        alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            
            }
        });

        alertDialog.show();
    }
	
  /**
   * The task runs in three steps. onPreExecute shows a blocking progress dialog, doInBackground
   * loads and parses the route, and onPostExecute closes the dialog and binds the result.
   */
  public class  TrainRouteAsysTask extends AsyncTask<String, Void, Boolean>{
		  private ProgressDialog pDialog;
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				pDialog = new ProgressDialog(getActivity());
				pDialog.setMessage("Loading, please wait");
				pDialog.setTitle("Connecting server");
				pDialog.show();
				// The dialog cannot be dismissed with back; only onPostExecute's cancel closes it.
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
							HttpClient client = new DefaultHttpClient();
							// params[0] is the full route URL built in the click handler.
							HttpGet get = new HttpGet(params[0]);
							HttpResponse response = client.execute(get);							
							  // The new list is created after the request returns and before the
							  // status check, so any non-200 status shows an empty list. An
							  // exception thrown by execute leaves the previous route in place.
							  Listroute = new ArrayList<TrainRoute>();
							if(response.getStatusLine().getStatusCode() == 200) {
							
								  HttpEntity entity = response.getEntity();
					                String data = EntityUtils.toString(entity);
					                JSONObject jsonRootObject = new JSONObject(data);
					                // A reply without a "route" array throws JSONException, which
					                // is caught below with a toast, and the empty list is then
					                // shown.
					                JSONArray routeArray = jsonRootObject.getJSONArray("route");
									
					                for(int i=0;i<routeArray.length();i++){
					                	
					                	TrainRoute route = new TrainRoute();
					                    JSONObject routeobject = routeArray.getJSONObject(i);
					                    // Every stop object is logged at error level under the tag
					                    // "Routeobject".
					                    Log.e("Routeobject", "routeobject "+routeobject);
					                    
					                    
					                    // All five keys must be present as strings. A missing one
					                    // throws JSONException, and the stops parsed before it
					                    // remain in Listroute and are displayed.
					                    route.setFullName(routeobject.getString("fullname"));
					                    route.setSchDeptTime(routeobject.getString("schdep"));
					                    route.setSchArrTime(routeobject.getString("scharr"));
					                    route.setDistance(routeobject.getString("distance"));
					                    route.setDay(routeobject.getString("day"));
					                   
					                    Listroute.add(route);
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
		
				protected void onPostExecute(Boolean result) {
					super.onPostExecute(result);
					// The dialog is cancelled before the activity check, so it closes even when
					// the fragment has been detached.
					pDialog.cancel();
					// A fragment detached meanwhile, as by rotation, has no activity to show the result in.
					if (getActivity() == null) {
						return;
					}
					
					// A fresh adapter wraps the current Listroute on every run, replacing whatever
					// the list showed before.
					adapter = new TrainRouteAdapter(getActivity(),R.layout.custom_list_route_train,Listroute);
					listview.setAdapter(adapter);
					adapter.notifyDataSetChanged();
				
					
			}
			
	
  }
}
