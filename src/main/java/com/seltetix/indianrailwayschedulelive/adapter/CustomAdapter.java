/*
 * Binds FindTrain search results to row views inflated from the given layout resource. New rows
 * cache their five TextViews in a ViewHolder stored as the view's tag, and recycled rows fetch it
 * back. Every call then writes the train's name, number, source time, arrival time and running
 * days for that position, so recycled rows never keep stale text.
 */
package com.seltetix.indianrailwayschedulelive.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.seltetix.indianrailwayschedulelive.R;
import com.seltetix.indianrailwayschedulelive.modal.FindTrain;

import java.util.ArrayList;

public class CustomAdapter extends ArrayAdapter<FindTrain> {

	/**
	 * Shared across calls and reassigned by each getView before use.
	 */
	ViewHolder holder;
	ArrayList<FindTrain> trainlist;

	int Resource;
	LayoutInflater vi;

	public CustomAdapter(Context context, int resource,
			ArrayList<FindTrain> objects) {

		super(context, resource, objects);
		// Rows are read from this list by position.
		trainlist = objects;
		Resource = resource;
		vi = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {

			// Inflated without a parent, so the row root's XML layout parameters are ignored.
			convertView = vi.inflate(Resource, null);

			holder = new ViewHolder();

			holder.tvTrainName = (TextView) convertView
					.findViewById(R.id.tv_trainName);

			holder.tvTrainNumber = (TextView) convertView
					.findViewById(R.id.tv_trainNumber);
			holder.tvTrainSrcTime = (TextView) convertView
					.findViewById(R.id.tv_trainSrcTime);
			holder.tvTrainArrTime = (TextView) convertView
					.findViewById(R.id.tv_trainArrTime);
			holder.tvTrainRunOnDays = (TextView) convertView
					.findViewById(R.id.tv_days);

			convertView.setTag(holder);

		} else {
			// A recycled view must carry a holder in its tag; only views created above are tagged
			// this way.
			holder = (ViewHolder) convertView.getTag();

		}

		holder.tvTrainName.setText(trainlist.get(position).getTrainName());
		holder.tvTrainNumber.setText(trainlist.get(position).getTrainNumber());
		holder.tvTrainSrcTime.setText(trainlist.get(position)
				.getTrainSrcTime());
		holder.tvTrainArrTime.setText(trainlist.get(position)
				.getTrainArrTime());
		holder.tvTrainRunOnDays.setText(trainlist.get(position)
				.getTrainRunOnDays());
		return convertView;
	}

	static class ViewHolder {
		public TextView tvTrainName;
		public TextView tvTrainNumber;
		public TextView tvTrainSrcTime;
		public TextView tvTrainArrTime;
		public TextView tvTrainRunOnDays;

	}

}
