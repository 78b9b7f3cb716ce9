/*
 * Lets the user pick a source station, a destination station and a travel date, then fetches and
 * lists the trains that run between the two stations. Station choices come back from the
 * CityNameAndCode activity through onActivityResult, which fills the labels and the sourceStation
 * and destStation fields. The search button builds a request URL from those fields and from the
 * day and month of the date text, then runs TrainAsysTask. That task fills trainlist in the
 * background, binds it to the list and attaches the item click handler. A tapped row passes the
 * chosen train, both stations and the searched date on to SingleTrainDetailActivity.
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
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.seltetix.indianrailwayschedulelive.R;
import com.seltetix.indianrailwayschedulelive.SingleTrainDetailActivity;
import com.seltetix.indianrailwayschedulelive.adapter.CustomAdapter;
import com.seltetix.indianrailwayschedulelive.helper.CityNameAndCode;
import com.seltetix.indianrailwayschedulelive.helper.ConnectionDetector;
import com.seltetix.indianrailwayschedulelive.modal.Constants;
import com.seltetix.indianrailwayschedulelive.modal.FindTrain;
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

@SuppressLint("DefaultLocale")
public class FindTrainFragment extends Fragment {
	TextView text, textdest;
	LinearLayout lysource, lydestination;
	Button btnSearch;
	String cityName;
	ConnectionDetector cd;
	Boolean isInternetPresent = false;
	/**
	 * Used as the request code for the source picker, while REQUEST_CODE1 is used for the
	 * destination picker, so onActivityResult can tell which field to fill.
	 */
	public static final int REQUEST_CODE = 1;
	ImageView imageview;
	public static final int REQUEST_CODE1 = 0;
	/**
	 * Replaced with a new list on each fetch; item clicks read it by row position, so it must stay
	 * the same list the adapter was built from.
	 */
	ArrayList<FindTrain> trainlist = new ArrayList<FindTrain>();
	long date;
	String dateString;
	String[] separated;
	/**
	 * Both stay null until a station is picked; the search click checks them before building a
	 * request. They hold the lowercased value taken from the picker result.
	 */
	String sourceStation, destStation;
	/**
	 * onActivityResult compares resultCode against this field, so only a result code of 1 is
	 * handled.
	 */
	public static final int RESULT_OK = 1;
	Calendar myCalendar;
	/**
	 * Reused by the background parse for every train's day list, so it is cleared per train there.
	 */
	StringBuffer sb;
	ListView listview;
	TextView textSourceSml, textdestsml, textSource;
	CustomAdapter adapter;
	/**
	 * Captures the full date text at the moment of a search, and is later forwarded to the detail
	 * screen.
	 */
	String datetime;
	String daycode;
	ImageButton imgbutton;


	@Override
	@SuppressLint("SimpleDateFormat")
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.menu_detail_fragment, container,
				false);
		text = (TextView) view.findViewById(R.id.edDate);
		textSource = (TextView) view.findViewById(R.id.tv_source_stn);
		textSourceSml = (TextView) view.findViewById(R.id.tv_sml_source);
		textdest = (TextView) view.findViewById(R.id.tv_dest_stn);
		textdestsml = (TextView) view.findViewById(R.id.tv_dest_sml);
		imageview = (ImageView) view.findViewById(R.id.imgclick);
		btnSearch = (Button) view.findViewById(R.id.btn_search);
		listview = (ListView) view.findViewById(R.id.trainName_list);
		lysource = (LinearLayout) view.findViewById(R.id.ly_source);
		lydestination = (LinearLayout) view.findViewById(R.id.lydest);
		// The list stays hidden until the first search, and the swap button hides it again.
		listview.setVisibility(View.INVISIBLE);
		sb = new StringBuffer();
		myCalendar = Calendar.getInstance();
		cd = new ConnectionDetector(getActivity());
		/**
		 * method for getting current date and set initial values of date field
		 * acc to current date
		 */
		currentDate();
		/*
		 * on click method for setting date in edit text from datepicker dialog
		 * with actual date
		 */
		final DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

			@Override
			public void onDateSet(DatePicker view, int year,
					int monthOfYear, int dayOfMonth) {
				// DatePicker months are zero-based, the same as Calendar.MONTH, so the value is
				// stored without adjusting it.
				myCalendar.set(Calendar.YEAR, year);
				myCalendar.set(Calendar.MONTH, monthOfYear);
				myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
				updateLabel();
			}

		};
		/*
		 * on click method for giving the value of source station through
		 * cityandcode intent while clicking the source layout
		 */
		lysource.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent cityintent = new Intent(getActivity(),
						CityNameAndCode.class);
				startActivityForResult(cityintent, REQUEST_CODE);
			}
		});
		/*
		 * on click method for giving the value of destination station through
		 * cityandcode intent while clicking the destination layout
		 */
		lydestination.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent cityintent = new Intent(getActivity(),
						CityNameAndCode.class);
				startActivityForResult(cityintent, REQUEST_CODE1);
			}
		});
		/*
		 * on click method to change destination station to source station and
		 * source station to destination station
		 */
		imageview.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String dest = textdest.getText().toString();
				String source = textSource.getText().toString();
				String sourcesml = textSourceSml.getText().toString();
				String destsml = textdestsml.getText().toString();
				textSource.setText(dest);
				textSourceSml.setText(destsml);
				textdest.setText(source);
				textdestsml.setText(sourcesml);
				// The station values are swapped together with the labels, so the next search uses
				// the reversed pair. The list is hidden because it still shows results for the old
				// direction.
				String station = sourceStation;
				sourceStation = destStation;
				destStation = station;
				listview.setVisibility(View.INVISIBLE);
				btnSearch.setEnabled(true);
			}
		});
		/*
		 * onclick method for date
		 */
		text.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens on the date last held in myCalendar, which starts as the current time.
				new DatePickerDialog(getActivity(), date, myCalendar
						.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
						myCalendar.get(Calendar.DAY_OF_MONTH)).show();
			}
		});
		/*
		 * onclick for search button, where all the data sending to server and
		 * received the list of train
		 */
		btnSearch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					AdsHelper.loadBannerAds(getActivity());
					listview.setVisibility(View.VISIBLE);
					isInternetPresent = cd.isConnectingToInternet();
					if (isInternetPresent) {
						// Until both stations are set, no request is made and the toast asks for one.
						if (sourceStation == null || destStation == null) {
							Toast.makeText(getActivity(),
									"Please choose the Station",
									Toast.LENGTH_SHORT).show();
						} else if (sourceStation != null && destStation != null) {
							// The date text is in dd-MM-yyyy form, so splitting on "-" gives day,
							// month and year. Only the day and month are rejoined as dd-MM, and
							// the year is dropped from the request.
							datetime = text.getText().toString().trim();
							String[] separated = datetime.split("-");
							String dd = separated[0];
							String MM = separated[1];
							StringBuffer sbdate = new StringBuffer();
							sbdate.append(dd);
							sbdate.append("-");
							sbdate.append(MM);
							// Request path segments are, in order: source, dest, date (dd-MM) and
							// apikey, all appended to Constants.apiUrl().
							new TrainAsysTask()
									.execute(Constants.apiUrl() + "/between/source/"
											+ sourceStation
											+ "/dest/"
											+ destStation
											+ "/date/"
											+ sbdate + "/apikey/" + Constants.APIKEY);
						}
					} else {
						showAlertDialog(getActivity(), "No Internet Connection",
								"You don't have internet connection.", false);

					}
				} catch (Exception e) {
					// Any failure here is only printed. For example, date text with fewer than two
					// fields would fail at separated[1] and no request would be sent.
					e.printStackTrace();
				}
			}
		});
		return view;

	}

	/**
	 * 
	 * class AsynTask for fetching the data from server
	 */

	public class TrainAsysTask extends AsyncTask<String, Void, Boolean> {
		private ProgressDialog pDialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new ProgressDialog(getActivity());
			pDialog.setMessage("Loading, please wait");
			pDialog.setTitle("Connecting server");
			pDialog.show();
			// Not cancelable, so the user cannot dismiss it while the request is running.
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
				// The list is reset before the status check, so a non-200 reply still leaves an
				// empty list. onPostExecute binds that list and clears the earlier results.
				trainlist = new ArrayList<FindTrain>();
				int status = response.getStatusLine().getStatusCode();
				// Any other status falls through to return false without a toast here;
				// onPostExecute then shows the generic failure message.
				if (status == 200) {
					HttpEntity responseEntity = response.getEntity();
					String data = EntityUtils.toString(responseEntity);
					JSONObject jsonobj = new JSONObject(data);
					JSONArray trainArray = jsonobj.getJSONArray("train");
					for (int i = 0; i < trainArray.length(); i++) {
						FindTrain train = new FindTrain();
						JSONObject jrealobject = trainArray.getJSONObject(i);
						train.setTrainName(jrealobject.getString("name"));
						train.setTrainNumber(jrealobject.getString("number"));
						train.setTrainSrcTime(jrealobject
								.getString("src_departure_time"));
						train.setTrainArrTime(jrealobject
								.getString("dest_arrival_time"));
						// Each entry's "day-code" is appended followed by ", ". For example, codes
						// X and Y yield "X, Y, " with a trailing separator, and an empty array
						// yields "".
						JSONArray dayArray = jrealobject.getJSONArray("days");
						// sb and daycode are fields shared by every train, so they are cleared here
						// to keep one train's days out of the next.
						sb.setLength(0);
						daycode = "";
						for (int j = 0; j < dayArray.length(); j++) {

							JSONObject jobjday = dayArray.getJSONObject(j);
							daycode = sb.append(
									(jobjday.getString("day-code")) + ", ")
									.toString();

						}
						train.setTrainRunOnDays(daycode);
						trainlist.add(train);
					}
					return true;
				}
			} catch (ClientProtocolException e) {
				e.printStackTrace();
				showToast("ClientProtocolException ");
			} catch (IOException e) {
				// Unlike the other cases, no specific toast is shown here; only the generic
				// message from onPostExecute appears.
				e.printStackTrace();
			} catch (JSONException e) {
				showToast("JSONException ");
				e.printStackTrace();
			}

			return false;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// The dialog is cancelled before the activity check, so it is dismissed even when the
			// result is then dropped.
			pDialog.cancel();
			// A fragment detached meanwhile, as by rotation, has no activity to show the result in.
			if (getActivity() == null) {
				return;
			}
			// A new adapter is built over trainlist on each run, and ListItemClick re-registers
			// the click handler, replacing the previous one.
			adapter = new CustomAdapter(getActivity(),
					R.layout.custom_listview_train_name, trainlist);
			listview.setAdapter(adapter);
			ListItemClick();
			adapter.notifyDataSetChanged();
			// The list is bound even on failure. A JSONException partway through leaves the trains
			// parsed so far visible alongside this message.
			if (!result) {
				Toast.makeText(getActivity(),
						"Unable to fetch data from server", Toast.LENGTH_LONG)
						.show();

			}
		}
	}

	/**
	 * status selects the success or cancelled icon. The OK button's handler is empty, so pressing
	 * it just dismisses the dialog.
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
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		// Showing Alert Message
		alertDialog.show();
	}

	@SuppressLint("SimpleDateFormat")
	private void updateLabel() {
		// Uses the same pattern as currentDate, so the search handler's split on "-" works for
		// picked dates too.
		String myFormat = "dd-MM-yyyy";
		SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
		text.setText(sdf.format(myCalendar.getTime()));
	}

	@SuppressLint("SimpleDateFormat")
	private void currentDate() {
		date = System.currentTimeMillis();
		String myFormat = "dd-MM-yyyy";
		SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
		dateString = sdf.format(date);
		text.setText(dateString);
	}

	/**
	 * Each tap builds a Bundle under fixed keys that the detail activity reads. Both stations are
	 * uppercased there because they are stored lowercased.
	 */
	private void ListItemClick() {
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(getActivity(),
						SingleTrainDetailActivity.class);
				Bundle dataBundle = new Bundle();
				dataBundle.putInt("trainDetail", position);
				// position indexes trainlist directly, which works because the adapter was built
				// over this same list.
				String trainName = trainlist.get(position).getTrainName();
				dataBundle.putString("trainName", trainName);
				String trainNumber = trainlist.get(position).getTrainNumber();
				dataBundle.putString("trainNumber", trainNumber);
				String sourceST = sourceStation.toUpperCase();
				dataBundle.putString("source", sourceST);
				String destST = destStation.toUpperCase();
				dataBundle.putString("dest", destST);
				String trainScrTime = trainlist.get(position).getTrainSrcTime();
				dataBundle.putString("trainSrcTime", trainScrTime);
				String trainArrTime = trainlist.get(position).getTrainArrTime();
				dataBundle.putString("trainArrTime", trainArrTime);
				String trainRunOn = trainlist.get(position).getTrainRunOnDays();
				dataBundle.putString("trainRunOn", trainRunOn);
				// Sends the date captured at the last search, not a later change made in the
				// picker.
				dataBundle.putString("date", datetime);
				intent.putExtras(dataBundle);
				startActivity(intent);
			}
		});
	}

	@SuppressLint({ "DefaultLocale", "DefaultLocale" })
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The returned "cityname" must contain a "-". For example, "left-right" shows "right" in
		// the large label, stores "right" trimmed and lowercased as the station, and shows "left"
		// in the small label.
		if (resultCode == RESULT_OK) {
			cityName = data.getExtras().getString("cityname");
			separated = cityName.split("-");
			// REQUEST_CODE is sent by the source layout, and REQUEST_CODE1 by the destination layout.
			if (requestCode == REQUEST_CODE) {
				textSource.setText(separated[1]);
				sourceStation = separated[1].trim().toLowerCase();
				textSourceSml.setText(separated[0]);
			} else if (requestCode == REQUEST_CODE1) {
				textdest.setText(separated[1]);
				destStation = separated[1].trim().toLowerCase();
				textdestsml.setText(separated[0]);
			}
		}
	}

}
