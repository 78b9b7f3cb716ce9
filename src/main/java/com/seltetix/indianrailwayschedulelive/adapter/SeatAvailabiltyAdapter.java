/*
 * Fills rows inflated from the given layout with each SeatAvailabilty's date and status text. A
 * recycled row passed in is reused with the ViewHolder stored in its tag, so the two findViewById
 * lookups happen once per inflated row rather than on each bind.
 */
package com.seltetix.indianrailwayschedulelive.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.seltetix.indianrailwayschedulelive.R;
import com.seltetix.indianrailwayschedulelive.modal.SeatAvailabilty;

import java.util.ArrayList;

/**
 * One row per date with its availability status.
 */
public class SeatAvailabiltyAdapter extends ArrayAdapter<SeatAvailabilty> {

	ViewHolder holder;
	/**
	 * The same list given to the superclass, so getCount and the bound rows read the same items.
	 */
	ArrayList<SeatAvailabilty> listSeat;
	int Resource;
	LayoutInflater vi;

	public SeatAvailabiltyAdapter(Context context, int resource,
			ArrayList<SeatAvailabilty> objects) {
		super(context, resource, objects);
		listSeat = objects;
		Resource = resource;
		vi = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// No parent is given, so the row layout's root layout params are not applied.
			convertView = vi.inflate(Resource, null);
			holder = new ViewHolder();
			holder.tvDate = (TextView) convertView
					.findViewById(R.id.tv_date);
			holder.tvStatus = (TextView) convertView
					.findViewById(R.id.tv_status);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();

		}

		holder.tvDate.setText(listSeat.get(position).getDate());
		holder.tvStatus.setText(listSeat.get(position).getStatus());
		return convertView;
	}

	static class ViewHolder {
		public TextView tvDate;
		public TextView tvStatus;
	}
}
