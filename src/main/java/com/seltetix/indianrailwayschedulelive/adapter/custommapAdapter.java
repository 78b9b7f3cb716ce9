/*
 * Shows a fixed array of strings, one row per element, each in the tv_seat TextView of a
 * custom_seat_map row.
 */
package com.seltetix.indianrailwayschedulelive.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.seltetix.indianrailwayschedulelive.R;

public class custommapAdapter extends BaseAdapter {
	private Context context;
	private String[] mapName;

	LayoutInflater inflater;

	public custommapAdapter(Context context, String[] mapName) {
		this.context = context;
		this.mapName = mapName;
	}

	@Override
	public int getCount() {
		return mapName.length;

	}

	@Override
	public Object getItem(int position) {
		// Returns the position index rather than the string, so callers must index mapName
		// themselves.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertview, ViewGroup parent) {
		inflater = LayoutInflater.from(context);
		// Only new rows are inflated. The TextView lookup still runs on every call because no
		// holder is cached.
		if (convertview == null) {
			convertview = inflater.inflate(R.layout.custom_seat_map, null);

		}
		TextView textview = (TextView) convertview.findViewById(R.id.tv_seat);
		textview.setText(mapName[position]);
		return convertview;
	}

}
