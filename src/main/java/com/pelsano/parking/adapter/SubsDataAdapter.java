/*
 * Binds a list of SubsDataItem bookings to list rows and routes taps to other screens. getView
 * reuses the row's ViewHolder and fills in the park, plate, booked start and end times and
 * duration. The order status then picks the status text and colour, the rebook button's
 * visibility, and which time labels and times are shown. Three helpers each parse that status
 * string, and each maps null or empty to -1. The button opens SubsActivity prefilled from the
 * item, and a tap elsewhere on the row opens H5SubsDetailActivity through one shared listener.
 */
package com.pelsano.parking.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.pelsano.parking.R;
import com.pelsano.parking.activity.H5SubsDetailActivity;
import com.pelsano.parking.activity.SubsActivity;
import com.pelsano.parking.protocol.data.SubsDataItem;
import com.pelsano.parking.util.DateUtil;
import com.pelsano.parking.util.StringUtils;
import com.pelsano.parking.util.SubsStatus;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 预约数据列表
 * 
 */
public class SubsDataAdapter extends BaseAdapter {
	public Context context;
	private LayoutInflater mInflater;
	/**
	 * The list is kept by reference, not copied; the constructor replaces this empty default, and
	 * a null list makes getCount report zero rows.
	 */
	public List<SubsDataItem> orders = new ArrayList<SubsDataItem>(); 
	
	public SubsDataAdapter(List<SubsDataItem> orders, Context context){
		this.orders =orders;
		this.context=context;
		this.mInflater = LayoutInflater.from(context);
	}
	
	@Override
	public long getItemId(int position) {
		// The row id is just the position, so ids shift whenever items are inserted or removed
		// before a row.
		return position;
	}

	@Override
	public Object getItem(int position) {
		return orders == null ? null : orders.get(position);
	}

