/*
 * Shows park search results on the map screen, each result a map from string keys to values held
 * in mData, which must be set with setmData before the list asks for its count. getView builds a
 * fresh row on every call and fills in the park code, name, idle count and distance. Two click
 * handlers find their row again from the position stored in the view's tag. The book button opens
 * SubsActivity when logged in, or LoginActivity otherwise, and only while the idle count is above
 * zero. A tap on the info area asks the hosting MapActivity to mark the park.
 */
package com.pelsano.parking.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelsano.parking.R;
import com.pelsano.parking.activity.LoginActivity;
import com.pelsano.parking.activity.MapActivity;
import com.pelsano.parking.activity.SubsActivity;
import com.pelsano.parking.config.AppData;
import com.pelsano.parking.util.StringUtils;

import java.util.List;
import java.util.Map;

/**
 * 地图上预约搜索结果的adapter
 * 
 */
public class SubsParkAdapter extends BaseAdapter {
	private Activity contexts;

	private LayoutInflater mInflater;
	public List<Map<String, Object>> mData; 
	
	/**
	 * Hold the code and name of the last park whose book button was clicked; each click overwrites
	 * them before they go into the intent.
	 */
	String parkCode = "";
	String parkName = "";
	
	public SubsParkAdapter(Activity context){
		contexts=context;
		mInflater = LayoutInflater.from(context);
		init();
	}
	
	private void init() {
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData == null ? null : mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * 存放控件
	 */
	public final class ViewHolder {
		public TextView parkCode;
		public TextView parkName;
		public TextView subsIdleCount;
		public TextView distance;
		public TextView distanceM;
		public Button subspark;
		public LinearLayout subsLayout;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder = new ViewHolder();
		// The recycled convertView is ignored and a new row is inflated each time, so a grey
		// button background from an earlier row never carries over.
		final View view = mInflater.inflate(R.layout.item_subs_park, null);
		holder.parkCode = (TextView) view.findViewById(R.id.tv_park_code);
		holder.parkName = (TextView) view.findViewById(R.id.tv_park_name);
		holder.subsIdleCount = (TextView) view.findViewById(R.id.tv_idle_count);
		holder.distance = (TextView) view.findViewById(R.id.tv_distance);
		holder.distanceM = (TextView) view.findViewById(R.id.tv_distance_m);
		
		holder.subspark = (Button) view.findViewById(R.id.btn_subspark);
		
		holder.subsLayout=(LinearLayout)view.findViewById(R.id.ll_show_info);
		
		view.setTag(holder);

		// Each value is read with toString, so every key used here and in the click handlers needs
		// a non-null value; subsIdleCount and distance must also parse as integers.
		holder.parkCode.setText(mData.get(position).get("parkCode").toString());
		holder.parkName.setText(mData.get(position).get("parkName").toString());
		holder.subsIdleCount.setText(mData.get(position).get("subsIdleCount").toString());
    	// A zero or negative idle count only greys the button; the click handler checks the count
    	// again and does nothing in that case.
    	if(Integer.parseInt(holder.subsIdleCount.getText().toString())<=0){
    		holder.subspark.setBackgroundResource(R.drawable.radius_button_gray);
    	};
		int dist = Integer.parseInt(mData.get(position).get("distance").toString());
		// Distance is in metres: up to 999 the raw value is shown with the metre unit; above that
		// it becomes kilometres to one decimal, e.g. 1234 gives 12.34, rounds to 12, then 1.2;
		// 1950 gives 19.5, rounds to 20, then 2.0.
		if (dist > 999) {
			double dis = (double) Math.round(dist/100d)/10;
			holder.distance.setText(dis+"");
			holder.distanceM.setText("公里");
		}else{
			holder.distance.setText(mData.get(position).get("distance").toString());
			holder.distanceM.setText("米");
		}
		

		// The position is stored as the tag and parsed back from its string form in onClick.
		holder.subspark.setTag(position);
		holder.subspark.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int position = Integer.parseInt(v.getTag().toString());

				 parkCode = mData.get(position).get("parkCode").toString();
				 parkName = mData.get(position).get("parkName").toString();
				 
				if(Integer.parseInt(mData.get(position).get("subsIdleCount").toString())>0){
					if(AppData.getLoginStatus()){
						Intent intent = new Intent(contexts, SubsActivity.class);
						Bundle bundle = new Bundle();
						bundle.putSerializable("parkCode", parkCode);
						bundle.putSerializable("parkName", parkName);
						intent.putExtras(bundle);
						contexts.startActivity(intent);
					} else {
						Intent intent = new Intent(contexts, LoginActivity.class);
						contexts.startActivity(intent);
					}
				}
			}
		});
		
		holder.subsLayout.setTag(position);
		holder.subsLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				int position = Integer.parseInt(v.getTag().toString());
				// Longitude and latitude stay 0 when their string is empty.
				double longitude = 0;
				double latitude = 0;
				String  parkId=mData.get(position).get("parkId").toString();
				if(!StringUtils.isNullOrEmpty(mData.get(position).get("longitude").toString())){
					longitude = Double.parseDouble(mData.get(position).get("longitude").toString());
				}
				if(!StringUtils.isNullOrEmpty(mData.get(position).get("latitude").toString())){
					latitude = Double.parseDouble(mData.get(position).get("latitude").toString());
				}
				
                ((MapActivity) contexts).showSubsParkMaker(parkId, longitude, latitude);
			}
		});
		
		return view;
	}

	public List<Map<String, Object>> getmData() {
		return mData;
	}

	public void setmData(List<Map<String, Object>> mData) {
		this.mData = mData;
	}
	
	
}
