/*
 * Runs the phone-number login screen. One input field switches between captcha entry and password
 * entry, and either kind is sent to DataService.userLogin. A single click listener handles every
 * control: the two mode tabs rewrite that field's input type, length limit and icon, and set
 * isCaptchaLogin, which login() reads to choose its validation and login type code. Asking for a
 * captcha starts a 60-second TimeCount that disables the request link. On a 200 login result the
 * phone, user id and login key go into AppData, the profile and plate fetches are started, and the
 * activity returns RESULT_OK and finishes without waiting for them.
 */
package com.pelsano.parking.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelsano.parking.R;
import com.pelsano.parking.config.AppData;
import com.pelsano.parking.protocol.DataService;
import com.pelsano.parking.protocol.data.PlateNo;
import com.pelsano.parking.protocol.response.GetPlateNoRes;
import com.pelsano.parking.protocol.response.GetUserInfoRes;
import com.pelsano.parking.protocol.response.UserLoginRes;
import com.pelsano.parking.util.StringUtils;
import com.pelsano.parking.util.ToastUtils;
import com.pelsano.parking.util.ZqViewUtils;

public class LoginActivity extends BaseActivity {
	
	/**帐号密码登录*/
	private final static String PASSWORD_LONGIN = "1";
	/**验证码登录*/
	private final static String CAPTCHA_LONGIN = "0";
	/**注册登录*/
	private final static String LOGIN_RESON = "3";
	
	/**
	 * Set to this in onCreate and used as the Context when launching other activities.
	 */
	private Context ctx;
	
	private EditText login_et_phone;//手机号码
	private EditText login_et_cap;//验证码
	private TextView  login_tv_cap;//获取验证码
	private TextView  login_tv_setpwd;//密码登录
	private TextView  login_tv_setcap;//验证其登录
	private TextView  login_tv_forget;//忘记密码
	private Button login_btn_login;//登录
	private ImageView iv_back;//返回
	private TextView loin_tv_register;//注册
	
