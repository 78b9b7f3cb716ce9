/*
 * Shows a train's live running status for one date as a list. onCreateView reads the train number
 * and a dash-separated date from the fragment arguments and reorders the date parts. When
 * ConnectionDetector reports a connection, it starts TrainStatusAsysTask on a URL built from them
 * and binds an adapter over listStatus; otherwise it shows an alert. Behind a progress dialog, the
 * task downloads the JSON route array and parses it into its own rows off the UI thread.
 * onPostExecute then copies those rows into listStatus and refreshes the adapter.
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
import com.seltetix.indianrailwayschedulelive.adapter.CurrentStatusAdapter;
import com.seltetix.indianrailwayschedulelive.helper.ConnectionDetector;
import com.seltetix.indianrailwayschedulelive.modal.Constants;
import com.seltetix.indianrailwayschedulelive.modal.CurrentStatus;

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

public class TrainCurrentStatusFragment extends Fragment {

    /**
     * This is looked up only when a connection is present, so it stays null on the offline path.
     */
    ListView listview;
    String number, doj;
    ConnectionDetector cd;
    // Internet detector
    Boolean isInternetPresent = false;
    ArrayList<CurrentStatus> listStatus;
    CurrentStatusAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.train_current_status, container, false);
        listStatus = new ArrayList<CurrentStatus>();
        cd = new ConnectionDetector(getActivity());
        Bundle bundle = getArguments();

        // The arguments must hold trainNumber and doj. A null bundle fails here, and a missing doj
        // fails at the split below.
        number = bundle.getString("trainNumber");
        Log.e("Key", "Train Number = " + number);
        doj = bundle.getString("doj");
        Log.e("Key", "date " + doj);
        // doj arrives as dd-MM-yyyy; the API expects yyyyMMdd
        // doj must have three dash-separated parts, or the index lookups throw
        // ArrayIndexOutOfBoundsException. The parts are only reordered and never parsed, so
        // padding and any stray text pass into the URL unchanged.
        String[] sep = doj.split("-");
        String dd = sep[0];
        String MM = sep[1];
        String YYYY = sep[2];
        StringBuffer sb = new StringBuffer();
        sb.append(YYYY);
        sb.append(MM);
        sb.append(dd);
        Log.e("Key", "doj " + sb);
        // check Internet connection

        isInternetPresent = cd.isConnectingToInternet();

        if (isInternetPresent) {
            listview = (ListView) view.findViewById(R.id.trainStatusList);
            // The task starts first, but its onPostExecute is posted to this same UI thread, so it
            // cannot run until the adapter below has been assigned.
            new TrainStatusAsysTask().execute(Constants.apiUrl() + "/live/train/"
                    + number
                    + "/doj/"
                    + sb
                    + "/apikey/" + Constants.APIKEY);
            // The adapter wraps listStatus, which onPostExecute fills from the task's rows before
            // notifyDataSetChanged.
            adapter = new CurrentStatusAdapter(getActivity(),
                    R.layout.custom_train_current_status, listStatus);

            listview.setAdapter(adapter);

        } else {
            // No task is started on this path, so the list is never given an adapter.
            showAlertDialog(getActivity(), "No Internet Connection",
                    "You don't have internet connection.", false);
        }

        return view;

    }

    /**
     * Builds and shows a one-button alert. When status is true it uses the success icon, otherwise
     * the cancelled icon. The OK listener is empty, so pressing it only closes the dialog.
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
     * Runs one GET for the URL passed to execute. Its Boolean result reports whether a 200
     * response was fully parsed, and the parsed rows reach the fragment's list in onPostExecute.
     */
    public class TrainStatusAsysTask extends AsyncTask<String, Void, Boolean> {
        private ProgressDialog pDialog;
        // Parsed off the UI thread; the adapter's list gets them on the UI thread in onPostExecute.
        private ArrayList<CurrentStatus> rows = new ArrayList<CurrentStatus>();

        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(getActivity());
            pDialog.setMessage("Loading, please wait");
            pDialog.setTitle("Connecting server");
            pDialog.show();
            // The dialog cannot be dismissed by the user, so it stays up until onPostExecute
            // cancels it.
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
                // Any other status code skips parsing and returns false, with no toast.
                if (response.getStatusLine().getStatusCode() == 200) {
                    HttpEntity entity = response.getEntity();
                    String data = EntityUtils.toString(entity);
                    JSONObject jsonobject = new JSONObject(data);
                    JSONArray routeArray = jsonobject.getJSONArray("route");
                    // Each element must carry all six keys. A missing key throws JSONException and
                    // ends the loop, leaving the rows parsed so far in rows.
                    for (int i = 0; i < routeArray.length(); i++) {
                        CurrentStatus currentstatus = new CurrentStatus();
                        JSONObject statusobject = routeArray.getJSONObject(i);
                        Log.e("Routeobject", "statusobject " + statusobject);
                        currentstatus.setStationName(statusobject.getString("station"));
                        currentstatus.setStatus(statusobject.getString("status"));
                        currentstatus.setActarr(statusobject.getString("actarr"));
                        currentstatus.setSchdep(statusobject.getString("schdep"));
                        currentstatus.setScharr(statusobject.getString("scharr"));
                        currentstatus.setActdep(statusobject.getString("actdep"));
                        rows.add(currentstatus);
                    }

                    return true;

                }
            } catch (ClientProtocolException e) {
                e.printStackTrace();
                // Each exception kind posts its own toast through showToast, because this method
                // runs off the UI thread.
                showToast("ClientProtocolException ");

            } catch (IOException e) {
                e.printStackTrace();
                showToast("IOException ");

            } catch (JSONException e) {

                showToast("JSONException ");

                e.printStackTrace();

            }
            // This is reached on a non-200 status or after any caught exception.
            return false;

        }

        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);

            pDialog.cancel();
            // Rows are added even when result is false, so a parse that failed part way still
            // shows the stations read before the error. An empty route array adds nothing.
            listStatus.addAll(rows);
            adapter.notifyDataSetChanged();

        }

    }
}
