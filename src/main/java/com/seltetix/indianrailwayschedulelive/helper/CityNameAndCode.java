package com.seltetix.indianrailwayschedulelive.helper;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.seltetix.indianrailwayschedulelive.R;

/**
 * Station picker. Lists the stations as "Name - CODE" and hands the tapped label back in the
 * "cityname" extra with result code 1, the RESULT_OK of the fragments that open it.
 */
public class CityNameAndCode extends ListActivity {

	public static final int RESULT_OK = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setListAdapter(ArrayAdapter.createFromResource(this,
				R.array.station_list, android.R.layout.simple_list_item_1));
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		Intent data = new Intent();
		data.putExtra("cityname", l.getItemAtPosition(position).toString());
		setResult(RESULT_OK, data);
		finish();
	}
}