	/**
	 * Starts false, so login() validates the shared field as a password until the captcha tab is
	 * tapped.
	 */
	private boolean isCaptchaLogin = false;//是否为验证码登录
	private TimeCount timeCount;//定时器
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login_new);
		// 60000 ms in total with a tick every 1000 ms, so the captcha link shows the remaining
		// seconds for one minute and then becomes clickable again.
		timeCount = new TimeCount(60000, 1000);//构造CountDownTimer对象   	
		// 按字段名绑定控件
		ZqViewUtils.autoFindViews(this);
		ctx = this;
		// Every control, the two EditTexts included, shares one listener that dispatches on the
		// view id. The EditText ids have no case of their own, so their clicks fall through to
		// default.
		login_tv_setpwd.setOnClickListener(mOnClickListener);
		login_tv_setcap.setOnClickListener(mOnClickListener);
		login_tv_cap.setOnClickListener(mOnClickListener);
		login_tv_forget.setOnClickListener(mOnClickListener);
		login_et_phone.setOnClickListener(mOnClickListener);
		login_et_cap.setOnClickListener(mOnClickListener);
		login_btn_login.setOnClickListener(mOnClickListener);
		iv_back.setOnClickListener(mOnClickListener);
		loin_tv_register.setOnClickListener(mOnClickListener);
	}

	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Both icons are built on every click, whichever view was clicked. setBounds with the
			// minimum size is required because setCompoundDrawables does not measure the drawables
			// itself and draws nothing for one without bounds.
			Drawable drawable_cap = getResources().getDrawable(R.drawable.ic_login_cap);
			drawable_cap.setBounds(0, 0, drawable_cap.getMinimumWidth(), drawable_cap.getMinimumHeight());
			Drawable drawable_pwd = getResources().getDrawable(R.drawable.ic_login_pwd);
			drawable_pwd.setBounds(0, 0, drawable_pwd.getMinimumWidth(), drawable_pwd.getMinimumHeight());
			switch (v.getId()) {
			case R.id.iv_back:
				finish();
				break;
			case R.id.loin_tv_register:
				showRegisterActivity();
				break;
			case R.id.login_tv_setpwd:
				login_tv_setpwd.setTextColor(Color.parseColor("#1EA4F1"));
				login_tv_setcap.setTextColor(Color.parseColor("#C3C3C3"));
				// Password mode hides the captcha request link and shows forgot-password. Captcha
				// mode below uses INVISIBLE for the forgot link, so that link keeps its space.
				login_tv_cap.setVisibility(View.GONE);
				login_tv_forget.setVisibility(View.VISIBLE);
				
				//设置成密码摸样
				login_et_cap.setTransformationMethod(PasswordTransformationMethod.getInstance());
				// The 16-character limit matches the upper bound checked in login(). Clearing the
				// text stops a typed captcha from being submitted as a password.
				login_et_cap.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
				login_et_cap.setHint("请输入登陆密码");
				login_et_cap.setFilters(new InputFilter[]{new InputFilter.LengthFilter(16)});//设置长度
				login_et_cap.setText("");
				login_et_cap.setCompoundDrawables(drawable_pwd, null, null, null);
				isCaptchaLogin = false;
				break;
			case R.id.login_tv_setcap:
				login_tv_setcap.setTextColor(Color.parseColor("#1EA4F1"));
				login_tv_setpwd.setTextColor(Color.parseColor("#C3C3C3"));
				login_et_cap.setHint("请输入验证码");
				login_tv_cap.setVisibility(View.VISIBLE);
				login_tv_forget.setVisibility(View.INVISIBLE);
				
				//设置可以显示摸样
				login_et_cap.setInputType(InputType.TYPE_CLASS_PHONE);
				login_et_cap.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
				login_et_cap.setText("");
				login_et_cap.setCompoundDrawables(drawable_cap, null, null, null);
				
				isCaptchaLogin = true;
				break;
			case R.id.login_tv_cap:
				getCheckCode();
				break;
			case R.id.login_tv_forget:
				showForgotPasswordActivity();
				break;
			case R.id.login_btn_login:
				login();
				break;
				default:break;
			}
			
		}
	};
	

	private void showForgotPasswordActivity() {
		Intent intent = new Intent(ctx, ForgotPasswordActivity.class);
		intent.putExtra("type", 1);
		startActivity(intent);
		
	}



	private void showRegisterActivity() {
		Intent intent = new Intent(ctx,RegistActivity.class);
		startActivity(intent);
		
	}



	/**
	 * 获取验证码
	 */
	private void getCheckCode () {
		// The phone number must pass StringUtils.isMobileNumber before anything is sent.
		String phone = login_et_phone.getText().toString();
		if(!StringUtils.isMobileNumber(phone)){
			ToastUtils.show(this, "没有输入有效手机号");
			return;
		}
		
		//CountDownTimer，开始倒计时
		timeCount.start();
		
		DataService.instance().getMobileCaptcha(phone,LOGIN_RESON,new DataService.IResult() {
			
			@Override
			public void onResult(int errorCode, String errorMsg) {
				// Only code 200 shows the success toast; any other code shows the server's
				// message.
				if(errorCode == 200){
					ToastUtils.show(LoginActivity.this,"发送验证码成功");
				}else {
					ToastUtils.show(LoginActivity.this, errorMsg);
				}
			}
		});
		
	}
	
	/**
	 * 登录接口
	 */
	private void login() {
		// Final so the asynchronous callbacks can store it in AppData after a successful login.
		final String phone = login_et_phone.getText().toString();
		if(!StringUtils.isMobileNumber(phone)){
			ToastUtils.show(this, "没有输入有效手机号");
			return;
		}
		
		//时间戳用当前的时间
		String timestamp = System.currentTimeMillis() +"";
		if(isCaptchaLogin){//验证码登录
			
			//验证码
			String code = login_et_cap.getText().toString();
			// The captcha must be non-empty and exactly 6 characters, so a 5-digit code is
			// rejected with a prompt before any request is made.
			if(TextUtils.isEmpty(code)){
				ToastUtils.show(this, "请输入验证码~");
				return;
			}else if(code.length() != 6){
				ToastUtils.show(this, "请检查验证码~");
				return;
			}
			
			hideInputMethod();
			showProgressDialog("", "正在验证用户信息，请稍等");
			// Captcha login puts the code in the third argument and a single space in the fourth
			// (password) argument. It also sends the device id and the version code string.
			DataService.instance().userLogin(phone, CAPTCHA_LONGIN, code,
					" ", timestamp, AppData.getDeviceID(), getCurrentVersionnuber(), " ", " ", new DataService.IResult() {
						
						@Override
						public void onResult(int errorCode, String errorMsg) {
							// The dialog is dismissed first, whatever the outcome.
							dismissProgressDialog();
							if(errorCode == 200){
								ToastUtils.show(LoginActivity.this, "登录成功");
								AppData.setLogStatus(true);
								AppData.setLoginPhone(phone);
								// The parsed login response is read from DataService's shared
								// field rather than from the callback arguments. If it is null,
								// the user id and key are not stored, and getUserInfo then stops
								// at its empty-credential check.
								UserLoginRes userLoginRes = DataService.instance().mUserLoginRes;
								if (userLoginRes != null) {
									AppData.setLoginUserId(userLoginRes.userId);
									AppData.setLoginKey(userLoginRes.loginKey);
								}
								//登录成功后掉获取用户信息接口
								getUserInfo();
								// getUserInfo reads its credentials from AppData, while
								// getBindPlateNo takes the response itself and returns at once
								// when it is null. Both keep running after finish().
								getBindPlateNo(userLoginRes);
								setResult(Activity.RESULT_OK);
								finish();
							}else {
								ToastUtils.show(LoginActivity.this, errorMsg);
							}
						}
					});
			
		}else {//密码登录
			//密码
			String password = login_et_cap.getText().toString();
			if(TextUtils.isEmpty(password)){
				ToastUtils.show(this, "请输入密码");
				return;
			}else if(password.length() < 6 || password.length() > 16){
				ToastUtils.show(this, "请检查密码位数");
				return;
			}
			
			showProgressDialog("", "正在验证用户信息，请稍等");
			// Password login mirrors the captcha call with the arguments swapped: a space in the
			// captcha slot and the password in the fourth argument. Success handling is the same
			// as in the captcha branch.
			DataService.instance().userLogin(phone, PASSWORD_LONGIN, " ", 
					password, timestamp, AppData.getDeviceID(), getCurrentVersionnuber(), " ", " ", new DataService.IResult() {
						
						@Override
						public void onResult(int errorCode, String errorMsg) {
							dismissProgressDialog();
							if(errorCode == 200){
								ToastUtils.show(LoginActivity.this, "登录成功");
								AppData.setLogStatus(true);
								AppData.setLoginPhone(phone);
								UserLoginRes userLoginRes = DataService.instance().mUserLoginRes;
								if (userLoginRes != null) {
									AppData.setLoginUserId(userLoginRes.userId);
									AppData.setLoginKey(userLoginRes.loginKey);
								}
								//登录成功后掉获取用户信息接口
								getUserInfo();
								getBindPlateNo(userLoginRes);
								setResult(Activity.RESULT_OK);
								finish();
							}else {
								ToastUtils.show(LoginActivity.this, errorMsg);
							}
						}
					});
			
		}
	}
	
	/**
	 * 获取用户信息
	 */
	public void getUserInfo(){
		String userId = AppData.getLoginUserId();
		String loginKey = AppData.getLoginKey();
		// Both stored credentials must be non-empty; otherwise a session-invalid toast is shown
		// and no request is sent.
		if(TextUtils.isEmpty(userId) || TextUtils.isEmpty(loginKey)){
			ToastUtils.show(this, "登录失效");
			return;
		}
		
		DataService.instance().getUserInfo(userId, loginKey, new DataService.IResult() {
			@Override
			public void onResult(int errorCode, String errorMsg) {
				if(errorCode == 200){
					// On success the profile overwrites AppData, including the login phone, which
					// is replaced by the server's mobile value, and the default plate.
					GetUserInfoRes mGetUserInfoRes = DataService.instance().mGetUserInfoRes;
					if(mGetUserInfoRes != null){
						AppData.setLogStatus(true);
						AppData.setUserAccount(mGetUserInfoRes.userAccount);
						AppData.setNickName(mGetUserInfoRes.nickName);
						AppData.setLoginPhone(mGetUserInfoRes.mobile);
						AppData.setBindPlateNoDefault(mGetUserInfoRes.plateNo);
					}
				}else if(errorCode == 307 || errorCode == 350){
					 ToastUtils.show(LoginActivity.this,errorMsg);
					 //当前用户登录失效，清空
					 AppData.setLoginUserId("");
					 AppData.setLoginKey("");
					 AppData.setUserAccount("");
					 AppData.setNickName("");
					 AppData.setLoginPhone("");
					 AppData.setLogStatus(false);
					 AppData.setBindPlateNoList(null);
				}else {
					ToastUtils.show(LoginActivity.this, errorMsg);
				}
			}
		});
	}
	
	protected void getBindPlateNo(UserLoginRes userLoginRes){
		//请求数据
		if(userLoginRes == null){
			return;
		}
		// Uses the login response's own credentials, so it does not depend on what AppData holds.
		// It also dismisses the progress dialog when the result arrives.
		DataService.instance().getBindPlateNoList(userLoginRes.userId, 
				userLoginRes.loginKey, new DataService.IResult() {

			@Override
			public void onResult(int errorCode, String errorMsg) {
				dismissProgressDialog();
				if (200 == errorCode) {

					// 将获取的车牌号信息保存，包括默认车牌
					GetPlateNoRes getPlateNoRes = DataService.instance().mGetPlateNoRes;
					if (getPlateNoRes != null) {
						AppData.setBindPlateNoList(getPlateNoRes);
						// With exactly one plate, that plate becomes the default whatever its
						// flag. With several, the first with isDefault == 1 wins, and if none has
						// the flag the stored default keeps its earlier value.
						if (getPlateNoRes.plateNolist != null && getPlateNoRes.plateNolist.size() > 0){
							if(getPlateNoRes.plateNolist.size() == 1){
								AppData.setBindPlateNoDefault(getPlateNoRes.plateNolist.get(0).getPlateNo());
							}else {
								//有两个或者以上车牌,需要遍历默认车牌
								for (PlateNo plate : getPlateNoRes.plateNolist) {
									if(plate.getIsDefault() == 1){
										AppData.setBindPlateNoDefault(plate.getPlateNo());
										break;
									}
								}
							}
						}
					}
				}
			}

		});
	}
	
	
	/**
	 * Returns the app's versionCode as a decimal string, or an empty string if the package lookup
	 * throws NameNotFoundException.
	 */
	public String getCurrentVersionnuber() {
			PackageManager manager = getPackageManager();
			String code = "";
			try {
				PackageInfo info = manager.getPackageInfo(getPackageName(), 0);
				int currentVersionCode = info.versionCode;
				code=currentVersionCode+"";
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			return code;
		}
	
	private void requestUserInfo(String phone) {
	
	}
	
	
	/**
	 * An inner class, so it can update login_tv_cap. Each tick keeps the link unclickable and
	 * shows whole seconds left: 42500 ms left gives 42500 / 1000 = 42, shown as "42 秒". onFinish
	 * restores a retry label and clickability.
	 */
	class TimeCount extends CountDownTimer{

		public TimeCount(long millisInFuture, long countDownInterval) {  
			super(millisInFuture, countDownInterval);
		}
		@Override
		public void onFinish() {//计时完毕时触发 
			login_tv_cap.setText("重新验证"); 
			login_tv_cap.setTextSize(16);
			login_tv_cap.setClickable(true);
		}
		@Override 
		public void onTick(long millisUntilFinished){//计时过程显示
			login_tv_cap.setClickable(false);
			login_tv_cap.setTextSize(16);
			login_tv_cap.setText(millisUntilFinished /1000+" 秒");
		}
	}
}
