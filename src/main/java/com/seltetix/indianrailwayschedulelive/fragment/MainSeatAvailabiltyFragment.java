/*
 * Lets the user enter a five-character train number, pick a date, source and destination stations,
 * a class and a quota, then asks the API for seat availability and lists the returned date and
 * status pairs. onCreateView binds the views and wires every listener. The station labels open
 * CityNameAndCode for a result, which onActivityResult writes back into the label. Spinner choices
 * land in classItem and quotaItem through onItemSelected. The button handler validates the input,
 * builds the request path and starts SeatAvailabilityAsysTask, which parses the response into
 * listSeat off the UI thread and binds it to a new adapter in onPostExecute.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.seltetix.indianrailwayschedulelive.R;
import com.seltetix.indianrailwayschedulelive.adapter.SeatAvailabiltyAdapter;
import com.seltetix.indianrailwayschedulelive.helper.CityNameAndCode;
import com.seltetix.indianrailwayschedulelive.helper.ConnectionDetector;
import com.seltetix.indianrailwayschedulelive.modal.Constants;
import com.seltetix.indianrailwayschedulelive.modal.SeatAvailabilty;
import com.seltetix.indianrailwayschedulelive.util.AdsHelper;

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

public class MainSeatAvailabiltyFragment extends Fragment implements AdapterView.OnItemSelectedListener {

	/**
	 * The two request codes tell onActivityResult which station label receives the picked name.
	 */
	public static final int REQUEST_DEST_CODE = 0;
	public static final int REQUEST_SOURCE_CODE = 1;
	/**
	 * onActivityResult compares resultCode against this value of 1, so the picker must return
	 * exactly 1 for a station to be applied.
	 */
	public static final int RESULT_OK = 1;
	/**
	 * The station codes persist between clicks; the button handler reassigns them only when
	 * splitting succeeds.
	 */
	String trainNumber, dateTime, sourcestation, deststation;
	Button btnseat;
	EditText editTrainNum;
	Boolean isInternetPresent = false;
	ConnectionDetector cd;
	TextView textdate, textsource, textdest;
	ListView listview;
	/**
	 * The background task replaces this list before reading the response, and onPostExecute then
	 * reads it on the UI thread.
	 */
	ArrayList<SeatAvailabilty> listSeat = new ArrayList<SeatAvailabilty>();
	SeatAvailabiltyAdapter adapter;
	Spinner spinnerCls, spinnerQuota;
	ArrayAdapter<CharSequence> clsadapter, quotaadapter;
	int itemcls, itemquota;
	/**
	 * These hold the spinners' display text, not positions, because that text goes into the
	 * request path as it is.
	 */
	String classItem, quotaItem;
	String stationName;
	String[] separated;
	LinearLayout lyseat;
	long date;
	String dateString;
	
	
	Calendar myCalendar;

	public MainSeatAvailabiltyFragment() {
	}
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.main_seat_availabilty_fragment,
				container, false);
		listview = (ListView) v.findViewById(R.id.listSeat);
		textdate = (TextView) v.findViewById(R.id.tvdateseat);
		textsource = (TextView) v.findViewById(R.id.tv_source);
		textdest = (TextView) v.findViewById(R.id.tv_dest);
		editTrainNum = (EditText) v.findViewById(R.id.editTrainNumber);
		btnseat = (Button) v.findViewById(R.id.btnSeat);
		lyseat = (LinearLayout) v.findViewById(R.id.lySeat);
		spinnerCls = (Spinner) v.findViewById(R.id.spinnercls);
		spinnerQuota = (Spinner) v.findViewById(R.id.spinnerqto);
		cd = new ConnectionDetector(getActivity());

		// currentDate needs textdate to be bound first. It seeds the label with today, so a query
		// has a date even if the picker is never opened.
		currentDate();
		
		spinnerCls.setOnItemSelectedListener(this);
		spinnerQuota.setOnItemSelectedListener(this);
		// INVISIBLE still reserves the area's space; the first button press reveals it.
		lyseat.setVisibility(LinearLayout.INVISIBLE);
		clsadapter = ArrayAdapter.createFromResource(getActivity(),
				R.array.select_class, android.R.layout.simple_spinner_item);

		clsadapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		spinnerCls.setAdapter(clsadapter);

		quotaadapter = ArrayAdapter.createFromResource(getActivity(),
				R.array.seclect_quota, android.R.layout.simple_spinner_item);

		quotaadapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		spinnerQuota.setAdapter(quotaadapter);

		// The picker opens on this calendar's date, and onDateSet writes the chosen day back into
		// it, so a second opening starts from the last pick.
		myCalendar = Calendar.getInstance();

		// Inside onCreateView this local listener hides the long field also named date.
		final DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

			@Override
			public void onDateSet(DatePicker view, int year,
					int monthOfYear, int dayOfMonth) {
				myCalendar.set(Calendar.YEAR, year);
				myCalendar.set(Calendar.MONTH, monthOfYear);
				myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
				updateLabel();
			}

		};

		textdate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Calendar months and DatePicker months are both zero-based, so MONTH passes to
				// the dialog without adjustment.
				new DatePickerDialog(getActivity(), date, myCalendar
						.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
						myCalendar.get(Calendar.DAY_OF_MONTH)).show();
			}
		});

		textsource.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				final Intent cityintent = new Intent(getActivity(),
						CityNameAndCode.class);
				startActivityForResult(cityintent, REQUEST_SOURCE_CODE);
			}
		});

		textdest.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				final Intent cityintent = new Intent(getActivity(),
						CityNameAndCode.class);
				startActivityForResult(cityintent, REQUEST_DEST_CODE);
			}
		});

		btnseat.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				AdsHelper.loadBannerAds(getActivity());
				lyseat.setVisibility(LinearLayout.VISIBLE);

				// Without connectivity no input is validated and no request is made; only the
				// dialog in the else branch appears.
				isInternetPresent = cd.isConnectingToInternet();
				if (isInternetPresent) {

					// The checks below test the trimmed text. Empty gives one error, any length
					// but 5 gives another, and exactly 5 sends a query.
					trainNumber = editTrainNum.getText().toString().trim();

					if (trainNumber.length() == 0) {
						editTrainNum.setError("Please Enter Train Number.");
					} else if (trainNumber.length() != 5) {
						editTrainNum.setError("Please Enter correct Train Number.");
					} else {

						// The label always holds dd-MM-yyyy text, written either by currentDate or
						// by updateLabel.
						dateTime = textdate.getText().toString().trim();

						try {

							// Station labels are "name - code"; keep the code part
							String source = textsource.getText().toString()
									.trim();

							separated = source.split("-");

							// "Howrah Jn - HWH" splits to ["Howrah Jn ", " HWH"], and index 1
							// trims to "HWH". A label with no hyphen throws
							// ArrayIndexOutOfBoundsException, which is caught below, so the
							// station field keeps its earlier value, null on first use.
							sourcestation = separated[1].trim();
							String dest = textdest.getText().toString().trim();

							separated = dest.split("-");

							deststation = separated[1].trim();

						} catch (Exception e) {
							e.printStackTrace();
						}

						// A toast appears when either station is still null.
						if (sourcestation == null || deststation == null) {
							Toast.makeText(getActivity(),
									"Please choose the station", 100)
									.show();
						} else if (sourcestation != null && deststation != null) {
							// The typed number is encoded; the other values go into the path as
							// they are. The date is dd-MM-yyyy, and class and quota are the
							// spinners' display text.
							new SeatAvailabilityAsysTask()
									.execute(Constants.apiUrl() + "/check_seat/train/"
											+ Uri.encode(trainNumber)
											+ "/source/"
											+ sourcestation
											+ "/dest/"
											+ deststation
											+ "/date/"
											+ dateTime
											+ "/class/"
											+ classItem
											+ "/quota/"
											+ quotaItem
											+ "/apikey/" + Constants.APIKEY);
						}
					}
				} else {
					// The false status selects the cancel icon.
					showAlertDialog(getActivity(), "No Internet Connection",
							"You don't have internet connection.", false);

				}
			}
		});

		return v;
	}

	/**
	 * Builds and shows a one-button dialog whose icon follows status. It is used here only for the
	 * no-connection case.
	 */
	public void showAlertDialog(Context context, String title, String message,
			Boolean status) {
		AlertDialog alertDialog = new AlertDialog.Builder(context).create();

		alertDialog.setTitle(title);

		alertDialog.setMessage(message);

		alertDialog.setIcon((status) ? R.drawable.success_icon
				: R.drawable.cancled_icon);

		// The listener is empty, but alert dialog buttons close the dialog on click, so OK still
		// dismisses it.
		alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {

			}
		});

		alertDialog.show();
	}

	@SuppressLint("SimpleDateFormat")
	private void updateLabel() {
		// US locale keeps the digits ASCII and matches the format used by currentDate, so either
		// source gives the same path shape.
		String myFormat = "dd-MM-yyyy";
		SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);

		textdate.setText(sdf.format(myCalendar.getTime()));
	}

	@SuppressLint("SimpleDateFormat")
	private void currentDate() {
		// The raw millis and the formatted text are both kept in fields, but only the text reaches
		// the label.
		date = System.currentTimeMillis();
		String myFormat = "dd-MM-yyyy";
		SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
		dateString = sdf.format(date);
		
		textdate.setText(dateString);
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int pos,
			long id) {

		// Both spinners share this listener; the parent's id tells which one fired
		spinnerCls = (Spinner) parent;

		spinnerQuota = (Spinner) parent;

		if (spinnerCls.getId() == R.id.spinnercls) {
			itemcls = pos;
			
			classItem = parent.getItemAtPosition(itemcls).toString();

		}
		if (spinnerQuota.getId() == R.id.spinnerqto) {
			itemquota = pos;
			quotaItem = parent.getItemAtPosition(itemquota).toString();
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		if (resultCode == RESULT_OK) {
			// The returned "cityname" text becomes the label that the button handler later splits
			// on "-" to extract the station code.
			stationName = data.getExtras().getString("cityname");

			if (requestCode == REQUEST_SOURCE_CODE) {
				textsource.setText(stationName);
			} else if (requestCode == REQUEST_DEST_CODE) {
				textdest.setText(stationName);
			}
		}
	}

	/**
	 * The task runs in three steps. onPreExecute shows a blocking dialog, doInBackground fetches
	 * and parses the response into listSeat, and onPostExecute closes the dialog and binds the
	 * list.
	 */
	public class SeatAvailabilityAsysTask extends AsyncTask<String, Void, Boolean> {
		private ProgressDialog pDialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new ProgressDialog(getActivity());
			pDialog.setMessage("Loading, please wait");
			pDialog.setTitle("Connecting server");
			pDialog.show();
			// setCancelable(false) means back cannot dismiss the dialog, so it stays until
			// onPostExecute cancels it.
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
				// params[0] is the complete URL that the button handler assembled.
				HttpGet get = new HttpGet(params[0]);
				HttpResponse response = client.execute(get);
				// The list is replaced after the request returns but before the status check, so a
				// non-200 reply leaves it empty. If execute throws instead, listSeat still holds
				// the previous results.
				listSeat = new ArrayList<SeatAvailabilty>();
				// Only status 200 is parsed; any other status skips to return false with no toast.
				if (response.getStatusLine().getStatusCode() == 200) {

					HttpEntity entity = response.getEntity();
					String data = EntityUtils.toString(entity);
					JSONObject jsonRootObject = new JSONObject(data);
					JSONArray availabiltyArray = jsonRootObject
							.getJSONArray("availability");
					// Each element must have string "date" and "status" keys. A missing key throws
					// JSONException partway through, and the entries already added stay in
					// listSeat.
					for (int i = 0; i < availabiltyArray.length(); i++) {
						SeatAvailabilty availabilty = new SeatAvailabilty();
						JSONObject availabiltyobject = availabiltyArray
								.getJSONObject(i);
						availabilty.setDate(availabiltyobject.getString("date"));
						availabilty.setStatus(availabiltyobject
								.getString("status"));

						listSeat.add(availabilty);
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
			// The dialog is cancelled before the activity check, so it closes even when the list
			// cannot be shown.
			pDialog.cancel();
			// A fragment detached meanwhile, as by rotation, has no activity to show the result in.
			if (getActivity() == null) {
				return;
			}

			// A new adapter is built around the current listSeat on every run, replacing the
			// previous one.
			adapter = new SeatAvailabiltyAdapter(getActivity(),
					R.layout.custom_list_seatavailabilty, listSeat);
			listview.setAdapter(adapter);
			adapter.notifyDataSetChanged();

		}

	}

}
