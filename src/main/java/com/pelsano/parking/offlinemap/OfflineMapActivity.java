package com.pelsano.parking.offlinemap;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.offlinemap.OfflineMapCity;
import com.amap.api.maps.offlinemap.OfflineMapManager;
import com.amap.api.maps.offlinemap.OfflineMapStatus;
import com.pelsano.parking.R;
import com.pelsano.parking.activity.BaseActivity;
import com.pelsano.parking.util.ToastUtils;

import java.util.List;

/** The cities' offline maps: download, pause or remove each, with its progress. */
public class OfflineMapActivity extends BaseActivity implements OfflineMapManager.OfflineMapDownloadListener {

	private OfflineMapManager mManager;
	private List<OfflineMapCity> mCities;
	private BaseAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.offline_map_layout);
		findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		mManager = new OfflineMapManager(this, this);
		mCities = mManager.getOfflineMapCityList();
		mAdapter = new BaseAdapter() {
			public int getCount() {
				return mCities.size();
			}

			public Object getItem(int position) {
				return mCities.get(position);
			}

			public long getItemId(int position) {
				return position;
			}

			public View getView(int position, View convertView, ViewGroup parent) {
				View row = convertView != null ? convertView
						: getLayoutInflater().inflate(R.layout.offlinemap_child, parent, false);
				final OfflineMapCity city = mCities.get(position);
				((TextView) row.findViewById(R.id.download_list_text)).setText(city.getCity() + "  " + stateText(city));
				row.findViewById(R.id.download_offline).setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						mManager.downloadByCityName(city.getCity());
					}
				});
				row.findViewById(R.id.pause_offline).setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						mManager.pause();
					}
				});
				row.findViewById(R.id.remove_offline).setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						mManager.remove(city.getCity());
					}
				});
				return row;
			}
		};
		((ListView) findViewById(R.id.list_offline)).setAdapter(mAdapter);
	}

	private static String stateText(OfflineMapCity city) {
		switch (city.getState()) {
		case OfflineMapStatus.LOADING:
			return "下载中 " + city.getcompleteCode() + "%";
		case OfflineMapStatus.PAUSE:
			return "已暂停 " + city.getcompleteCode() + "%";
		case OfflineMapStatus.SUCCESS:
			return "已下载";
		default:
			return (city.getSize() >> 20) + "M";
		}
	}

	@Override
	public void onDownload(int status, int completeCode, String downName) {
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onCheckUpdate(boolean hasNew, String name) {
	}

	@Override
	public void onRemove(boolean success, String name, String describe) {
		if (!success)
			ToastUtils.show(this, describe);
		mAdapter.notifyDataSetChanged();
	}
}
