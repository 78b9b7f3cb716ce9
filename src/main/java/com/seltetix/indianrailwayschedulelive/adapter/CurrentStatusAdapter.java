/*
 * Binds CurrentStatus items to row views inflated from the layout resource passed to the
 * constructor, using the view-holder pattern. A newly inflated row has its six TextViews looked up
 * once and cached in its tag. A recycled row reuses that cache. Each getView call then copies the
 * station name, status, and scheduled and actual arrival and departure strings of the item at that
 * position.
 */
package com.seltetix.indianrailwayschedulelive.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.seltetix.indianrailwayschedulelive.R;
import com.seltetix.indianrailwayschedulelive.modal.CurrentStatus;

import java.util.ArrayList;

public class CurrentStatusAdapter extends ArrayAdapter<CurrentStatus> {

	/**
	 * Overwritten on every getView call, so it is only meaningful within that call.
	 */
	ViewHolder holder;
	ArrayList<CurrentStatus> listStatus;
	int Resource;
	LayoutInflater vi;

	public CurrentStatusAdapter(Context context, int resource,
			ArrayList<CurrentStatus> objects) {
		super(context, resource, objects);
		// getView reads items from this list by position rather than through getItem.
		listStatus = objects;
		Resource = resource;
		vi = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Passing a null parent means the row root's layout parameters from XML are not
			// applied.
			convertView = vi.inflate(Resource, null);
			holder = new ViewHolder();
			holder.tvStationName = (TextView) convertView
					.findViewById(R.id.tv_StationName);

			holder.tvStatus = (TextView) convertView
					.findViewById(R.id.tv_status);
			holder.tvActarr = (TextView) convertView
					.findViewById(R.id.tv_actarr);
			holder.tvSchdep = (TextView) convertView
					.findViewById(R.id.tv_schdep);
			holder.tvScharr = (TextView) convertView
					.findViewById(R.id.tv_scharr);
			holder.tvActdep = (TextView) convertView
					.findViewById(R.id.tv_actdep);
			convertView.setTag(holder);

		} else {
			// Recycled rows already carry their holder in the tag, which avoids repeated
			// findViewById calls.
			holder = (ViewHolder) convertView.getTag();

		}

		holder.tvStationName.setText(listStatus.get(position).getStationName());
		holder.tvStatus.setText(listStatus.get(position).getStatus());
		holder.tvActarr.setText(listStatus.get(position).getActarr());
		holder.tvSchdep.setText(listStatus.get(position).getSchdep());
		holder.tvScharr.setText(listStatus.get(position).getScharr());
		holder.tvActdep.setText(listStatus.get(position).getActdep());
		return convertView;
	}

	static class ViewHolder {
		public TextView tvStationName;
		public TextView tvStatus;
		public TextView tvActarr;
		public TextView tvSchdep;
		public TextView tvScharr;
		public TextView tvActdep;

	}
}
