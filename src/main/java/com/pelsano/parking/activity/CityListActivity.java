/*
 * Lists the cities ParkService holds, behind a first row for automatic location, and lets the user
 * pick one to center the shared map on. onResume rebuilds the list each time the screen shows. The
 * adapter highlights either the stored manual city or, when none is set, the first row. A tap
 * stores or clears the manual city in AppData, moves the camera through ConstConfig.mAMapWrapper
 * at zoom 16.6, and closes the screen.
 */
package com.pelsano.parking.activity;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.pelsano.parking.R;
import com.pelsano.parking.config.AppData;
import com.pelsano.parking.config.ConstConfig;
import com.pelsano.parking.fragments.AMapWrapper;
import com.pelsano.parking.protocol.CityItem;
import com.pelsano.parking.protocol.ParkService;
import com.pelsano.parking.util.ZqViewUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 城市列表界面
 */
public class CityListActivity extends BaseActivity {

	private Context ctx;
	private ListView lv_city_list;
	private ImageView iv_back;

	private List<CityItem> mCityList = new ArrayList<CityItem>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_city_list);
		ZqViewUtils.autoFindViews(this);
		ctx = this;
		iv_back.setOnClickListener(mOnClickListener);
		lv_city_list.setAdapter(citiesAdapter);
		lv_city_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Row 0 is the automatic-location entry. The camera only moves when a current
				// location is known, but the manual city is cleared either way, which makes row 0
				// the highlighted one next time.
				if (position == 0) {// 自动定位
					if (AMapWrapper.sCurrLoc != null) {
						ConstConfig.mAMapWrapper.animateCamera(
								AMapWrapper.sCurrLoc.getLatitude(),
								AMapWrapper.sCurrLoc.getLongitude(), 16.6f);
					}
					AppData.setManualCityLatLng(null, 0, 0);
					finish();
				} else {
					// Position maps straight into mCityList because the adapter shows that same
					// list, including the extra first row.
					CityItem cityItem = mCityList.get(position);
					AppData.setManualCityLatLng(cityItem.CityName,
							cityItem.Latitude, cityItem.Longitude);
					ConstConfig.mAMapWrapper.animateCamera(cityItem.Latitude,
							cityItem.Longitude, 16.6f);
					finish();
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Clearing first keeps repeated resumes from stacking duplicate rows; the
		// automatic-location row is always added before the service's cities.
		mCityList.clear();
		mCityList.add(new CityItem("自动定位"));
		List<CityItem> list = ParkService.instance().mCityList;
		for (CityItem cityItem : list) {
			mCityList.add(cityItem);
		}
		citiesAdapter.notifyDataSetChanged();
	}

	private BaseAdapter citiesAdapter = new BaseAdapter() {

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Recycled rows carry their ViewHolder as the tag. Every branch below resets icon,
			// background, colors, label visibility and text, so no highlight carries over from a
			// reused row.
			if (convertView != null) {
				holder = (ViewHolder) convertView.getTag();
			} else {
				convertView = View.inflate(ctx, R.layout.item_city, null);
				holder = new ViewHolder();
				holder.tv_name = (TextView) convertView
						.findViewById(R.id.tv_city_name);
				holder.tv_pay = (TextView) convertView
						.findViewById(R.id.tv_support_pay);
				holder.iv_checked = (ImageView) convertView
						.findViewById(R.id.iv_checked);
				holder.ll_city = (LinearLayout) convertView
						.findViewById(R.id.ll_city_item);
				convertView.setTag(holder);
			}
			CityItem cityItem = mCityList.get(position);
			String cityName = cityItem.CityName;
			if (AppData.isManualCity()) {
				String currName = AppData.getManualCityName("");
				// Matches on the raw CityName, before the display rename below, so a stored manual
				// name must equal the server's name.
				if (cityName.equals(currName)) {
					holder.iv_checked.setBackground(getResources().getDrawable(
							R.drawable.city_checked));
					holder.ll_city.setBackground(new ColorDrawable(Color
							.parseColor("#019B79")));
					holder.tv_name.setTextColor(Color.parseColor("#ffffff"));
					holder.tv_pay.setTextColor(Color.parseColor("#C5FFB2"));
				} else {
					holder.iv_checked.setBackground(getResources().getDrawable(
							R.drawable.city_unchecked));
					holder.ll_city.setBackground(new ColorDrawable(Color
							.parseColor("#00000000")));
					holder.tv_name.setTextColor(Color.parseColor("#777777"));
					holder.tv_pay.setTextColor(Color.parseColor("#F99900"));
				}
			} else {
				// With no manual city set, only row 0 is checked. Unchecked rows here get a white
				// background rather than the transparent one used in the manual branch.
				if (position == 0) {
					holder.iv_checked.setBackground(getResources().getDrawable(
							R.drawable.city_checked));
					holder.ll_city.setBackground(new ColorDrawable(Color
							.parseColor("#019B79")));
					holder.tv_name.setTextColor(Color.parseColor("#ffffff"));
					holder.tv_pay.setTextColor(Color.parseColor("#C5FFB2"));
				} else {
					holder.iv_checked.setBackground(getResources().getDrawable(
							R.drawable.city_unchecked));
					holder.ll_city.setBackground(new ColorDrawable(Color
							.parseColor("#ffffff")));
					holder.tv_name.setTextColor(Color.parseColor("#777777"));
					holder.tv_pay.setTextColor(Color.parseColor("#F99900"));
				}
			}
			// The pay label is shown for any non-zero SupportPayFlag and hidden for zero.
			if (cityItem.SupportPayFlag != 0) {
				holder.tv_pay.setVisibility(View.VISIBLE);
			} else {
				holder.tv_pay.setVisibility(View.GONE);
			}
			// Only the displayed text changes; cityItem.CityName keeps its original value for
			// selection and storage.
			if (cityName.equals("临平镇")) {
				cityName = "杭州余杭";
			}
			holder.tv_name.setText(cityName);
			return convertView;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public int getCount() {
			return mCityList.size();
		}

	};

	private class ViewHolder {
		LinearLayout ll_city;
		TextView tv_name;
		TextView tv_pay;
		ImageView iv_checked;
	}

	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.iv_back:
				finish();
				break;
			default:
				break;
			}
		}
	};
}
