/*
 * Adapts a list of PlateNo entries to rows from item_bind_plate, each showing the plate number and
 * a default-binding label. The list is whatever the constructor or setPlateNoList was given, and
 * it is not copied. getCount and getView index straight into it.
 */
package com.pelsano.parking.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelsano.parking.R;
import com.pelsano.parking.protocol.data.PlateNo;

import java.util.ArrayList;
import java.util.List;

public class BindPlateListViewAdapter extends BaseAdapter {
	/**
	 * The initial empty list is replaced by the constructor's argument. setPlateNoList only swaps
	 * the reference, so the list view shows new data after notifyDataSetChanged.
	 */
	public List<PlateNo> plateNoList = new ArrayList<PlateNo>();
	public Context context;
	private LayoutInflater mInflater;

	public BindPlateListViewAdapter(List<PlateNo> plateNoList, Context context) {
		this.plateNoList = plateNoList;
		this.context = context;
		mInflater = LayoutInflater.from(context);
		init();
	}

	public List<PlateNo> getPlateNoList() {
		return plateNoList;
	}

	public void setPlateNoList(List<PlateNo> plateNoList) {
		this.plateNoList = plateNoList;
	}

	private void init() {

	}

	private class ViewHolder {
		TextView tv_isdefault;
		TextView tv_plate;
		LinearLayout ll_bind_item;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A recycled row carries its ViewHolder as its tag, so only new rows are inflated and
		// searched for their child views.
		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			holder = new ViewHolder();

			convertView = mInflater.inflate(R.layout.item_bind_plate, null);

			holder.tv_plate = (TextView) convertView
					.findViewById(R.id.tv_plateNo);
			holder.tv_isdefault = (TextView) convertView
					.findViewById(R.id.tv_isdefault);
			holder.ll_bind_item = (LinearLayout) convertView
					.findViewById(R.id.ll_bind_item);
			convertView.setTag(holder);
		}
		PlateNo plateNoItem = plateNoList.get(position);
		String plateNo = plateNoItem.getPlateNo();
		int isDefault = plateNoItem.getIsDefault();
		holder.tv_plate.setText(plateNo);
		// A single plate is always labelled default whatever its flag. For example, one plate with
		// isDefault 0 still gets the label, while with two plates only the one whose isDefault is
		// 1 does.
		if (plateNoList != null && plateNoList.size() == 1) {
			holder.tv_isdefault.setText("（默认绑定）");
		} else {
			holder.tv_isdefault.setText(isDefault == 1 ? "（默认绑定）" : "");
		}
		return convertView;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public Object getItem(int position) {
		return plateNoList == null ? null : plateNoList.get(position);
	}

	@Override
	public int getCount() {
		return plateNoList.size();
	}
}
