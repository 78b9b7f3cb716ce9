/*
 * Shows a train's scheduled stops as a list. onCreateView reads the train number from the fragment
 * arguments. When ConnectionDetector reports a connection, it starts TrainRouteAsysTask on a route
 * URL and binds an adapter over Listroute; otherwise it shows an alert. Behind a progress dialog
 * the user cannot dismiss, the task parses the JSON route array into its own rows off the UI
 * thread. Unless the fragment has lost its activity, onPostExecute copies the rows into Listroute,
 * refreshes the adapter and shows a toast on failure.
 */
package com.seltetix.indianrailwayschedulelive.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.seltetix.indianrailwayschedulelive.R;
import com.seltetix.indianrailwayschedulelive.adapter.TrainRouteAdapter;
import com.seltetix.indianrailwayschedulelive.helper.ConnectionDetector;
import com.seltetix.indianrailwayschedulelive.modal.Constants;
import com.seltetix.indianrailwayschedulelive.modal.TrainRoute;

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

public class TrainRouteFragment extends Fragment {
    ListView listview;
    String number;
    ConnectionDetector cd;
    // Internet detector
    Boolean isInternetPresent = false;
    ArrayList<TrainRoute> Listroute;
    TrainRouteAdapter adapter;

    /**
     * The background task writes these for each stop in turn, and in this class they are read only
     * by its log calls. The TrainRoute setters read the JSON again rather than using these fields.
     */
    String fullname, schdept, scharr, dis, day;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.train_route_fragment, container, false);

        Listroute = new ArrayList<TrainRoute>();
        // This is looked up before the connection check, unlike the adapter, which is created only
        // when online.
        listview = (ListView) v.findViewById(R.id.trainRouteList);

        // train number passed in the fragment arguments
        Bundle bundle = this.getArguments();

        // Without an arguments bundle, this line throws. If the trainNumber key is missing, the
        // text null goes into the URL.
        number = bundle.getString("trainNumber");
        Log.e("Key", "Train Number = " + number);
        cd = new ConnectionDetector(getActivity());
        // check Internet connection

        isInternetPresent = cd.isConnectingToInternet();

        if (isInternetPresent) {
            // The task starts before the adapter exists, which works because onPostExecute is
            // posted to this same UI thread and cannot run until this method returns.
            new TrainRouteAsysTask().execute(Constants.apiUrl() + "/route/train/"
                    + number + "/apikey/" + Constants.APIKEY);
            // The adapter wraps Listroute, which onPostExecute fills from the task's rows before
            // notifyDataSetChanged.
            adapter = new TrainRouteAdapter(getActivity(),
                    R.layout.custom_list_route_train, Listroute);
            listview.setAdapter(adapter);
        } else {
            // When offline, no task runs and the list gets no adapter.
            showAlertDialog(getActivity(), "No Internet Connection",
                    "You don't have internet connection.", false);
        }

        return v;
    }

    /**
     * Shows a one-button alert with the success icon when status is true and the cancelled icon
     * otherwise. The empty OK listener leaves the button only to close the dialog.
     */
    public void showAlertDialog(Context context, String title, String message,
                                Boolean status) {
        AlertDialog alertDialog = new AlertDialog.Builder(context).create();

        // Setting Dialog Title
        alertDialog.setTitle(title);

        // Setting Dialog Message
        alertDialog.setMessage(message);

        // Setting Icon to Dialog
        alertDialog.setIcon((status) ? R.drawable.success_icon
                : R.drawable.cancled_icon);

        // Setting OK Button
        alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        // Showing Alert Message

        alertDialog.show();

    }

    /**
     * Takes the URL as its single parameter and returns true only when a 200 response has been
     * parsed in full.
     */
    public class TrainRouteAsysTask extends AsyncTask<String, Void, Boolean> {
        private ProgressDialog pDialog;
        // Parsed off the UI thread; the adapter's list gets them on the UI thread in onPostExecute.
        private ArrayList<TrainRoute> rows = new ArrayList<TrainRoute>();

        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(getActivity());
            pDialog.setMessage("Loading, please wait");
            pDialog.setTitle("Connecting server");
            pDialog.show();
            // The dialog can only be closed by the cancel in onPostExecute.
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
                HttpGet get = new HttpGet(params[0]);
                HttpResponse response = client.execute(get);
                // Any other status code returns false below with no toast from here, and
                // onPostExecute then shows its general failure toast.
                if (response.getStatusLine().getStatusCode() == 200) {
                    HttpEntity entity = response.getEntity();
                    String data = EntityUtils.toString(entity);
                    JSONObject jsonobject = new JSONObject(data);
                    JSONArray routeArray = jsonobject.getJSONArray("route");
                    // Each stop must have fullname, schdep, scharr, distance and day. The first
                    // missing key throws JSONException and ends the loop, with the earlier stops
                    // already in rows.
                    for (int i = 0; i < routeArray.length(); i++) {
                        TrainRoute Route = new TrainRoute();
                        JSONObject routeobject = routeArray.getJSONObject(i);
                        Log.e("Routeobject", "routeobject " + routeobject);

                        fullname = routeobject.getString("fullname");
                        Log.e("Routeobject", "fullname " + fullname);

                        schdept = routeobject.getString("schdep");
                        Log.e("Routeobject", "schdept" + schdept);
                        scharr = routeobject.getString("scharr");
                        Log.e("Routeobject", "scharr" + scharr);
                        dis = routeobject.getString("distance");
                        Log.e("Routeobject", "dis" + dis);
                        day = routeobject.getString("day");
                        Log.e("Routeobject", "day" + day);


                        // Setting all values in listview
                        Route.setFullName(routeobject.getString("fullname"));
                        Route.setSchDeptTime(routeobject.getString("schdep"));
                        Route.setSchArrTime(routeobject.getString("scharr"));
                        Route.setDistance(routeobject.getString("distance"));
                        Route.setDay(routeobject.getString("day"));
                        rows.add(Route);
                    }

                    return true;

                }
            } catch (ClientProtocolException e) {
                // Each exception type posts its own toast through showToast, because this runs off
                // the UI thread. onPostExecute then adds a second, general toast.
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

            // The dialog is cancelled before the activity check, so it is closed on both paths.
            pDialog.cancel();
            // A fragment detached meanwhile, as by rotation, has no activity to show the result in.
            if (getActivity() == null) {
                return;
            }
            // Rows are added even when result is false, so a parse that broke part way shows the
            // stops read before the error, followed by the failure toast.
            Listroute.addAll(rows);
            adapter.notifyDataSetChanged();
            if (!result) {
                Toast.makeText(getActivity(), "Unable to fetch data from server", Toast.LENGTH_LONG).show();
            }

        }

    }
}
