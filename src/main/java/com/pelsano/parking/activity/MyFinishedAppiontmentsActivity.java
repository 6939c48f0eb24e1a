/*
 * Lists the user's appointments and opens SubsLeaveActivity for the row that is tapped. Each time
 * the screen resumes, onResume shows a progress dialog and asks ParkService for the appointments.
 * When the reply code is 200, mAppoiList is pointed at ParkService's mAppiontmentsList and
 * MyAdapter is told to redraw. MyAdapter and the item click listener both read mAppoiList at the
 * moment they run, so that one field ties the query, the list rows and the taps together.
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

public class MyFinishedAppiontmentsActivity extends BaseActivity{
	private Context ctx;
	private SimpleDateFormat dateFormat;
	private ImageView iv_back;
	private ListView lv_appiontments;
	private MyAdapter myAdapter;
	/**
	 * Starts as an empty list and is replaced by reference after each successful query. Anything
	 * that indexes rows must go through this field rather than keep its own copy.
	 */
	private List<AppiontmentItem> mAppoiList;

	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.iv_back:
				finish();
				break;
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_finished_appiontments);
		// iv_back and lv_appiontments are assigned nowhere else in this class, so this call has to
		// fill them before the listener and adapter are attached below.
		ZqViewUtils.autoFindViews(this);
		ctx = this;
		dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		iv_back.setOnClickListener(mOnClickListener);
		myAdapter = new MyAdapter();
		lv_appiontments.setAdapter(myAdapter);

		// While the first query is still running, the empty list makes getCount return 0, so the
		// list shows no rows instead of failing.
		mAppoiList = new ArrayList<AppiontmentItem>();
		
		lv_appiontments.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				AppiontmentItem myItem = mAppoiList.get(position);
				Intent intent = new Intent();
				intent.setClass(ctx, SubsLeaveActivity.class);
				intent.putExtra("AppiontmentItem", myItem);
				// The subscription code is sent as its own extra as well as inside the whole item.
				intent.putExtra("SubsCode", myItem.SubsCode);
				startActivity(intent);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		showProgressDialog(null,"正在查询预约订单列表！");
		// This runs on every resume, so coming back from SubsLeaveActivity reloads the list. Only
		// code 200 replaces the data; any other code just closes the dialog and keeps the old
		// rows.
		ParkService.instance().requesetMyAppiontments("", "", "1", new ParkService.IResult() {
			@Override
			public void onResult(int errorCode, String errorMsg) {
				dismissProgressDialog();
				if(errorCode == 200){
					mAppoiList = ParkService.instance().mAppiontmentsList;
					myAdapter.notifyDataSetChanged();
				}
			}
		});
	}

	private class MyAdapter extends BaseAdapter {
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Rows are recycled. A new row is inflated once, its five TextViews are looked up and
			// cached in a holder stored as the tag, and recycled rows reuse that holder.
			if (convertView == null) {
				convertView = View.inflate(ctx,
						R.layout.item_my_appiontment, null);
				holder = new ViewHolder();
				holder.tv_park_name=(TextView) convertView.findViewById(R.id.tv_park_name);
				holder.tv_plate_no = (TextView) convertView.findViewById(R.id.tv_plate_no);
				holder.tv_start_time=(TextView) convertView.findViewById(R.id.tv_start_time);
				holder.tv_end_time = (TextView) convertView.findViewById(R.id.tv_end_time);
				holder.tv_status=(TextView) convertView.findViewById(R.id.tv_status);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			AppiontmentItem item = mAppoiList.get(position);
			holder.tv_park_name.setText(item.ParkName);
			holder.tv_plate_no.setText(item.Plate);
			// StartTime and EndTime are numeric text. Long.valueOf turns each into a Long, which
			// SimpleDateFormat.format treats as milliseconds since the epoch; non-numeric text
			// throws NumberFormatException.
			holder.tv_start_time.setText(dateFormat.format(Long.valueOf(item.StartTime)));
			holder.tv_end_time.setText(dateFormat.format(Long.valueOf(item.EndTime)));
			String status = item.OrderStatus;
			String statusName = "";
			holder.tv_status.setText(statusName);
			return convertView;
		}

		private class ViewHolder {
			TextView tv_park_name;
			TextView tv_plate_no;
			TextView tv_start_time;
			TextView tv_end_time;
			TextView tv_status;
		}

		@Override
		public int getCount() {
			// A null list yields zero rows instead of throwing.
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
	}
	
}