	@Override
	public int getCount() {
		return orders == null ? 0 : orders.size();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final SubsDataItem item = (SubsDataItem) getItem(position);
		ViewHolder holder;
		// A new row is inflated and its views looked up only once; a recycled row brings back its
		// ViewHolder through the view tag, so every field below must be set on every bind or it
		// keeps the previous item's value.
		if (convertView == null) {
			convertView = View.inflate(context,
					R.layout.item_subs_list, null);
			holder = new ViewHolder();
			
	         holder.tvParkName =  (TextView) convertView.findViewById(R.id.tvParkName);
	         holder.tvPlateNo =  (TextView) convertView.findViewById(R.id.tvPlateNo);
	         holder.tvArrivalTime = (TextView) convertView.findViewById(R.id.tvArrivalTime);
	         holder.tvDepartureTime = (TextView) convertView.findViewById(R.id.tvDepartureTime);
	         holder.tvAlong = (TextView) convertView.findViewById(R.id.tvAlong);
	         holder.tvStatus = (TextView) convertView.findViewById(R.id.tvStatus);
	         holder.aginSubsBtn=(Button) convertView.findViewById(R.id.btAginSubsBtn);
         
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		holder.tvParkName.setText(item.getParkName());
		holder.tvPlateNo.setText(item.getPlate());
		// Start and end are millisecond timestamps wrapped in Date; showTime runs later and, for
		// arrived or finished orders with real times, overwrites these two texts, so it must stay
		// after these lines.
		holder.tvArrivalTime.setText(DateUtil.formatDate(new Date(item.getStartTime()), "yyyy-MM-dd HH:mm:ss"));
		holder.tvDepartureTime.setText(DateUtil.formatDate(new Date(item.getEndTime()), "yyyy-MM-dd HH:mm:ss"));
        holder.tvAlong.setText(item.getParkTime());
		// A new listener is attached on each bind so it captures this row's position; it reads the
		// item at that position only when clicked.
		holder.aginSubsBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SubsDataItem subsDataItem = (SubsDataItem) getItem(position);
				Intent intent = new Intent(context, SubsActivity.class);
				intent.putExtra("oldParkCode", subsDataItem.getParkCode());
				intent.putExtra("oldCityCode", subsDataItem.getCityCode());
				intent.putExtra("parkName", subsDataItem.getParkName());
				Log.i("devlog",subsDataItem.getPlate());
				intent.putExtra("plateNo", subsDataItem.getPlate());
				context.startActivity(intent);
			}
		});
		
		
		// Besides returning the text, getOrderStatus sets the status colour on the view, so a
		// recycled row gets both refreshed together.
		String statusName=this.getOrderStatus(holder.tvStatus,item.getOrderStatus(),item.getPaidFee());
		holder.tvStatus.setText(statusName);
		// This is the same button the holder keeps; isShowBtn shows it only for statuses 3, 4 and
		// 5.
		Button btn=(Button) convertView.findViewById(R.id.btAginSubsBtn);
		isShowBtn(item.getOrderStatus(), btn);
	    TextView tvArrivalLabel=(TextView) convertView.findViewById(R.id.tvArrivalLabel);
		TextView tvDepartureTimeLabel=(TextView) convertView.findViewById(R.id.tvDepartureTimeLabel);
		TextView tvArrivalTime=(TextView) convertView.findViewById(R.id.tvArrivalTime);
		TextView tvDepartureTime=(TextView) convertView.findViewById(R.id.tvDepartureTime);
		TextView tvParkTimeLongLabel=(TextView) convertView.findViewById(R.id.tvParkTimeLongLabel);
		TextView tvAlong=(TextView) convertView.findViewById(R.id.tvAlong);
		this.showTime( item, tvArrivalLabel, tvDepartureTimeLabel, tvArrivalTime, tvDepartureTime, tvParkTimeLongLabel, tvAlong);
		// The item goes under a second tag key so it does not replace the ViewHolder held in the
		// plain tag; mConvertViewClick reads it back from there.
		convertView.setTag(R.id.secondTag, item);
		convertView.setOnClickListener(mConvertViewClick);
		
		
		return convertView;
	}

	private class ViewHolder {
		TextView tvParkName;
        TextView tvPlateNo;
        TextView tvArrivalTime;     
        TextView tvDepartureTime;
        TextView tvAlong;
        TextView tvStatus;
        Button aginSubsBtn;
	}
	
	
	/**
	 * 显示订单的状态 
	 * @param orderStatus
	 * @return
	 */
	private String getOrderStatus(TextView statusTextView, String orderStatus,long paidFee ) {
		// A non-empty status that is not a number makes parseInt throw NumberFormatException, so
		// the status must be digits or empty.
		String reStr = "未知";
		// An empty status reads as -1, an unknown one, so a recycled row keeps nothing of the last.
		int orderStatusInt=StringUtils.isNullOrEmpty(orderStatus) ? -1 : Integer.parseInt(orderStatus);
		// Statuses 3, 4 and 5 get grey, while every other value, including -1, gets the red colour
		// resource; isShowBtn uses the same three values to show the button.
		if(orderStatusInt==3||orderStatusInt==4||orderStatusInt==5)
		{
			statusTextView.setTextColor(Color.parseColor("#868686"));
		}else{
			statusTextView.setTextColor(context.getResources().getColor(R.color.redFontColor));
		}
		
		// 1 已到达;2 已离开; 3 已取消; 4 已作废; 0 未到达; 5 完成
		switch (orderStatusInt) {
			case 0:
				// For status 0 the paid fee picks the text: 0 gives UNPAY, any positive fee gives
				// UNARRIVAL, and a negative fee matches neither branch and keeps the unknown text
				// set above.
				if(paidFee==0)
				{
					reStr = SubsStatus.UNPAY.value;
				}else if(paidFee>0){
					reStr = SubsStatus.UNARRIVAL.value;
				}
			break; 
			case 1:
				reStr = SubsStatus.ARRIVAL.value;
			break;  
			case 2:
				reStr = SubsStatus.USERLEAVE.value;
			break;  
	        case 3:
	        	reStr = SubsStatus.CANCEl.value;
			break;
	        case 4:
	        	reStr = SubsStatus.TOVOID.value;
			break;
	        case 5:
	        	reStr = SubsStatus.COMPLETE.value;
			break;
	        default:
	        	reStr = "未知";
	        break;
		}
		return reStr;
	}
	/**
	 * Sets button visibility from the status; a null or empty status hides it.
	 */
	private void isShowBtn(String orderStatus,Button btn ){
		
		// Parsed the same way as in getOrderStatus; for example "4" shows the button and "1" hides
		// it.
		int orderStatusInt=StringUtils.isNullOrEmpty(orderStatus) ? -1 : Integer.parseInt(orderStatus);
		if(orderStatusInt==3||orderStatusInt==4||orderStatusInt==5)
		{
			btn.setVisibility(View.VISIBLE);
		}else{
			btn.setVisibility(View.GONE);
		}
		
	}
	/**
	 * 按订单状态显示时间标签和时间
	 */
	private void showTime(SubsDataItem item ,TextView tvArrivalLabel,TextView tvDepartureTimeLabel,TextView tvArrivalTime,TextView tvDepartureTime,TextView tvParkTimeLongLabel,TextView tvAlong ) {
		// The status is parsed again from the item rather than passed in. Labels are reset for
		// every status, but the time texts change only when the arrival string is non-blank, and
		// for statuses 2 and 5 the departure string too. Otherwise the booked times set in getView
		// stay.
		int orderStatusInt=StringUtils.isNullOrEmpty(item.getOrderStatus()) ? -1 : Integer.parseInt(item.getOrderStatus());
		
		// 1 已到达;2 已离开; 3 已取消; 4 已作废; 0 未到达; 5 完成
		switch (orderStatusInt) {
			case 0:
				tvParkTimeLongLabel.setText("预约时长：");
				tvArrivalLabel.setText("预约开始时间：");
				tvDepartureTimeLabel.setText("预约结束时间：");
			break; 
			case 1:
				tvArrivalLabel.setText("驶入时间：");
				tvDepartureTimeLabel.setText("驶离时间：");
				tvParkTimeLongLabel.setText("停车时长：");
				
				 // For status 1 only the arrival is known, so with an arrival time the departure
				 // label goes back to the booking end label while its text keeps the booked end;
				 // the arrival text becomes the arrival timestamp parsed as milliseconds.
				 if(StringUtils.isNotBlank(item.getArriveTime()))
				 {
					 //已到达的
					 tvDepartureTimeLabel.setText("预约结束时间：");
					 tvArrivalTime.setText(DateUtil.formatDate(new Date(Long.parseLong(item.getArriveTime())), "yyyy-MM-dd HH:mm:ss"));
				 }
			break;  
	        case 2:
	        	tvArrivalLabel.setText("驶入时间：");
				tvDepartureTimeLabel.setText("驶离时间：");
				tvParkTimeLongLabel.setText("停车时长：");
				 // Both timestamps must be present; if either is blank, neither text changes and
				 // the booked start and end stay under these labels.
				 if(StringUtils.isNotBlank(item.getArriveTime()) && StringUtils.isNotBlank(item.getDepartureTime()))
				 {
					 tvArrivalTime.setText(DateUtil.formatDate(new Date(Long.parseLong(item.getArriveTime())), "yyyy-MM-dd HH:mm:ss"));
			         tvDepartureTime.setText(DateUtil.formatDate(new Date(Long.parseLong(item.getDepartureTime())), "yyyy-MM-dd HH:mm:ss"));
				 }
			break;
	        // Cases 0, 3, 4 and default all use the booking labels.
	        case 4:
	        	tvParkTimeLongLabel.setText("预约时长：");
	        	tvArrivalLabel.setText("预约开始时间：");
				tvDepartureTimeLabel.setText("预约结束时间：");
			break;
	        case 3:
	        	tvParkTimeLongLabel.setText("预约时长：");
	        	tvArrivalLabel.setText("预约开始时间：");
				tvDepartureTimeLabel.setText("预约结束时间：");
			break;
	        case 5:
	        	tvArrivalLabel.setText("驶入时间：");
				tvDepartureTimeLabel.setText("驶离时间：");
				tvParkTimeLongLabel.setText("停车时长：");
				 if(StringUtils.isNotBlank(item.getArriveTime()) && StringUtils.isNotBlank(item.getDepartureTime()))
				 {
					 tvArrivalTime.setText(DateUtil.formatDate(new Date(Long.parseLong(item.getArriveTime())), "yyyy-MM-dd HH:mm:ss"));
			         tvDepartureTime.setText(DateUtil.formatDate(new Date(Long.parseLong(item.getDepartureTime())), "yyyy-MM-dd HH:mm:ss"));
				 }
			break;
	        default:
	        	tvParkTimeLongLabel.setText("预约时长：");
	        	tvArrivalLabel.setText("预约开始时间：");
				tvDepartureTimeLabel.setText("预约结束时间：");
	        break;
		}
	}
	
	/**
	 * One listener serves every row; it takes the item from the clicked view's second tag, so it
	 * opens the item last bound to that view and passes its booking code, city code and city name.
	 */
	private View.OnClickListener mConvertViewClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			
			//根据TAG取出实体
			SubsDataItem item = (SubsDataItem) v.getTag(R.id.secondTag);
			
			Intent intent = new Intent(context, H5SubsDetailActivity.class);
			intent.putExtra("subsCode", item.getSubsCode());
			intent.putExtra("cityCode", item.getCityCode());
			intent.putExtra("cityName", item.getCityName());
			context.startActivity(intent);

		}
	};
}
