/*
 * Entry screen offering login or registration, each allowed only after the agreement box is
 * ticked. Both targets start for a result with request code 100, and a RESULT_OK reply closes this
 * screen too, so the user moves past it once signed in. The agreement text turns red on an attempt
 * with the box unticked and back to blue on an allowed attempt.
 */
package com.pelsano.parking.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelsano.parking.R;
import com.pelsano.parking.util.ToastUtils;
import com.pelsano.parking.util.ZqViewUtils;

public class RegistAndLoginActivity extends BaseActivity {
	private Button button_regist;
	private Button button_login;
	private CheckBox cb_user_agreement;
	private ImageView iv_back;
	
	private TextView tv_user_agreement;
	
	private Context ctx;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_regist_and_login);
		ZqViewUtils.autoFindViews(this);
		
		ctx = this;
		
		button_login.setOnClickListener(mOnClickListener);
		button_regist.setOnClickListener(mOnClickListener);
		tv_user_agreement.setOnClickListener(mOnClickListener);
		iv_back.setOnClickListener(mOnClickListener);
		
		
	}
	
	/**
	 * Applies the same gate as showRegistActivity; only the activity it launches differs.
	 */
	private void showLoginAcitvity(){
		if(cb_user_agreement.isChecked()){
			tv_user_agreement.setTextColor(Color.parseColor("#29a9d4"));
			
			Intent intent = new Intent(ctx, LoginActivity.class);
			startActivityForResult(intent,100);
			
		}else{
			ToastUtils.show(this, "尚未同意《用户协议》！");
			tv_user_agreement.setTextColor(Color.RED);
		}
	}
	
	private void showRegistActivity(){
		if(cb_user_agreement.isChecked()){
			tv_user_agreement.setTextColor(Color.parseColor("#29a9d4"));
			
			Intent intent = new Intent(ctx, RegistActivity.class);
			startActivityForResult(intent,100);
			
		}else{
			ToastUtils.show(this, "尚未同意《用户协议》！");
			tv_user_agreement.setTextColor(Color.RED);
		}
	}
	
	private void showUserAgreementActivity(){
		Intent intent = new Intent(ctx, UserAgreementActivity.class);
		startActivity(intent);
	}
	
	
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.iv_back:
				finish();
				break;
			case R.id.button_login:
				showLoginAcitvity();
			
				break;
			case R.id.tv_user_agreement:
				showUserAgreementActivity();
			
				break;
			case R.id.button_regist:
				showRegistActivity();
			
				break;
			default:
				break;
			}
			
		}
	};
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only request code 100 with RESULT_OK closes this screen. A cancelled login or
		// registration leaves it open for another choice.
		if(requestCode == 100 && resultCode == RESULT_OK){
			finish();
		}
	}

}
