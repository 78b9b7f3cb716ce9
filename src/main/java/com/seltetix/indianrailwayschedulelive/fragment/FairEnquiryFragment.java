/*
 * Lets the user choose source and destination stations, a journey date and a quota, and type a
 * train number and age, then fetches fares for that trip and lists them. onCreateView wires the
 * views. A date tap opens a picker that writes back through updateLabel. A station tap starts
 * CityNameAndCode for a result, which onActivityResult puts into the matching label. The spinner
 * stores its choice in QuotaItem. The fare button reads these values, builds one GET URL and hands
 * it to FairStatusAsysTask, which parses the reply into fairList off the UI thread and then binds
 * it to the list view.
 */
package com.seltetix.indianrailwayschedulelive.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.seltetix.indianrailwayschedulelive.R;
import com.seltetix.indianrailwayschedulelive.adapter.FairEnqAdapter;
import com.seltetix.indianrailwayschedulelive.helper.CityNameAndCode;
import com.seltetix.indianrailwayschedulelive.helper.ConnectionDetector;
import com.seltetix.indianrailwayschedulelive.modal.Constants;
import com.seltetix.indianrailwayschedulelive.modal.FairStatus;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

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

public class FairEnquiryFragment extends Fragment implements AdapterView.OnItemSelectedListener {
	TextView textsource, textdest, textdate;
	long date;
	String dateString;
	Calendar myCalendar;
	String QuotaItem;
	EditText editNumber, editAge;
	Button btnfare;
	ConnectionDetector cd;
	/**
	 * Refreshed from the ConnectionDetector on every fare button press.
	 */
	Boolean isInternetPresent = false;
	/**
	 * Replaced by the background task on each request and read by onPostExecute, so it always
	 * holds the rows of the latest response.
	 */
	ArrayList<FairStatus> fairList = new ArrayList<FairStatus>();
	ListView listview;
	LinearLayout lydataShow;
	String deststation, sourcestation, dateTime, Age, Number;
	ImageButton img;
	Spinner spinner;
	/**
	 * Scratch array for splitting a station label; element 1 is taken as the station code.
	 */
	String[] separated;
	/**
	 * The request codes tell onActivityResult which label receives the picked station name.
	 */
	public static final int REQUEST_DEST_CODE = 0;
	public static final int REQUEST_SOURCE_CODE = 1;
	public static final int RESULT_OK = 1;
	FairEnqAdapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fair_enquiry_fragment, container,
				false);
		listview = (ListView) v.findViewById(R.id.listFare);
		textdate = (TextView) v.findViewById(R.id.tvDatefare);
		textsource = (TextView) v.findViewById(R.id.tv_source);
		textdest = (TextView) v.findViewById(R.id.tv_dest);
		editNumber = (EditText) v.findViewById(R.id.editTrainNumber);
		editAge = (EditText) v.findViewById(R.id.editage);
		lydataShow = (LinearLayout) v.findViewById(R.id.lyFare);
		btnfare = (Button) v.findViewById(R.id.btnFare);
		spinner = (Spinner) v.findViewById(R.id.spinnerquota);
		spinner.setOnItemSelectedListener(this);
		// The result panel stays hidden until the first fare button press, which shows it even
		// when validation then fails.
		lydataShow.setVisibility(View.INVISIBLE);
		// Needs textdate already found; it fills the label with today's date so a request works
		// without opening the picker.
		currentDate();
		cd = new ConnectionDetector(getActivity());
		ArrayAdapter<CharSequence> arrayadapter = ArrayAdapter
				.createFromResource(getActivity(), R.array.seclect_quota,
						android.R.layout.simple_spinner_item);
		arrayadapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(arrayadapter);
		// Starts at the current time, so the picker first opens on today and later reopens on the
		// last chosen day.
		myCalendar = Calendar.getInstance();
		// This local name shadows the long field date inside onCreateView.
		final DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear,
					int dayOfMonth) {
				myCalendar.set(Calendar.YEAR, year);
				myCalendar.set(Calendar.MONTH, monthOfYear);
				myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
				updateLabel();
			}
		};
		textdate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				new DatePickerDialog(getActivity(), date, myCalendar
						.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
						myCalendar.get(Calendar.DAY_OF_MONTH)).show();
			}
		});
		textsource.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent cityintent = new Intent(getActivity(),
						CityNameAndCode.class);
				startActivityForResult(cityintent, REQUEST_SOURCE_CODE);
			}
		});
		textdest.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent cityintent = new Intent(getActivity(),
						CityNameAndCode.class);
				startActivityForResult(cityintent, REQUEST_DEST_CODE);
			}
		});
		btnfare.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				lydataShow.setVisibility(View.VISIBLE);
				isInternetPresent = cd.isConnectingToInternet();
				// check for Internet status
				if (isInternetPresent) {
					Number = editNumber.getText().toString().trim();
					Age = editAge.getText().toString().trim();
					// Lengths are checked on the trimmed value that goes into the URL. Only
					// exactly five characters sends a request; any other length shows an error.
					if (Number.length() == 0) {
						editNumber.setError("Please Enter Train Number.");
					} else if (Number.length() != 5) {
						editNumber.setError("Please Enter correct Train Number.");
					} else {
						dateTime = textdate.getText().toString().trim();
						try {
							String source = textsource.getText().toString()
									.trim().toLowerCase();
							// The label is split on "-" and the trimmed second piece is used. For
							// example, "New Delhi - NDLS" is lowercased, split into "new delhi "
							// and " ndls", and gives "ndls". A label without a dash throws here,
							// the catch below logs it, and the station keeps its old value.
							separated = source.split("-");
							sourcestation = separated[1].trim();
							String dest = textdest.getText().toString().trim()
									.toLowerCase();
							separated = dest.split("-");
							deststation = separated[1].trim();
						} catch (Exception e) {
							e.printStackTrace();
						}
						// The toast appears when either station is still null.
						if ((sourcestation) == null
								|| (deststation) == null) {
							Toast.makeText(getActivity(), "Please choose the station",
									100).show();
						} else if (sourcestation != null
								&& deststation != null) {
							// The typed number and age are encoded as path segments; the rest is
							// joined as is. The date is in the dd-MM-yyyy form set by updateLabel
							// or currentDate, and the quota is the spinner label.
							new FairStatusAsysTask()
									.execute(Constants.apiUrl() + "/fare/train/"
											+ Uri.encode(Number)
											+ "/source/"
											+ sourcestation
											+ "/dest/"
											+ deststation
											+ "/age/"
											+ Uri.encode(Age)
											+ "/quota/"
											+ QuotaItem
											+ "/doj/"
											+ dateTime
											+ "/apikey/" + Constants.APIKEY);
						}
					}
				}else{
					// Internet connection is not present
					// Ask user to connect to Internet
					showAlertDialog(getActivity(), "No Internet Connection",
							"You don't have internet connection.", false);	
				}
			}
		});
		return v;
	}
	/**
	 * The status flag only picks the icon: true shows the success icon, false the cancelled one.
	 */
	public void showAlertDialog(Context context, String title, String message,
			Boolean status) {
		AlertDialog alertDialog = new AlertDialog.Builder(context).create();

		// Setting Dialog Title
		alertDialog.setTitle(title);

		// Setting Dialog Message
		alertDialog.setMessage(message);

		// Setting alert dialog icon
		alertDialog.setIcon((status) ? R.drawable.success_icon
				: R.drawable.cancled_icon);

		// Setting OK Button
		alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
			// Empty on purpose: pressing the button closes the dialog with nothing else to do.
			public void onClick(DialogInterface dialog, int which) {
			}
		});

		// Showing Alert Message
		alertDialog.show();
	}
	@SuppressLint("SimpleDateFormat")
	private void updateLabel() {
		String myFormat = "dd-MM-yyyy";
		SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
		textdate.setText(sdf.format(myCalendar.getTime()));
	}

	@SuppressLint("SimpleDateFormat")
	private void currentDate() {
		// Uses the same pattern as updateLabel, so textdate has one format whether or not the user
		// picked a date.
		date = System.currentTimeMillis();
		String myFormat = "dd-MM-yyyy";
		SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
		dateString = sdf.format(date);
		textdate.setText(dateString);
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// Stores the visible label of the chosen entry, which goes into the URL without encoding.
		QuotaItem = parent.getItemAtPosition(position).toString();
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The extras are read only when the result code matches, and the same "cityname" value
		// serves both labels. The request code alone decides which label gets it.
		if (resultCode == RESULT_OK) {
			String stationName = data.getExtras().getString("cityname");
			if (requestCode == REQUEST_SOURCE_CODE) {
				textsource.setText(stationName);

			} else if (requestCode == REQUEST_DEST_CODE) {
				textdest.setText(stationName);
			}
		}
	}

	/**
	 * onPreExecute shows a blocking progress dialog. doInBackground downloads the reply and fills
	 * fairList. onPostExecute closes the dialog and binds fairList to the list view.
	 */
	public class FairStatusAsysTask extends AsyncTask<String, Void, Boolean> {
		private ProgressDialog pDialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new ProgressDialog(getActivity());
			pDialog.setMessage("Loading, please wait");
			pDialog.setTitle("Connecting server");
			pDialog.show();
			// A dialog that can't be cancelled stays up until onPostExecute cancels it.
			pDialog.setCancelable(false);
		}

		// Toasts must be shown from the UI thread, and only while the fragment still has an activity
		private void showToast(final String text) {
			final Activity activity = getActivity();
			if (activity != null) {
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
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
				// The list is emptied only after a response arrives. A non-200 status or a JSON
				// error then clears the old rows. If execute itself throws, the previous list
				// stays and is shown again.
				fairList = new ArrayList<FairStatus>();
				// Only status 200 leads to true. Any other status falls through to false with no
				// specific toast.
				if (response.getStatusLine().getStatusCode() == 200) {
					HttpEntity entity = response.getEntity();
					String data = EntityUtils.toString(entity);
					JSONObject jsonObject = new JSONObject(data);
					// The reply must look like {"fare":[{"name":...,"fare":...}, ...]}. A missing
					// key throws JSONException. Rows added before a failing item remain in
					// fairList, and onPostExecute still shows them.
					JSONArray FairArray = jsonObject.getJSONArray("fare");
					for (int i = 0; i < FairArray.length(); i++) {
						FairStatus fareStatus = new FairStatus();
						JSONObject fareobject = FairArray.getJSONObject(i);
						Log.e("Fareobject", "fareobject " + fareobject);
						fareStatus.setName(fareobject.getString("name"));
						fareStatus.setFare(fareobject.getString("fare"));
						fairList.add(fareStatus);
					}
					return true;
				}
			} catch (ClientProtocolException e) {
				e.printStackTrace();
				// doInBackground runs off the UI thread, so errors are reported through showToast
				// rather than Toast directly.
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
			// The dialog is cancelled before the activity check so it never stays open.
			pDialog.cancel();
			// A fragment detached meanwhile, as by rotation, has no activity to show the result in.
			if (getActivity() == null) {
				return;
			}
			// A new adapter is built on each result, so the list always reflects the current
			// fairList instance.
			adapter = new FairEnqAdapter(getActivity(), R.layout.custom_fair_list, fairList);
			listview.setAdapter(adapter);
			adapter.notifyDataSetChanged();
			// The list is bound even on failure, so the user sees an empty or partial list
			// together with this toast.
			if (!result) {
				Toast.makeText(getActivity(), "Unable to fetch data from server",
						Toast.LENGTH_LONG).show();
			}
		}

	}
}
