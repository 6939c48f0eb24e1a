/*
 * Lets a logged-in user book a parking space by picking a park, a start time, a duration and a
 * plate, then asks the server for the booking fee and passes everything to the fee page. onCreate
 * fills defaults from the intent and the stored plate, resolves the city and park codes, and calls
 * getSubsTime. Its callback runs initTimeData, which stores the start-time bounds and duration
 * options that the pickers in onClick use. Start time and duration live only as label text, and
 * submission parses them back, so the "yyyy-MM-dd HH:mm" format and the number-plus-hours-suffix
 * format must be kept.
 */
package com.pelsano.parking.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.pelsano.parking.App;
import com.pelsano.parking.R;
import com.pelsano.parking.config.AppData;
import com.pelsano.parking.protocol.DataService;
import com.pelsano.parking.protocol.ParkService;
import com.pelsano.parking.protocol.ParkService.IResult;
import com.pelsano.parking.protocol.ParkService.IResult2;
import com.pelsano.parking.protocol.response.GetPlateNoRes;
import com.pelsano.parking.protocol.response.TimeparameResponse;
import com.pelsano.parking.util.DateUtil;
import com.pelsano.parking.util.StringUtils;
import com.pelsano.parking.util.ToastUtils;
import com.pelsano.parking.view.SubsAlertDialog;
import com.pelsano.parking.view.SubsAlertDialog.getdataListener;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 车位预约，到达时间
 */
public class SubsActivity extends BaseActivity implements OnClickListener{
	private TextView tv_park_name;//挂单停车场
	private TextView tv_start_time;//出发时间
	private TextView tv_end_time;//预约时长
	private TextView tv_plate_no;//车牌省份简称
	private EditText tv_plate_number;//车牌编号
	private ImageButton ib_plateno;
	private TextView tv_make_appiontment;//确认
	//
	private String v_park_name;
	private String v_start_time;
	private String v_plate_no;
	private String v_end_time;
	private String sheng;
	private String number;
	//
	private String parkName;
	private String parkCode;
	private String oldCityCode;
	private String oldParkCode;
	private String plateno;
	//
	private String p_park_code;
	private String p_city_code;
	private String p_city_name;
	/**
	 * Last duration chosen, in hours as text. It is written back to the duration label each time a
	 * new start time is accepted.
	 */
	private String defaultSubsHours="2.0"; 
	private String endTimeArr;//返回的参数时间数组
	/**
	 * Starts empty so the duration picker uses its fallback list until initTimeData fills it from
	 * the server.
	 */
	private String[] endTimequArr=new String[]{};
	private SimpleDateFormat dateFormat;
	private String currentDateStr;//当前日期
	private TimeparameResponse timeparameResponse;
	private boolean isSucccess=false;
	
	private String querySubsFeeRes="";
	
