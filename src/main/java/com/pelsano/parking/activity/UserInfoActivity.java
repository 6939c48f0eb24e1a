/*
 * Shows the signed-in user's nickname, account and default bound plate, read from AppData, and
 * opens NickNameActivity or BindPlateNoActivity when the nickname or plate row is tapped. onCreate
 * finds the views once through initView, and onResume calls initData on every return, so a value
 * changed on one of those screens shows up when the user comes back. initView must run before
 * initData, which the lifecycle order of onCreate then onResume ensures.
 */
package com.pelsano.parking.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelsano.parking.App;
import com.pelsano.parking.HeaderBuilder;
import com.pelsano.parking.R;
import com.pelsano.parking.config.AppData;

public class UserInfoActivity extends BaseActivity implements OnClickListener {
	private TextView tv_userinf_name;
	private TextView tv_userinfo_platno;
	private TextView tv_userinfo_count;
	private RelativeLayout rl_userinfo_nickname;
	private RelativeLayout rl_userinfo_plateno;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The no-title feature has to be requested before setContentView, which is why it comes
		// ahead of the layout call.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_userinfo);
		// Increments a shared counter once per creation of this screen.
		App.personalInfoCount++;
		new HeaderBuilder(this).setTv_header("个人信息").setIv_arrow(true)
				.setLeftOnclick(new OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
		initView();
		
	}

	public void initView() {
		tv_userinf_name = (TextView) findViewById(R.id.tv_userinf_name);
		tv_userinfo_platno = (TextView) findViewById(R.id.tv_userinfo_platno);
		tv_userinfo_count = (TextView) findViewById(R.id.tv_userinfo_count);
		rl_userinfo_nickname = (RelativeLayout) findViewById(R.id.rl_userinfo_nickname);
		rl_userinfo_plateno = (RelativeLayout) findViewById(R.id.rl_userinfo_plateno);
	}

	public void initData() {
		// A nickname that is empty after trimming, for example "  ", becomes "" and shows the
		// placeholder text; any other value is shown untrimmed.
		tv_userinf_name.setText(TextUtils.isEmpty(AppData.getNickname().trim()) ? "未设置"
				: AppData.getNickname());
		// A blank account shows a single space.
		tv_userinfo_count.setText(TextUtils.isEmpty(AppData.getUserAccount()
				.trim()) ? " " : AppData.getUserAccount());
		tv_userinfo_platno
				.setText(TextUtils.isEmpty(AppData.getBindPlateNoDefault()
						.trim()) ? "未绑定车牌" : AppData.getBindPlateNoDefault());
		// Row click listeners are set here, not in initView, so they are attached again on every
		// resume.
		rl_userinfo_nickname.setOnClickListener(this);
		rl_userinfo_plateno.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		initData();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_userinfo_nickname:
			Intent nickname_intent = new Intent(this, NickNameActivity.class);
			startActivity(nickname_intent);
			break;
		case R.id.rl_userinfo_plateno:
			Intent platno_intent = new Intent(this, BindPlateNoActivity.class);
			startActivity(platno_intent);
			break;

		default:
			break;
		}
	}
}
