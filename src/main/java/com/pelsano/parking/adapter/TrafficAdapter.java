/*
 * Lists the parks of a CbdParkDetailRes, one row per entry of its parkList, each with a name, a
 * map image and a navigation link. refreshList swaps in a new response and redraws the list; the
 * response itself must not be null, while a null parkList counts as no rows. Tapping the nav text
 * starts navigation to the park's coordinates through AMapNaviUtil. Tapping the rest of the row
 * opens H5ParkingInfoActivity for that park.
 */
package com.pelsano.parking.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.pelsano.parking.R;
import com.pelsano.parking.activity.H5ParkingInfoActivity;
import com.pelsano.parking.protocol.response.CbdParkDetailRes;
import com.pelsano.parking.util.AMapNaviUtil;
import com.pelsano.parking.util.ImageLoaderUtil;
import com.pelsano.parking.util.StringUtils;

/**
 * 高德导航适配器
 * 
 */
public class TrafficAdapter extends BaseAdapter {
	private Context context;
	private CbdParkDetailRes mCbdParkDetailRes;

	public TrafficAdapter(Context context,
			CbdParkDetailRes cbdParkDetailRes) {
		this.context = context;
		this.mCbdParkDetailRes = cbdParkDetailRes;
		
	}

	public void refreshList(CbdParkDetailRes cbdParkDetailRes) {
		this.mCbdParkDetailRes = cbdParkDetailRes;
		this.notifyDataSetChanged();
	}

	@Override
	public Object getItem(int position) {
		// Rows read their park straight from parkList in getView, so getItem and getItemId return
		// fixed placeholders.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public int getCount() {
		return mCbdParkDetailRes.parkList != null ? mCbdParkDetailRes.parkList
				.size() : 0;
	}

	@Override
	public View getView(final int position, View converView, ViewGroup parent) {
		final CbdParkDetailRes.Park park = mCbdParkDetailRes.parkList
				.get(position);
		ViewHolder holder;
		if (converView == null) {
			holder = new ViewHolder();
			converView = View.inflate(context, R.layout.item_g20traffic, null);
			holder.parkName = (TextView) converView
					.findViewById(R.id.parkname);
			holder.nav = (TextView) converView.findViewById(R.id.nav);
			holder.iv_park = (ImageView) converView.findViewById(R.id.iv_park);
			converView.setTag(holder);
		} else {
			holder = (ViewHolder) converView.getTag();
		}
		
		// The image is loaded from the park's map URL with Universal Image Loader and the shared
		// normal options; the loader is given a default configuration on each bind before
		// displaying.
		String imgurl = park.mapUrl;
		DisplayImageOptions options = ImageLoaderUtil.getNormalImgOptions();
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context));
		ImageLoader.getInstance().displayImage(imgurl, holder.iv_park, options);
		holder.nav.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Navigation starts only when both coordinate strings are non-blank; they are
				// parsed with Double.parseDouble and passed to AMapNaviUtil together with the
				// context.
				if (park != null
						&& StringUtils.isNotBlank(park.latitude)
						&& StringUtils.isNotBlank(park.longitude)) {
					double lati = Double.parseDouble(park.latitude);
					double logi = Double.parseDouble(park.longitude);
					AMapNaviUtil.getAMapNaviUtil().init(context, lati, logi);
				}
			}
		});
		holder.parkName.setText(park.parkName);
		converView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, H5ParkingInfoActivity.class);
				Bundle bundle = new Bundle();
				// parkCode is always sent empty; the park is identified by parkId and parkName.
				bundle.putSerializable("parkId",park.parkId);
				bundle.putSerializable("parkCode","");
				bundle.putSerializable("parkName",park.parkName);
				intent.putExtras(bundle);
				context.startActivity(intent);
			}
		});
		return converView;
	}

	class ViewHolder {
		public TextView parkName;
		public TextView nav;
		public ImageView iv_park;
	}

}
