/*
 * Shows the logged-in user's bonus records as a list of time and amount rows. onCreate sets up the
 * list with an empty adapter, then asks ParkService for the records, keyed by the login phone.
 * When the callback reports 200 with a non-null result, the adapter's backing list is swapped and
 * redrawn. The back icon just closes the screen.
 */
package com.pelsano.parking.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelsano.parking.R;
import com.pelsano.parking.config.AppData;
import com.pelsano.parking.protocol.BounsItem;
import com.pelsano.parking.protocol.ParkService;
import com.pelsano.parking.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 红包界面
 */
public class BonusActivity extends BaseActivity {

	private ImageView iv_back;
	private ListView lv_item;
	/**
	 * The list shows the user's bonus records that the bonus-list request below brings.
	 */
	private List<BounsItem> items = new ArrayList<BounsItem>();
	private MyAdapter myAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bonus);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(mOnClickListener);
		lv_item = (ListView) findViewById(R.id.lv_item);
		myAdapter = new MyAdapter();
		lv_item.setAdapter(myAdapter);
		ParkService.instance().requestBounsList(AppData.getLoginPhone(), new ParkService.IResult() {

			@Override
			public void onResult(int errorCode, String errorMsg) {
				if (errorCode == 200 && ParkService.instance().mBounsList != null) {
					// Assigns the service's list object itself, not a copy, so items and
					// ParkService share one list. On any other code, or on a null list, the screen
					// stays empty.
					items = ParkService.instance().mBounsList;
					myAdapter.notifyDataSetChanged();
				}
			}
		});
	}

	private class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return items.size();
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
			// Inflates a fresh row on every call and ignores convertView, so rows are never
			// recycled.
			View view = View.inflate(getApplicationContext(),
					R.layout.item_bouns, null);
			TextView tv_time = (TextView) view.findViewById(R.id.tv_time);
			TextView tv_money = (TextView) view.findViewById(R.id.tv_money);
			tv_time.setText(items.get(position).Time);
			// Amount is turned into a string before priceChange formats it, and the yuan sign is
			// appended after.
			tv_money.setText(StringUtils.priceChange(items.get(position).Amount + "") + "元");
			return view;
		}

	}

	private View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			finish();
		}
	};
}
