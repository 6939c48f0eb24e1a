/*
 * Collects a parking lot, a plate and start and end times for a booking, asks the server for the
 * expected fee, and then hands the booking to SubsFeeActvity. The times and plate are kept in the
 * "subs_time_and_park_name" preferences. saveSubsTime writes them before leaving for the lot
 * search or the fee screen, setSubsTimeAndParkname reads them back on each onResume, and
 * clearSusbTime empties them when the flow ends. A slide-in picker of hours and ten-minute steps
 * fills whichever time field has focus, and focus changes drive the picker's visibility and the
 * field highlighting.
 */
package com.pelsano.parking.activity;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelsano.parking.R;
import com.pelsano.parking.config.AppData;
import com.pelsano.parking.protocol.ParkItem;
import com.pelsano.parking.protocol.ParkService;
import com.pelsano.parking.util.StringUtils;
import com.pelsano.parking.util.ToastUtils;
import com.pelsano.parking.util.ZqViewUtils;
import com.pelsano.parking.view.PickerView;
import com.umeng.analytics.MobclickAgent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class AppointmentActivity extends BaseActivity {
	private ImageView iv_back;
	private TextView tv_cancel;
	private TextView tv_commite;
	private TextView tv_park_name;
	private EditText tv_plate_no;
	private TextView tv_make_appiontment;
	private TextView tv_start_time;
	private TextView tv_end_time;
	private PickerView pv_day;
	private PickerView pv_hour;
	private PickerView pv_minute;
	private LinearLayout ll_pick_time;
	private TextView tv_fee;
	private ImageView iv_divider;
	
	/**
	 * Registered in onCreate and unregistered by both finishActivity and onDestroy, each inside an
	 * empty catch.
	 */
	private BroadcastReceiver broadcastReceiver;
	/**
	 * Lot passed in under the "ParkItem" extra. Its code and city fields feed the fee request, and
	 * a null value blocks submission.
	 */
	private ParkItem item;
	private Context ctx;
	private Animator animatorShowPickView, dismissShowPickView;
	private List<String> minutes, hours, days;
	private SimpleDateFormat dateFormat;
	private SharedPreferences sp_subs_time_and_park_name;
	String day = "";
	
	public static final String ACTION = "com.innotek.goodparking.searchpoi";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_appointment);
		ZqViewUtils.autoFindViews(this);
		ctx = this;
		sp_subs_time_and_park_name = getSharedPreferences("subs_time_and_park_name", MODE_PRIVATE);
		initPickView();
		initBroadCastReceiver();
		item = (ParkItem)this.getIntent().getSerializableExtra("ParkItem");

		if(item != null){
			tv_park_name.setText(item.parkName);
		}
		iv_back.setOnClickListener(mOnClickListener);
		tv_cancel.setOnClickListener(mOnClickListener);
		tv_commite.setOnClickListener(mOnClickListener);
		tv_park_name.setOnClickListener(mOnClickListener);
		tv_plate_no.setOnClickListener(mOnClickListener);
		tv_make_appiontment.setOnClickListener(mOnClickListener);
		tv_plate_no.setOnFocusChangeListener(mOnFocusChangeListener);
		tv_park_name.setOnFocusChangeListener(mOnFocusChangeListener);
		tv_start_time.setOnFocusChangeListener(mOnFocusChangeListener);
		tv_end_time.setOnFocusChangeListener(mOnFocusChangeListener);
		iv_divider.setOnFocusChangeListener(mOnFocusChangeListener);
	}
	
	private void initBroadCastReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(AppointmentActivity.ACTION);
		broadcastReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// Any broadcast with ACTION closes this screen by the same path as the back key,
				// so the receiver is unregistered before finish.
				finishActivity();
			}
		};
		registerReceiver(broadcastReceiver, filter);
	}
	/**
	 * 初始化时间选择控件的时间参数;
	 */
	private void initPickView() {
		dateFormat = new SimpleDateFormat("HH:mm");
		// The day picker is hidden and holds only one entry, and a committed time always takes
		// today's date.
		pv_day.setVisibility(View.GONE);
		days = new ArrayList<String>();
		hours = new ArrayList<String>();
		minutes = new ArrayList<String>();
		days.add("今天");
		// Two-digit hours, "00" through "23".
		for(int i=0;i<24; i++){
			hours.add(i < 10 ? "0"+i : i+"");
		}
		// Six minute steps: "00", then "10" to "50".
		for(int i=0; i<6; i++){
			minutes.add(i == 0 ? "0"+i : (i*10)+"");
		}
		pv_day.setData(days);
		pv_hour.setData(hours);
		pv_minute.setData(minutes);
		
		// The rotation counts come from the current time. h is the hour minus 12, plus one when
		// the minute is past 50, and m is the ten-minute index minus 2. At 14:35, h is 2 and m is
		// 3 - 2 = 1, so the hour list moves head to tail twice and the minute list once. At 09:05,
		// h is -3 and m is -2, so both lists move tail to head.
		String [] h_and_m = dateFormat.format(System.currentTimeMillis()).split(":");
		int h = Integer.valueOf(h_and_m[0]) - 12;
		int m = Integer.valueOf(h_and_m[1]) / 10  - 2;
		if(Integer.valueOf(h_and_m[1]) > 50){
			h += 1;
		}
		if(h > 0){
			for(int i=0; i<h; i++){
				pv_hour.moveHeadToTail();
			}
		}else{
			for(int i=0; i<-h; i++){
				pv_hour.moveTailToHead();
			}
		}
		
		if(m > 0){
			for(int i=0; i<m; i++){
				pv_minute.moveHeadToTail();
			}
		}else{
			for(int i=0; i<-m; i++){
				pv_minute.moveTailToHead();
			}
		}
	}
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.iv_back:
				clearSusbTime();
				finishActivity();
				break;
			case R.id.tv_park_name:
				ShowSearchPoiActivityAndSaveTime();
				break;
			case R.id.tv_make_appiontment:
				// Focus moves to the button and the picker closes before any check, so the
				// highlighting is reset even when validation fails.
				tv_make_appiontment.requestFocus();
				tv_start_time.setBackgroundColor(Color.parseColor("#ffffff"));
				tv_end_time.setBackgroundColor(Color.parseColor("#ffffff"));
				dismissPickView();
				
				// The checks run in this order, and each failure shows its own toast and stops:
				// login, plate present and well formed, lot name, both times, a gap of at least
				// two hours, then a lot object.
				if(!AppData.getLoginStatus()){
					ToastUtils.show(AppointmentActivity.this, "当前尚未登，请先登录!");
					Intent intent = new Intent(ctx, RegistAndLoginActivity.class);
					startActivity(intent);
					return;
				}
				
				final String plateNo = tv_plate_no.getText().toString();
				if(TextUtils.isEmpty(plateNo)){
					ToastUtils.show(AppointmentActivity.this, "车牌号不能为空，请先绑定车牌!");
					return;
				}
				if(!StringUtils.isNormalPlateNo(plateNo)){
					ToastUtils.show(AppointmentActivity.this, "车牌号有误，请重新输入!");
					return;
				}
				
				if(TextUtils.isEmpty(tv_park_name.getText().toString())){
					ToastUtils.show(AppointmentActivity.this, "尚未选定停车场，请先选择停车场!");
					return;
				}
				if(TextUtils.isEmpty(tv_start_time.getText().toString())||TextUtils.isEmpty(tv_end_time.getText().toString())){
					ToastUtils.show(AppointmentActivity.this, "预约时间不完整，请补充完整!");
					return;
				}
				// The arguments go end first, then start. When the gap is too short,
				// compareSelectedTime has already shown a toast, and only the end field is cleared
				// here.
				boolean startToEnd = compareSelectedTime(tv_end_time.getText().toString(),tv_start_time.getText().toString());
				if(!startToEnd){
					tv_end_time.setText("");
					return;
				}
				
				if(item == null){
					ToastUtils.show(AppointmentActivity.this, "请重新选择停车场!");
					return;
				}
				
				final String startTime = tv_start_time.getText().toString();
				final String endTime = tv_end_time.getText().toString();
				
				// Parsed with the same "yyyy-MM-dd HH:mm" pattern that the picker writes and that
				// compareSelectedTime uses.
				SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
				showProgressDialog(null, "正在查询预计费用");
				long endTime_long;
				try {
					endTime_long = format.parse(endTime).getTime();
					long startTime_long = format.parse(startTime).getTime();
					ParkService.instance().requesetQuerySubsFee(item.parkCode,item.CityCode,item.CityName,startTime_long,endTime_long,
						new ParkService.IResult() {
							@Override
							public void onResult(int errorCode, String errorMsg) {
								dismissProgressDialog();
								if(errorCode == 200){
									// Saved before leaving, so onResume restores the fields if the
									// fee screen returns with some other result.
									saveSubsTime();
									Intent intent = new Intent(ctx,SubsFeeActvity.class);
									intent.putExtra("ParkItem", item);
									intent.putExtra("PlateNo", plateNo);
									intent.putExtra("StartTime",startTime);
									intent.putExtra("EndTime", endTime);
									// Request code 100 is matched in onActivityResult. RESULT_OK
									// or USER_CANCLE_PAY clears the saved booking and closes this
									// screen.
									startActivityForResult(intent, 100);
								}else{
									ToastUtils.show(AppointmentActivity.this, errorMsg);
								}
							}	
					});
				} catch (ParseException e) {
					dismissProgressDialog();
					e.printStackTrace();
				}
				
				break;
			case R.id.tv_cancel:
				dismissPickView();
				break;
			case R.id.tv_commite:
				// The picked hour and minute of today go into the field that opened the picker, in
				// the "yyyy-MM-dd HH:mm" form that the fee request parses.
				String picked = new SimpleDateFormat("yyyy-MM-dd ").format(System.currentTimeMillis())
						+ hours.get(pv_hour.getCurrentSelected()) + ":" + minutes.get(pv_minute.getCurrentSelected());
				(tv_end_time.hasFocus() ? tv_end_time : tv_start_time).setText(picked);
				dismissPickView();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 隐藏时间选择器;
	 */
	private void dismissPickView() {
		// Moving focus to the divider resets both time backgrounds through the focus listener. It
		// also lets the same time field gain focus again, which reopens the picker.
		iv_divider.requestFocus();
		ll_pick_time.setVisibility(View.GONE);
	}
	
	private View.OnFocusChangeListener mOnFocusChangeListener = new View.OnFocusChangeListener() {	
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			switch (v.getId()) {
			case R.id.tv_plate_no:
			case R.id.tv_park_name:
				if(hasFocus){
					// Only a visible picker is hidden, but the plate and lot fields always reset
					// the time highlighting.
					if(ll_pick_time.getVisibility() == View.VISIBLE){
						dismissPickView();
					}
					tv_start_time.setBackgroundColor(Color.parseColor("#ffffff"));
					tv_end_time.setBackgroundColor(Color.parseColor("#ffffff"));
				}
				break;
			case R.id.tv_start_time:
			case R.id.tv_end_time:
				if(hasFocus){
					// The keyboard is hidden because these fields are filled from the picker, and
					// the focused field is highlighted so tv_commite's target is visible.
					hideInputMethod();
					ll_pick_time.setVisibility(View.VISIBLE);
					showPickView();
					if(v.getId() == R.id.tv_start_time && hasFocus){
						tv_start_time.setBackgroundColor(Color.parseColor("#BBC7D5"));
						tv_end_time.setBackgroundColor(Color.parseColor("#ffffff"));
					}else if(v.getId() == R.id.tv_end_time && hasFocus){
						tv_start_time.setBackgroundColor(Color.parseColor("#ffffff"));
						tv_end_time.setBackgroundColor(Color.parseColor("#BBC7D5"));
					}
				}
				break;
			case R.id.iv_divider:
				if(hasFocus){
					tv_start_time.setBackgroundColor(Color.parseColor("#ffffff"));
					tv_end_time.setBackgroundColor(Color.parseColor("#ffffff"));
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Cleared when the show animation starts and set again when it ends, so showPickView does not
	 * restart an animation that is still running.
	 */
	private boolean isAnimatorFinished = true;
	
	/**
	 * 保存预约时间并跳转到停车场搜索界面;
	 */
	private void ShowSearchPoiActivityAndSaveTime() {
		saveSubsTime();
		Intent intent = new Intent(ctx,SearchPoiActivity.class);
		intent.putExtra("FromAppointmentActivity", true);   // 从预约界面跳转;
		startActivity(intent);
	}

	/**
	 * 显示时间选择器;
	 */
	private void showPickView() {
		if(isAnimatorFinished){
			// Built once, targeted at the picker panel and reused on later shows.
			if(animatorShowPickView == null){
				animatorShowPickView = AnimatorInflater.loadAnimator(ctx, R.animator.animator_translation_right_to_left);
				animatorShowPickView.setTarget(ll_pick_time);
				animatorShowPickView.addListener(new Animator.AnimatorListener() {
					@Override
					public void onAnimationStart(Animator animation) {
						isAnimatorFinished = false;
					}	
					@Override
					public void onAnimationRepeat(Animator animation) {
					}
					@Override
					public void onAnimationEnd(Animator animation) {
						isAnimatorFinished = true;
					}
					@Override
					public void onAnimationCancel(Animator animation) {
					}
				});
			}
			animatorShowPickView.start();
		}
	}

	/**
	 * 判断开始时间和结束时间是否合法
	 * @param endTime
	 * @param startTime
	 */
	public boolean compareSelectedTime(String endTime,String startTime) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		try {
			long endTime_long = format.parse(endTime).getTime();
			long startTime_long = format.parse(startTime).getTime();
			// Two hours is 7,200,000 ms. Start 09:00 and end 10:30 differ by 5,400,000 ms, so this
			// returns false after the toast, while an unparseable string returns false with no
			// toast.
			if(endTime_long - startTime_long >= 1000 * 60 * 60 * 2){
				return true;
			}else{
				ToastUtils.show(this, "结束时间必须大于开始时间2小时以上，请重新选择结束时间 ！");
				return false;
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		return false;
	}
	
	/**
	 * 判断开始时间同当前系统时间的合法性
	 * @param time
	 */
	public boolean compareSelectedTimeAndCurrentTime(String time){  
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		long firstTime_long;
		try {
			firstTime_long = format.parse(time).getTime();
			long currentTime = System.currentTimeMillis();
			if(firstTime_long < currentTime){
				ToastUtils.show(this, "选中时间小于当前时间，请重新选择！");
				return false;
			}else if(firstTime_long > currentTime + 1000 * 60 * 60){
				ToastUtils.show(this, "请在当前时间一小时内预约");
				return false;
			}else{
				return true;
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return false;
	}
 
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("AppointmentActivity");
		MobclickAgent.onResume(this);
		// Taking focus here hides the picker and clears the highlights through the focus listener
		// each time the screen comes back.
		tv_park_name.requestFocus();
		setSubsTimeAndParkname();
	}
	
	/**
	 * Stored times overwrite the fields only when they are not empty. The plate falls back to the
	 * bound plate from AppData when no temporary one was saved.
	 */
	public void setSubsTimeAndParkname(){
		String start_time = sp_subs_time_and_park_name.getString("start_time", "");
		String end_time = sp_subs_time_and_park_name.getString("end_time", "");
		String plateNo = sp_subs_time_and_park_name.getString("temp_plate", "");
		
		if(!TextUtils.isEmpty(start_time)){
			tv_start_time.setText(start_time);
		}
		if(!TextUtils.isEmpty(end_time)){
			tv_end_time.setText(end_time);
		}
		if(TextUtils.isEmpty(plateNo)){
			plateNo = AppData.getPlateNo();
		}
		tv_plate_no.setText(plateNo);
	}
	
	public void saveSubsTime(){
		SharedPreferences.Editor editor = sp_subs_time_and_park_name.edit();
		editor.putString("start_time",tv_start_time.getText().toString());
		editor.putString("end_time",tv_end_time.getText().toString());
		editor.putString("temp_plate",tv_plate_no.getText().toString());
		// commit applies the changes before returning, so the next onResume reads the current
		// values.
		editor.commit();
	}
	
	/**
	 * Writes empty strings rather than removing keys, and setSubsTimeAndParkname treats an empty
	 * string the same as a missing value.
	 */
	public void clearSusbTime(){
		SharedPreferences.Editor editor = sp_subs_time_and_park_name.edit();
		editor.putString("start_time","");
		editor.putString("end_time","");
		editor.putString("temp_plate", "");
		editor.commit();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any other result code leaves the saved booking in place, and onResume puts it back into
		// the fields.
		if(requestCode == 100 && resultCode == Activity.RESULT_OK){
			clearSusbTime();
			finishActivity();
		}else if(requestCode == 100 && resultCode == SubsFeeActvity.USER_CANCLE_PAY){
			clearSusbTime();
			finishActivity();
		}
	}

	/**
	 * Shared by the back key, the back icon, the broadcast and the fee result. onDestroy
	 * unregisters the receiver again, and the empty catch absorbs the error from that second call.
	 */
	private void finishActivity() {
		if(broadcastReceiver != null){
			try{
				unregisterReceiver(broadcastReceiver);
			}catch(Exception e){}
		}
		finish();
	}
	
	@Override
	public void onBackPressed() {
		finishActivity();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("AppointmentActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		if(broadcastReceiver != null){
			try{
				unregisterReceiver(broadcastReceiver);
			}catch(Exception e){}
		}
		super.onDestroy();
	}
}
