/*
 * Fills rows inflated from the given layout with each FairStatus's name and fare text, in list
 * order. getView reuses a recycled row when one is passed, finding the two TextViews only when a
 * row is first inflated and keeping them in its ViewHolder tag.
 */
package com.seltetix.indianrailwayschedulelive.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.seltetix.indianrailwayschedulelive.R;
import com.seltetix.indianrailwayschedulelive.modal.FairStatus;

import java.util.ArrayList;

/**
 * One row per class with its fare.
 */
public class FairEnqAdapter extends ArrayAdapter<FairStatus> {

	/**
	 * Shared by every call; it only points at the holder of the row being bound right now.
	 */
	ViewHolder holder;
	ArrayList<FairStatus> listFare;
	int Resource;
	LayoutInflater vi;

	public FairEnqAdapter(Context context, int resource,
			ArrayList<FairStatus> objects) {
		super(context, resource, objects);
		listFare = objects;
		Resource = resource;
		vi = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated with no parent, so the row layout's root layout params are not applied.
			convertView = vi.inflate(Resource, null);
			holder = new ViewHolder();
			holder.tvName = (TextView) convertView
					.findViewById(R.id.tv_className);
			holder.tvFare = (TextView) convertView
					.findViewById(R.id.tv_fare);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();

		}

		holder.tvName.setText(listFare.get(position).getName());
		holder.tvFare.setText(listFare.get(position).getFare());
		return convertView;
	}

	static class ViewHolder {
		public TextView tvName;
		public TextView tvFare;
	}
}
