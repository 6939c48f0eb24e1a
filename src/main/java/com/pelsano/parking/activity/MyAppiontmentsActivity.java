/*
 * Lists the user's appointment orders, reloading them from ParkService each time the screen
 * resumes, and opens SubsLeaveActivity for a tapped order. The result is read from ParkService's
 * shared mAppiontmentsList and filtered into mAppoiList. MyAdapter draws from mAppoiList, so
 * adapter positions and the click handler index the same list. A separate control opens
 * MyFinishedAppiontmentsActivity.
 */
package com.pelsano.parking.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelsano.parking.R;
import com.pelsano.parking.protocol.AppiontmentItem;
import com.pelsano.parking.protocol.ParkService;
import com.pelsano.parking.util.ZqViewUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class MyAppiontmentsActivity extends BaseActivity {
	private Context ctx;

	private ImageView iv_back;
	private TextView tv_finished;
	private ListView lv_appiontments;
	private MyAdapter myAdapter;
	private List<AppiontmentItem> mTempList;
	private SimpleDateFormat dateFormat;
	private List<AppiontmentItem> mAppoiList;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_appiontments);
		ZqViewUtils.autoFindViews(this);
		ctx = this;

		// Appointment times arrive as millisecond strings and are shown in this minute-precision
		// pattern.
		dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		mTempList = new ArrayList<AppiontmentItem>();
		iv_back.setOnClickListener(mOnClickListener);
		tv_finished.setOnClickListener(mOnClickListener);
		myAdapter = new MyAdapter();
		lv_appiontments.setAdapter(myAdapter);
		// Created empty before any load. getCount reads this list, so no rows appear until the
		// request in onResume succeeds.
		mAppoiList = new ArrayList<AppiontmentItem>();
		
		lv_appiontments.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position indexes the filtered mAppoiList. The whole item is passed along
				// with its SubsCode, CityCode and CityName as separate extras.
				AppiontmentItem mSelectAppiontment = mAppoiList.get(position);
				Intent intent = new Intent();
				intent.setClass(ctx, SubsLeaveActivity.class);
				intent.putExtra("AppiontmentItem", mSelectAppiontment);
				intent.putExtra("SubsCode", mSelectAppiontment.SubsCode);
				intent.putExtra("CityCode", mSelectAppiontment.CityCode);
				intent.putExtra("CityName", mSelectAppiontment.CityName);
				startActivity(intent);
			}
		});

	}
	
	@Override
	protected void onResume() {
		super.onResume();
		showProgressDialog(null, "正在查询预约订单列表！");
		// Runs on every resume, so returning from the detail screen refreshes the rows.
		ParkService.instance().requesetMyAppiontments("", "", "0", new ParkService.IResult() {
			
			@Override
			public void onResult(int errorCode, String errorMsg) {
				dismissProgressDialog();
				if (errorCode == 200) {			
					// The list is cleared and refilled, keeping only orders whose OrderStatus is
					// neither "4" nor "5". A non-200 result skips this step and leaves the
					// previous rows in place.
					mAppoiList.clear();
					mTempList = ParkService.instance().mAppiontmentsList;
					for(AppiontmentItem appi : mTempList){
						if(!appi.OrderStatus.equals("4") && !appi.OrderStatus.equals("5")){
							mAppoiList.add(appi);
						}
					}
					myAdapter.notifyDataSetChanged();
				}
			}
		});
	}

	private View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.iv_back:
				finish();
				break;
			case R.id.tv_finished:
				showMyFinishedAppiontmentsActivity();
				break;
			default:
				break;
			}

		}
	};

	
	private void showMyFinishedAppiontmentsActivity() {
		Intent intent = new Intent(ctx,MyFinishedAppiontmentsActivity.class);
		startActivity(intent);
		
	}

	private class MyAdapter extends BaseAdapter{
		
		@Override
		public int getCount() {
			return mAppoiList != null ? mAppoiList.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder ;
			// A new row inflates item_my_appiontment and caches its five TextViews in the tag; a
			// recycled row reuses that holder instead of calling findViewById again.
			if(convertView == null){
				convertView = View.inflate(ctx, R.layout.item_my_appiontment, null);
				holder = new ViewHolder();
				holder.tv_park_name = (TextView) convertView.findViewById(R.id.tv_park_name);
				holder.tv_plate_no = (TextView) convertView.findViewById(R.id.tv_plate_no);
				holder.tv_start_time = (TextView) convertView.findViewById(R.id.tv_start_time);
				holder.tv_end_time = (TextView) convertView.findViewById(R.id.tv_end_time);
				holder.tv_status = (TextView) convertView.findViewById(R.id.tv_status);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			AppiontmentItem item = mAppoiList.get(position);
			holder.tv_park_name.setText(item.ParkName);
			holder.tv_plate_no.setText(item.Plate);
			// StartTime and EndTime are parsed with Long.valueOf as epoch milliseconds before
			// formatting, so a non-numeric value throws NumberFormatException.
			holder.tv_start_time.setText(dateFormat.format(Long.valueOf(item.StartTime)));
			holder.tv_end_time.setText(dateFormat.format(Long.valueOf(item.EndTime)));
			String orderStatus = item.OrderStatus;
			String str = "";
			holder.tv_status.setText(str);
			
			return convertView;
		}
	
	}
	private class ViewHolder{
		TextView tv_park_name;
		TextView tv_plate_no;
		TextView tv_start_time;
		TextView tv_end_time;
		TextView tv_status;
	}
}
