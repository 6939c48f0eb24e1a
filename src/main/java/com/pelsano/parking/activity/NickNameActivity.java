/*
 * Lets the user edit and save a nickname. The stored nickname is prefilled with the cursor placed
 * at its end, and an InputFilter limits the text to 16 weighted units. Saving checks the text and
 * then checks that a login user id and key are stored. If both are present, the name is sent
 * through DataService. On success the name is stored in AppData; on codes 350 or 307 all stored
 * login data is cleared and the map screen is opened.
 */
package com.pelsano.parking.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import com.pelsano.parking.HeaderBuilder;
import com.pelsano.parking.R;
import com.pelsano.parking.config.AppData;
import com.pelsano.parking.protocol.DataService;
import com.pelsano.parking.util.StringUtils;
import com.pelsano.parking.util.ToastUtils;

/**
 * 昵称
 */
public class NickNameActivity extends BaseActivity {

	private EditText et_nickname;
	/**
	 * This is a weighted limit, not a character count: sixteen ASCII characters or eight non-ASCII
	 * characters fill it.
	 */
	final int maxLen = 16;//最大长度

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_nick_name);

		et_nickname = (EditText) findViewById(R.id.et_nickname);
		// The trimmed length is used only for the emptiness test and as the cursor position; the
		// untrimmed name is what goes back into the field.
		int len = AppData.getNickname().trim().length();
		if (len > 0) {
			et_nickname.setText(AppData.getNickname());
			et_nickname.setSelection(len);
		}
		et_nickname.setFilters(new InputFilter[] { filter});//限制长度
		
		new HeaderBuilder(this).setIv_arrow(true).setTv_header("昵称").setTv_right("保存").setRightOnclick(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				saveNickName();
			}
		}).setLeftOnclick(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	public void saveNickName() {
		final String nickName = et_nickname.getText().toString();
		if (TextUtils.isEmpty(nickName)) {
			ToastUtils.show(NickNameActivity.this,"请设置昵称");
		} else if ( nickName.length()  <2 ){
		    ToastUtils.show(this, "昵称长度有两位或两位以上吗");
		} else if (isConSpeCharacters(nickName)==false) {//除了字母、数字、中文汉字以外，其他的都过滤掉
			ToastUtils.show(NickNameActivity.this,"昵称不能包含空格或者特殊字符");
		} else {//正常
			// Without both a stored user id and a login key the request cannot be sent, so the
			// user is sent to LoginActivity and this screen closes.
			final String userId = AppData.getLoginUserId();
			final String loginKey = AppData.getLoginKey();
			if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(loginKey)) {
				ToastUtils.show(NickNameActivity.this, "登录失效");
				startActivity(new Intent (NickNameActivity.this, LoginActivity.class));
				finish();
			} else {
				DataService.instance().SetNickName(userId, loginKey, nickName,new DataService.IResult() {
					@Override
					public void onResult(int errorCode, String errorMsg) {
						if (errorCode == 200) {
							ToastUtils.show(NickNameActivity.this,"保存成功");
							// The local copy changes only after the server accepts the name, so a
							// failed save leaves AppData as it was.
							AppData.setNickName(nickName);
							finish();
						} else if (errorCode == 350 || errorCode == 307) {
							ToastUtils.show(NickNameActivity.this, errorMsg);
							// 退出登录
							AppData.setLoginUserId("");
							AppData.setLoginKey("");
							AppData.setUserAccount("");
							AppData.setNickName("");
							AppData.setLoginPhone("");
							AppData.setLogStatus(false);
							startActivity(new Intent(NickNameActivity.this,MapActivity.class));
							finish();
						} else {
							ToastUtils.show(NickNameActivity.this, errorMsg);
						}
					}
				});
			}
		}
	}

	// 最大输入长度
	InputFilter filter = new InputFilter() {
		@Override
		public CharSequence filter(CharSequence source, int start, int end,
				Spanned dest, int dstart, int dend) {
			int mLen = 0;
			int i = 0;
			int j = 0;
			// Weighs the existing text: each char below 128 adds 1 and any other char adds 2. The
			// loop stops as soon as the total passes 16.
			while (mLen <= maxLen && i < dest.length()) {
				char c = dest.charAt(i++);
				if (c < 128) {
					mLen += 1;
				} else {
					mLen += 2;
				}
			}

			if (mLen > maxLen) {
				// Reached only when the existing text already exceeds 16. The insert is then
				// dropped; a deletion still goes through.
				return "";
			} else {
				// Adds the incoming chars one at a time until the budget is passed, then drops the
				// char that overflowed. Example: with 14 ASCII chars already present and two
				// non-ASCII chars typed, the first makes 16, the second makes 18, j falls from 2
				// to 1, and only the first char is inserted.
				while (mLen <= maxLen && j < source.length()) {
					char c = source.charAt(j++);
					if (c < 128) {
						mLen += 1;
					} else {
						mLen += 2;
					}
				}
				if (mLen > maxLen) {
					--j;
				}
				return source.subSequence(0, j);
			}
		}
	};
	
	// 除了字母、数字和中文汉字以外，其他的都过滤掉
	public static boolean isConSpeCharacters(String string) {
		String regular = "[a-z0-9A-Z\u4e00-\u9fa5]{2,16}";
		return StringUtils.isMatches(string, regular);// 长度2-16位
	}


}
