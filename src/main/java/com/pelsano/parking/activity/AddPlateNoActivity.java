/*
 * Lets a logged-in user enter a plate number and bind it to their account on the server. onCreate
 * fills the field with the stored plate and puts the cursor at its end. The save click checks the
 * login phone, validates the plate and calls ParkService.requestBindPlateNo. On success the
 * callback writes the plate back to AppData and returns RESULT_OK to the caller. Without a login
 * phone, the click opens the registration screen instead.
 */
package com.pelsano.parking.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelsano.parking.R;
import com.pelsano.parking.config.AppData;
import com.pelsano.parking.protocol.ParkService;
import com.pelsano.parking.util.StringUtils;
import com.pelsano.parking.util.ToastUtils;
import com.umeng.analytics.MobclickAgent;

public class AddPlateNoActivity extends BaseActivity {

	public static final String USEACCOUNT = "UserAccount";
	
	private EditText et_add_plate;
	private ImageView iv_back;
	private TextView tv_save;
	private String userAccount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_plate);
		
		et_add_plate = (EditText) findViewById(R.id.et_add_plate);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(mOnClickListener);
		// Read only once here, so a login finished in RegistActivity is not seen by this instance
		// until it is created again.
		userAccount=AppData.getLoginPhone();
		tv_save = (TextView) findViewById(R.id.tv_save);

		tv_save.setOnClickListener(mOnClickListener);

		et_add_plate.setText(AppData.getPlateNo());
		et_add_plate.setSelection(AppData.getPlateNo().length());
		et_add_plate.requestFocus();
	}

	private View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.iv_back:
				finish();
				break;
			case R.id.tv_save:
				hideInputMethod();
				// Trimmed, so input of only spaces counts as empty and fails the first plate check
				// below.
				final String plateNo = et_add_plate.getText().toString().trim();
				
				if(userAccount!=null&&userAccount.length()!=0){
					if (plateNo.length() == 0) {
						ToastUtils.show(AddPlateNoActivity.this, "车牌号不能为空");
						return;
					}
					if(!StringUtils.isNormalPlateNo(plateNo)){
						ToastUtils.show(AddPlateNoActivity.this, "请添加正确的车牌号");
						return;
					}
					
					showProgressDialog(null, "正在提交车牌信息...");
					// The third argument is sent as an empty string, and the callback closes the
					// dialog opened just above before looking at the code.
					ParkService.instance().requestBindPlateNo(userAccount, plateNo,"", new ParkService.IResult(){
						@Override
						public void onResult(int errorCode, String errorMsg) {
							dismissProgressDialog();
							// Only code 200 stores the plate and closes the screen. Any other code
							// shows the server's message and leaves the user on this screen.
							if(errorCode == 200){
								AppData.setPlateNo(userAccount,plateNo);
								AppData.setCarVin("");
								setResult(RESULT_OK);
								finish();
							} else {
								ToastUtils.show(AddPlateNoActivity.this, errorMsg);
							}
						}	
					});
				}else{
					ToastUtils.show(AddPlateNoActivity.this, "您尚未登录，请登录后再添加车牌");
					showLoginActivity();
				}
				break;
			}
		}
	};

	
	private void showLoginActivity() {
		Intent intent = new Intent(this, RegistActivity.class);
		startActivity(intent);
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Page tracking for the analytics library starts here and is paired with the onPageEnd
		// call in onPause.
		MobclickAgent.onPageStart("AddPlateNoActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("AddPlateNoActivity");
		MobclickAgent.onPause(this);
	}
}
