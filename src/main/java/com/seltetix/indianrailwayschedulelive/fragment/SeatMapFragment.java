/*
 * Lists ten coach class codes and opens a separate activity for the one tapped. The label array
 * and the click handler share one order: list positions 0 to 9 map to the activity classes in the
 * same order as the labels.
 */
package com.seltetix.indianrailwayschedulelive.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.seltetix.indianrailwayschedulelive.R;
import com.seltetix.indianrailwayschedulelive.adapter.custommapAdapter;
import com.seltetix.indianrailwayschedulelive.helper.ACChair;
import com.seltetix.indianrailwayschedulelive.helper.DoubleDecker;
import com.seltetix.indianrailwayschedulelive.helper.ExecutiveClassChairCar;
import com.seltetix.indianrailwayschedulelive.helper.FirstAC;
import com.seltetix.indianrailwayschedulelive.helper.FirstClass;
import com.seltetix.indianrailwayschedulelive.helper.GaribRath;
import com.seltetix.indianrailwayschedulelive.helper.SecondAC;
import com.seltetix.indianrailwayschedulelive.helper.SecondClassSeater;
import com.seltetix.indianrailwayschedulelive.helper.Sleeper;
import com.seltetix.indianrailwayschedulelive.helper.ThirdAC;
import com.seltetix.indianrailwayschedulelive.util.AdsHelper;

public class SeatMapFragment extends Fragment {
	
	private ListView list;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View rootView = inflater.inflate(R.layout.seat_map_fragment, container, false);

		list=(ListView) rootView.findViewById(R.id.listView1);
		
		// The label order must match the position checks in onItemClick; reordering one without
		// the other opens the wrong activity for a label.
		String[] str = new String[]{"1A-First AC", "2A-Second AC", "2S-Second Class Seater", "3A-Third AC", "CC-AC Chair", 
				"DD-Double Decker", "FC-First Class", "GR-Garib Rath", "SL-Sleeper", "EC-Executive Class Chair Car"};
		
		custommapAdapter adapter = new custommapAdapter(getActivity(), str);
		
		list.setAdapter(adapter);
		
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				// The checks are separate ifs, but position holds a single value, so at most one
				// activity starts per tap. Positions 7 and 8 start their activity without the
				// banner-ads call.
				if(position == 0){
					Intent i = new Intent(getActivity(), FirstAC.class);
					startActivity(i);
					AdsHelper.loadBannerAds(getActivity());
				}
				if(position == 1){
					Intent i = new Intent(getActivity(), SecondAC.class);
					startActivity(i);
					AdsHelper.loadBannerAds(getActivity());
				}
				if(position == 2){
					Intent i = new Intent(getActivity(), SecondClassSeater.class);
					startActivity(i);
					AdsHelper.loadBannerAds(getActivity());
				}
				if(position == 3){
					Intent i = new Intent(getActivity(), ThirdAC.class);
					startActivity(i);
					AdsHelper.loadBannerAds(getActivity());
				}
				if(position == 4){
					Intent i = new Intent(getActivity(), ACChair.class);
					startActivity(i);
					AdsHelper.loadBannerAds(getActivity());
				}
				if(position == 5){
					Intent i = new Intent(getActivity(), DoubleDecker.class);
					startActivity(i);
					AdsHelper.loadBannerAds(getActivity());
				}
				if(position == 6){
					Intent i = new Intent(getActivity(), FirstClass.class);
					startActivity(i);
					AdsHelper.loadBannerAds(getActivity());
				}
				if(position == 7){
					Intent i = new Intent(getActivity(), GaribRath.class);
					startActivity(i);
				}
				if(position == 8){
					Intent i = new Intent(getActivity(), Sleeper.class);
					startActivity(i);
				}
				if(position == 9){
					Intent i = new Intent(getActivity(), ExecutiveClassChairCar.class);
					startActivity(i);
					AdsHelper.loadBannerAds(getActivity());
				}

			}
		});
		
		return rootView;
	}
}