	/**
	 * Start-time bounds from the server. A maxStartTime of zero means they were never loaded, and
	 * onClick then uses 5 and 300.
	 */
	private int minStartTime;
	private int maxStartTime;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_subs);
		
		findViewById(R.id.iv_back).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
		// When not logged in the screen closes at once, and no views, extras or server calls are
		// set up.
		if (!AppData.getLoginStatus())
		{
			ToastUtils.show(this, "账号未登录");
		    finish();
		}else {
			 
		dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		
		tv_park_name=(TextView)findViewById(R.id.tv_park_name);
		tv_start_time=(TextView)findViewById(R.id.tv_start_time);
		tv_plate_no=(TextView)findViewById(R.id.tv_plate_no);
		tv_plate_number=(EditText) findViewById(R.id.tv_plate_number);
		ib_plateno=(ImageButton) findViewById(R.id.ib_plateno);
		hideSoftInputMethod(tv_plate_number);
		tv_end_time=(TextView)findViewById(R.id.tv_end_time);
		tv_make_appiontment=(TextView)findViewById(R.id.tv_make_appiontment);
		// 5 * 60 * 1000 = 300000 ms. This label only holds until initTimeData replaces it with the
		// server's minimum offset.
		long defaultTime=System.currentTimeMillis()+5*60*1000;//默认开始时间为当前时间的5分钟后.
		tv_start_time.setText(dateFormat.format(defaultTime));
		tv_end_time.setText("2.0"+"小时");
		
		tv_park_name.setOnClickListener(this);
		tv_start_time.setOnClickListener(this);
		tv_plate_no.setOnClickListener(this);
		tv_plate_number.setOnClickListener(this);
		tv_end_time.setOnClickListener(this);
		tv_make_appiontment.setOnClickListener(this);
		ib_plateno.setOnClickListener(this);
		//
		Intent intent=getIntent();
		// Extras are read as Serializable and cast to String, so a missing extra leaves the field
		// null.
		parkCode=(String) intent.getSerializableExtra("parkCode");
		parkName=(String) intent.getSerializableExtra("parkName");
		oldCityCode=(String) intent.getSerializableExtra("oldCityCode");
		oldParkCode=(String) intent.getSerializableExtra("oldParkCode");
		// 车牌号
		plateno = (String) intent.getSerializableExtra("plateNo");
		// With no plate in the intent, the user's stored default bound plate is used, if any.
		if(StringUtils.isNullOrEmpty(plateno)){
			if(!TextUtils.isEmpty(AppData.getBindPlateNoDefault())){
				plateno = AppData.getBindPlateNoDefault();
			}
		}
		if (StringUtils.isNotBlank(plateno))
		{
			// 默认车牌号
			sheng = plateno.substring(0, 1);
			number = plateno.substring(1, plateno.length());
			tv_plate_no.setText(sheng);
			tv_plate_number.setText(number);
			hideSoftInputMethod(tv_plate_number);
			tv_plate_number.setSelection(number.length());
		}
		
		// Codes are resolved only when a park name came in. Otherwise p_city_code stays null and
		// getSubsTime sends it as is.
		if(StringUtils.isNotBlank(parkName))
		{
			// The old city and park codes are used only as a pair, when both are non-blank;
			// otherwise both are derived from parkCode through DataService.
			if(StringUtils.isNotBlank(oldCityCode) && StringUtils.isNotBlank(oldParkCode))
			{
				p_city_code=oldCityCode;
				p_park_code=oldParkCode;
			}else {
				p_city_code=DataService.instance().getCityCodeByParkCode("2", parkCode, true);
				p_park_code=DataService.instance().getParkCodeByParkCode("2", parkCode);
			}
			
			p_city_name = DataService.instance().getCurrentCityName("");
			tv_park_name.setText(parkName);
		}
		
		getSubsTime();
		}
	}
	
	
	//预约时间接口
	public void getSubsTime(){
		// The callback gets only a status and message. On 200 the parsed data is read from the
		// shared ParkService field mTimeparameResponse, so it must be read inside this callback.
		ParkService.instance().requestTimeparame(p_city_code, p_city_name, String.valueOf(System.currentTimeMillis()), new IResult() {
			
			@Override
			public void onResult(int code, String msg) {
				if (code ==  200) {
					dismissProgressDialog();
					timeparameResponse=ParkService.instance().mTimeparameResponse;
					//加载数据..
					initTimeData(timeparameResponse);
				} else if(code != 200) {
					dismissProgressDialog();
					ToastUtils.show(SubsActivity.this, msg);
				}
			}
		});
	}
	
	//初始化时间数据..
	private void initTimeData(TimeparameResponse timeparameResponse2){
		// If any level of the response is null nothing changes: the labels keep their onCreate
		// defaults and the pickers use their fallbacks.
		if(timeparameResponse2!=null && timeparameResponse2.response!=null && timeparameResponse2.response.bizContent!=null)
		{
			// The bounds and default duration are parsed with Integer.valueOf, so a non-numeric
			// value throws NumberFormatException out of the callback.
			minStartTime = Integer.valueOf(timeparameResponse2.response.bizContent.MinStartTime);
			maxStartTime = Integer.valueOf(timeparameResponse2.response.bizContent.MaxStartTime);
			//SubTimeArr
			endTimeArr=timeparameResponse2.response.bizContent.SubTimeArr;
			
			// Commas are turned into pipes so either separator works; e.g. "60,90,120" becomes
			// "60|90|120", then ["60","90","120"].
			if(endTimeArr.contains(",")){
				endTimeArr=endTimeArr.replaceAll(",", "\\|");
			}
			endTimequArr=endTimeArr.split("\\|");
			// DefaultSubTime is in minutes and is shown as hours: 90 gives 1.5 and 120 gives
			// "2.0". Submission parses this number back with Double.parseDouble.
			double defaultDuration = ((double)Integer.valueOf(timeparameResponse2.response.bizContent.DefaultSubTime)/(double)60);
			tv_end_time.setText(defaultDuration+"小时");
			// Start label becomes now plus MinStartTime minutes; e.g. 15 adds 900000 ms.
			long defaultTime=System.currentTimeMillis()+Integer.valueOf(timeparameResponse2.response.bizContent.MinStartTime)*60*1000;
			tv_start_time.setText(dateFormat.format(defaultTime));
		}
	}
	
	
	@Override
	public void onClick(View v) {
		// Refreshed on every click, so the start-time picker pairs the chosen time with the date
		// at the moment of the click.
		currentDateStr = (new SimpleDateFormat("yyyy-MM-dd")).format(new Date());
		switch (v.getId()) {
		case R.id.tv_plate_no:
			SubsAlertDialog.intance().subShengInput(this, tv_plate_no);
			break;
		case R.id.tv_park_name:
			// Changing the park goes through the search screen, and this screen closes instead of
			// waiting for a result.
			Intent intent = new Intent(this,SearchPoiActivity.class);
			intent.putExtra("fromSubsActivity", true);
			startActivity(intent);
			SubsActivity.this.finish();
			break;
		case R.id.tv_start_time:
			hideInputMethod();
			
			// The bounds were never loaded, for example because the time request failed, so fixed
			// fallback bounds are passed to the picker.
			if(maxStartTime==0)
			{
				minStartTime=5;
				maxStartTime=300;
			}
			
			//获取时间
			SubsAlertDialog.intance().showTimeMinuteAlert(this,minStartTime,maxStartTime, new getdataListener() {

				@Override
				public void confirm(String date) {
					// The dialog returns only a time of day, and today's date (captured at the top
					// of onClick) is put in front of it. A chosen time earlier than now is
					// rejected below, and the label goes back to the time it held.
					String held = tv_start_time.getText().toString();
					tv_start_time.setText(currentDateStr+" "+date);
					if(DateUtil.parseDate(tv_start_time.getText().toString(), "yyyy-MM-dd HH:mm").before(new Date())){
						tv_start_time.setText(held);
						getToast("预约开始时间必须在当前时间之后..").show();
						return;
					}else{
						// After a valid start time, a non-empty duration label is reset to
						// defaultSubsHours, the last picked value or "2.0", not the server
						// default.
						String mTimestr=tv_end_time.getText().toString();
						if(!StringUtils.isNullOrEmpty(mTimestr)){
							tv_end_time.setText(defaultSubsHours+"小时");
						}
					}
				}
			});
			break;
		case R.id.tv_end_time:
			//默认一次预约2.0小时..
			
			if(endTimequArr==null || endTimequArr.length==0)
			{
				// Fallback duration options, used when the server list was not loaded.
				endTimequArr=new String[]{"60","90","120","150","180","210"};
			}
			
			String currentDuration = tv_end_time.getText().toString().trim();
			// The hours suffix is stripped so the dialog can preselect the current value; e.g.
			// "2.0" plus the suffix gives "2.0".
			String default_time = currentDuration.split("小时")[0];
			
			SubsAlertDialog.intance().showDurationAlert(this, default_time,endTimequArr, new getdataListener() {
				
				@Override
				public void confirm(String date) {
					String mTimestr=tv_start_time.getText().toString();
					if(StringUtils.isNullOrEmpty(mTimestr)){
						getToast("请先选择预约开始时间..").show();
					}else {
						//更新设置..
						defaultSubsHours = date;
						tv_end_time.setText(defaultSubsHours+"小时");
					}
				}
			} );
			break;
			
		case R.id.tv_make_appiontment:
			// The end time is derived before validation. A non-numeric duration label throws in
			// parseDouble before any toast is shown.
			v_park_name = tv_park_name.getText().toString();
			v_start_time = tv_start_time.getText().toString();
			
			v_plate_no = tv_plate_no.getText().toString();
			v_plate_no += tv_plate_number.getText().toString().trim();
			v_end_time = tv_end_time.getText().toString();
			v_end_time = v_end_time.split("小时")[0];
			double dou = Double.parseDouble(v_end_time);
			// The duration in hours is turned into seconds, 1.5 giving 5400, and added to the
			// start text by DateUtil.getDatePlus to form the end-time string.
			v_end_time = DateUtil.getDatePlus(v_start_time, null, (long) (dou*3600));//小时加上预约开始时间
			if (StringUtils.isNullOrEmpty(v_park_name)) {
				getToast("请选择预约停车场..").show();
				return;
			}
			if (StringUtils.isNullOrEmpty(v_start_time)) {
				getToast("请选择预约开始时间..").show();
				return;
			}
			if (StringUtils.isNullOrEmpty(v_end_time)) {
				getToast("请选择预约结束时间..").show();
				return;
			}
			// The plate is the province label plus the trimmed number field. It is checked for
			// emptiness first, then for format.
			if (StringUtils.isNullOrEmpty(v_plate_no)) {
				getToast("预约车牌号不能为空..").show();
				return;
			}
			if(!StringUtils.isNormalPlateNo(v_plate_no)){
				getToast("车牌号填写格式不正确..").show();
				return;
			}
			
			//统计个数 计算行为
			App.bookCount++;
			
			//提交预约..
			showProgressDialog(null , "加载中，请稍后...");
			// Start and end are turned back into long values with the same pattern the labels use.
			// On 200 the fee result is read from the shared ParkService.querySubsFeeRes field.
			ParkService.instance().requesetQuerySubsFee2(p_park_code, p_city_code, p_city_name, DateUtil.getLongDateToString(v_start_time,"yyyy-MM-dd HH:mm"), DateUtil.getLongDateToString(v_end_time,"yyyy-MM-dd HH:mm"), new IResult2() {
				
				@Override
				public void onResult(String code, String msg) {
					dismissProgressDialog();
					if ("200".equals(code)) {
						//跳转到预约费H5界面 进行资金预冻结
						querySubsFeeRes=ParkService.instance().querySubsFeeRes;
						// Every booking field plus the raw fee response is passed on in one
						// Bundle, and this screen then closes.
						Intent intent2 = new Intent(SubsActivity.this,H5SubsFeeActivity.class);
				        Bundle bundle = new Bundle();
				        bundle.putSerializable("parkCode",p_park_code);
				        bundle.putSerializable("cityCode", p_city_code);
				        bundle.putSerializable("cityName", p_city_name);
				        bundle.putSerializable("parkName", v_park_name);
				        bundle.putSerializable("plate", v_plate_no);
				        bundle.putSerializable("startTime", v_start_time);
				        bundle.putSerializable("endTime", v_end_time);
				        bundle.putSerializable("querySubsFeeRes", querySubsFeeRes);
				        intent2.putExtras(bundle);
				        startActivity(intent2);
				        SubsActivity.this.finish();
					}
					else
					{
						ToastUtils.show(SubsActivity.this, msg);
					}
				}
			});
			
			break;
		case R.id.tv_plate_number:
			// The number is edited through a custom dialog because hideSoftInputMethod keeps the
			// system keyboard from opening for this field.
			String number = tv_plate_number.getText().toString().trim();
			tv_plate_number.setSelection(number.length());
			SubsAlertDialog.intance().subsNumberInput(this, number, tv_plate_number);
			break;
		case R.id.ib_plateno:
			// The bound plates are stored as JSON and parsed with the shared Gson. The chooser
			// opens only for a non-null, non-empty list; otherwise the click does nothing.
			String bindplatenoList = AppData.getBindPlateNoList();
			Gson gson = DataService.instance().gson;
			GetPlateNoRes getPlateNoRes = gson.fromJson(bindplatenoList, GetPlateNoRes.class);
			if(getPlateNoRes != null){
				if(getPlateNoRes.plateNolist != null && getPlateNoRes.plateNolist.size() > 0){
					SubsAlertDialog.intance().setPlateno(this,getPlateNoRes.plateNolist, new getdataListener() {
	
						@Override
						public void confirm(String plateNo) {
							if(!TextUtils.isEmpty(plateNo)){
								// The chosen plate is split the same way as in onCreate, first
								// character to the province label and the rest to the number.
								tv_plate_no.setText(plateNo.substring(0, 1));
								String number = plateNo.substring(1, plateNo.length());
								tv_plate_number.setText(number);
								tv_plate_number.setSelection(number.length());
							}
						}
					});
				}
			}
			
			break;
		default:
			break;
		}
	}
	
	 
	 /**
	  * Hides the keyboard for the window and stops the field from opening it on focus, while
	  * leaving the text editable. API 16 and later call setShowSoftInputOnFocus and 14 to 15 call
	  * setSoftInputShownOnFocus, both by reflection. Older versions, or a missing method, fall
	  * back to InputType.TYPE_NULL, and other reflection errors are only logged.
	  */
	 public void hideSoftInputMethod(EditText ed) {
			 getWindow().setSoftInputMode(
			 WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
			 int currentVersion = Build.VERSION.SDK_INT;
			 String methodName = null;
			 if (currentVersion >= 16) {
			 // 4.1
			 methodName = "setShowSoftInputOnFocus";
			 } else if (currentVersion >= 14) {
			 // 4.0
			 methodName = "setSoftInputShownOnFocus";
			 }
			
			 if (methodName == null) {
			 ed.setInputType(InputType.TYPE_NULL);
			 } else {
			 Class<EditText> cls = EditText.class;
			 Method setShowSoftInputOnFocus;
			 try {
			 setShowSoftInputOnFocus = cls.getMethod(methodName,
			 boolean.class);
			 setShowSoftInputOnFocus.setAccessible(true);
			 setShowSoftInputOnFocus.invoke(ed, false);
			 } catch (NoSuchMethodException e) {
			 ed.setInputType(InputType.TYPE_NULL);
			 e.printStackTrace();
			 } catch (IllegalAccessException e) {
			 e.printStackTrace();
			 } catch (IllegalArgumentException e) {
			 e.printStackTrace();
			 } catch (InvocationTargetException e) {
				 e.printStackTrace();
			 }
			 }
	 }
}
