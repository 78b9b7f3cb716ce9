/*
 * Binds TrainRoute stops to row views inflated from the given layout resource. The first inflation
 * of a row caches its five TextViews in a ViewHolder tag, and later recycled rows reuse them. Each
 * getView call sets the stop's full name, scheduled departure and arrival, distance and day from
 * the item at that position.
 */
package com.seltetix.indianrailwayschedulelive.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.seltetix.indianrailwayschedulelive.R;
import com.seltetix.indianrailwayschedulelive.modal.TrainRoute;

import java.util.ArrayList;

public class TrainRouteAdapter extends ArrayAdapter<TrainRoute> {

	/**
	 * Reassigned on every getView call, then used for that row only.
	 */
	ViewHolder holder;
	ArrayList<TrainRoute> listRoute;
	int Resource;
	LayoutInflater vi;

	public TrainRouteAdapter(Context context, int resource,
			ArrayList<TrainRoute> objects) {
		super(context, resource, objects);
		listRoute = objects;
		Resource = resource;
		vi = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// A null parent skips the root's XML layout parameters.
			convertView = vi.inflate(Resource, null);
			holder = new ViewHolder();
			holder.tvFullName = (TextView) convertView
					.findViewById(R.id.tv_fullName);
			holder.tvSchDeptTime = (TextView) convertView
					.findViewById(R.id.tv_SchDept);
			holder.tvSchArrTime = (TextView) convertView
					.findViewById(R.id.tv_scharr);
			holder.tvDistance = (TextView) convertView
					.findViewById(R.id.tv_dis);
			holder.tvDay = (TextView) convertView
					.findViewById(R.id.tv_day);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();

		}

		// All five fields are set on every call, so a recycled row shows only the current stop's
		// data.
		holder.tvFullName.setText(listRoute.get(position).getFullName());
		holder.tvSchDeptTime.setText(listRoute.get(position).getSchDeptTime());
		holder.tvSchArrTime.setText(listRoute.get(position).getSchArrTime());
		holder.tvDistance.setText(listRoute.get(position).getDistance());
		holder.tvDay.setText(listRoute.get(position).getDay());
		return convertView;
	}

	static class ViewHolder {
		public TextView tvFullName;
		public TextView tvSchDeptTime;
		public TextView tvSchArrTime;
		public TextView tvDay;
		public TextView tvDistance;
	}
}
