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
import com.pelsano.parking.protocol.ParkService;

/**
 * 红包界面
 */
public class BonusActivity extends BaseActivity {

	private ImageView iv_back;
	private ListView lv_item;
	/**
	 * The list shows these fixed arrays; the bonus-list request below ignores its result, so
	 * nothing here changes after creation.
	 */
	private String[] items = { "2", "1", "1", "2", "1" };
	private String[] times = { "2015-08-03", "2015-08-05", "2015-08-06",
			"2015-08-09", "2015-08-10" };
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
			}
		});
	}

	private class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// items and times must stay the same length, since getView indexes both by the same
			// position.
			return items.length;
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
			// A new row is inflated for every call and convertView is never reused.
			View view = View.inflate(getApplicationContext(),
					R.layout.item_bouns, null);
			TextView tv_time = (TextView) view.findViewById(R.id.tv_time);
			TextView tv_money = (TextView) view.findViewById(R.id.tv_money);
			tv_time.setText(times[position]);
			tv_money.setText(items[position] + "元");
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
