/*
 * Supplies common_spinner rows for a plate picker, each showing one PlateNo's plate text. mData
 * starts empty and is replaced through setmData. Rows whose text equals PLATE_TAG are drawn in red
 * and all others in black.
 */
package com.pelsano.parking.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelsano.parking.R;
import com.pelsano.parking.protocol.data.PlateNo;

import java.util.ArrayList;
import java.util.List;

public class SelectPlateNoAdapter extends BaseAdapter {
	private final String PLATE_TAG = "帮人代付";
	public List<PlateNo> mData = new ArrayList<PlateNo>();
	private Activity contexts;
	private LayoutInflater mInflater;

	public SelectPlateNoAdapter(Activity context) {
		contexts = context;

		mInflater = LayoutInflater.from(context);
		init();
	}

	private void init() {

	}

	@Override
	public int getCount() {
		return this.mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData == null ? null : mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.common_spinner, null);
			holder.plateNoTv = (TextView) convertView
					.findViewById(R.id.spinnertextViewId);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The colour is set on every bind, in both branches, because a recycled row keeps whatever
		// colour it had for its previous position.
		if (PLATE_TAG.equals(mData.get(position).getPlateNo())) {
			holder.plateNoTv.setTextColor(contexts.getResources().getColor(
					R.color.red));
		} else {
			holder.plateNoTv.setTextColor(contexts.getResources().getColor(
					R.color.black));
		}
		holder.plateNoTv.setText(mData.get(position).getPlateNo());
		return convertView;
	}

	public final class ViewHolder {
		public TextView plateNoTv;
	}

	/**
	 * Returns the live list, not a copy, so a caller's changes to it appear after
	 * notifyDataSetChanged.
	 */
	public List<PlateNo> getmData() {
		return mData;
	}

	public void setmData(List<PlateNo> mData) {
		this.mData = mData;
	}
}
